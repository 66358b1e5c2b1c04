// Stand-in for the JS-bridge library's call context (shrunk name bq): the Activity of the page that
// called, d(), and a(result), which answers the call on the page's WebView. It is the context that
// every bridge method gets (BaseImHandler, PushClickListener).
package gsdk.library.wrapper_jsbridge;

import android.app.Activity;
import android.webkit.WebView;

public class bq implements PushClickListener {
    private final Activity activity;
    private final WebView webView;
    private final String callbackId;

    public bq(Activity activity, WebView webView, String callbackId) {
        this.activity = activity;
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public Activity d() {
        return activity;
    }

    public void a(JsBridgeResult result) {
        bf.a.a(callbackId, result.toJson(), webView);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void callback(JsBridgeResult result) {
        a(result);
    }
}
