// Stand-in for the JS-bridge library's call context (gsdk.library.wrapper_jsbridge.BaseImHandler):
// the Activity of the page that called, and callback(result), which answers the call.
package gsdk.library.wrapper_jsbridge;

import android.app.Activity;

public interface BaseImHandler {
    Activity getActivity();

    void callback(JsBridgeResult result);
}
