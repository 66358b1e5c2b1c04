package com.bytedance.ttgame.module.im.api.listener;

/**
 * Told when the first messages of the session are in, and when the long connection broke.
 */
public class SdkListener {
    public void onInboxInitMessageEnd(int inbox) {
    }

    public void onInitMessageEnd() {
    }

    public void onWSClosedAbnormally() {
    }
}
