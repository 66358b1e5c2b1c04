package com.bytedance.ttgame.module.im.api.listener;

/**
 * Told when the server no longer accepts the IM token.
 */
public interface TokenListener {
    void onTokenInvalid();
}
