// Stand-in for the JS-bridge library's event sender (shrunk name bf): a.a(event, data, view) hands
// an event with its data to the page shown in the WebView.
package gsdk.library.wrapper_jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

public class bf {
    public static class a {
        public static void a(String event, JSONObject data, WebView view) {
            if (view == null) {
                return;
            }
            view.evaluateJavascript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                    + ", {detail: " + data + "}))", null);
        }
    }
}
