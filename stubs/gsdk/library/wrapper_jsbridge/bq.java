// Stand-in for the JS-bridge library's call context (shrunk name bq): the Activity of the page that
// called, d(), and a(result), which answers the call on the page's WebView.
package gsdk.library.wrapper_jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class bq {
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

    public void a(bo result) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", result.code);
            answer.put("msg", result.message);
            answer.put("data", result.data);
        } catch (org.json.JSONException ignored) {
        }
        bf.a.a(callbackId, answer, webView);
    }
}
