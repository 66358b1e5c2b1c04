package com.bytedance.ttgame.module.webview.api;

/** Hears that the web page was closed. */
public interface IExitWebViewCallback {
    void onExit();
}
