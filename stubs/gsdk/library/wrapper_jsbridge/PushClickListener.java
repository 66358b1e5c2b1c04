// Stand-in for the JS-bridge library's call context of a WebView page
// (gsdk.library.wrapper_jsbridge.PushClickListener): a BaseImHandler that knows the page's WebView.
package gsdk.library.wrapper_jsbridge;

import android.webkit.WebView;

public interface PushClickListener extends BaseImHandler {
    WebView getWebView();
}
