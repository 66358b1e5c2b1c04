package com.bytedance.ttgame.module.webview.api;

import com.bytedance.ttgame.base.GSDKError;

/** Hears why a web page could not be shown (or code 0 when it was). */
public interface IWebViewErrorCodeCallback {
    void onErrorResponse(GSDKError error);
}
