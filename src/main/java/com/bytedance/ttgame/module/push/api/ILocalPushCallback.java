package com.bytedance.ttgame.module.push.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Told whether a local notification was scheduled: its identifier, or the error.
 */
public interface ILocalPushCallback {
    void onSuccess(String identifier);

    void onFail(GSDKError error);
}
