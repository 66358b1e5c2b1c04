// Stand-in for the AgentWeb library's settings type (com.just.agentweb.IAgentWebSettings): applies
// the page's settings to the WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    void toSetting(WebView webView);
}
