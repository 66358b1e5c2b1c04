package gsdk.impl.webview.DEFAULT

import android.webkit.WebView

/** Hears the title a page reports (GChromeClient's listener). */
interface AgeConfirmDialog {
    fun onReceivedTitle(view: WebView?, title: String?)
}
