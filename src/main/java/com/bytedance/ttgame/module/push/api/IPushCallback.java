package com.bytedance.ttgame.module.push.api;

/**
 * Told of a push the user opened: its open URL and its extra string.
 */
public interface IPushCallback {
    void onReceivedPush(PushInfo pushInfo);
}
