package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

/** Hears how a share ended. */
public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult result);

    /** Ignores every event; subclasses override what they need. */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }
    }
}
