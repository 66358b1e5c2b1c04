// Stand-in for the JS-bridge library's event sender (gsdk.library.wrapper_jsbridge.NativeEventDispatcher):
// hands an event with its data to the page shown in the WebView (as bf does).
package gsdk.library.wrapper_jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

public class NativeEventDispatcher {
    public static void sendEvent(String event, JSONObject data, WebView view) {
        bf.a.a(event, data, view);
    }
}
