package com.bytedance.ttgame.module.webview.api.aidl;

import com.bytedance.ttgame.base.GSDKError;

/** The answers of an asynchronous web command: results and errors, each named by its method. */
public interface IWebAidlResultCallback {
    void onResult(String method, Object data);

    void onError(String method, GSDKError error);
}
