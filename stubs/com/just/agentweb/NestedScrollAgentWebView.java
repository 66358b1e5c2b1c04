// Stand-in for the AgentWeb library's WebView (com.just.agentweb.NestedScrollAgentWebView): the
// platform WebView; the library's nested-scroll handling is not rebuilt.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    public NestedScrollAgentWebView(Context context) {
        super(context);
    }
}
