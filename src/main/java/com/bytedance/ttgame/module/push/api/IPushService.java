package com.bytedance.ttgame.module.push.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Remote push: the game registers callbacks that receive the push the user opened.
 */
public interface IPushService extends IModuleApi {
    /** The callback is told of every push notification the user clicks, from then on. */
    void addPushCallback(IPushCallback callback);
}
