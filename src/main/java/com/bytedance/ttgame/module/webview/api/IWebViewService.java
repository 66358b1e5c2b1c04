package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The SDK's in-game web page, and the command registry through which other modules serve the
 * page's calls (commands are grouped by type, 1 = the web page's).
 */
public interface IWebViewService extends IModuleApi {
    /** Opens url (with the given title/payload and options such as "orientation"). */
    void showWebView(Context context, String title, String url, Bundle extras, IWebViewErrorCodeCallback errorCallback);

    /** As showWebView, and tells exitCallback when the page is closed. */
    void showWebViewWithCallback(Context context, String title, String url, Bundle extras,
                                 IExitWebViewCallback exitCallback, IWebViewErrorCodeCallback errorCallback);

    void registerCommand(int type, Command command);

    /** Runs the synchronous command named name; the answer holds "error_msg" when it failed. */
    Map<Object, Object> handleWebSyncAction(Context context, int type, String name, Map<Object, Object> params);

    /** Runs the asynchronous command named name, which answers through callback. */
    void handleWebAsyncAction(Context context, int type, String name, Map params, IWebAidlResultCallback callback);

    /** The web view of the page now open. */
    WeakReference<WebView> getWeakRefWebView();
}
