package com.bytedance.ttgame.rocketapi.callback;

/**
 * Receives the deep link URL the app was opened with.
 */
public interface DeepLinkUrlCallback {
    void onResult(String url);
}
