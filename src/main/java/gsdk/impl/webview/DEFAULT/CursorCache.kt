package gsdk.impl.webview.DEFAULT

import android.webkit.WebView

/** Hears each URL a page goes to (NavWebViewClient's listener). */
interface CursorCache {
    fun handleUrl(view: WebView, url: String?)
}
