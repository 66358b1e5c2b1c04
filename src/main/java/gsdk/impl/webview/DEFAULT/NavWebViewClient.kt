package gsdk.impl.webview.DEFAULT

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps each navigation in the page's WebView and tells the listener the URL it goes to. */
open class NavWebViewClient : WebViewClient() {
    private var listener: CursorCache? = null

    fun setListener(listener: CursorCache?) {
        this.listener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        listener?.handleUrl(view, request.url.toString())
        return false
    }
}
