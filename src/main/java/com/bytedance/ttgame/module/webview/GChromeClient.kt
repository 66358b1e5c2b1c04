/*
 * Forwards title updates to an optional listener after the default handling. File-chooser requests
 * go to an optional presenter, whose answer decides whether the page waits for a result.
 */
package com.bytedance.ttgame.module.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import gsdk.impl.webview.DEFAULT.AgeConfirmDialog
import gsdk.impl.webview.DEFAULT.ChooseFilePresenter

/** Passes the page's title to the listener and its file inputs to the file chooser. */
class GChromeClient : WebChromeClient() {
    var chooseFilePresenter: ChooseFilePresenter? = null
    var chromeListener: AgeConfirmDialog? = null

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        chromeListener?.onReceivedTitle(view, title)
    }

    /**
     * Without a presenter this returns false, which hands the request back to WebView's default
     * handling and leaves filePathCallback uncalled.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: FileChooserParams): Boolean =
        chooseFilePresenter?.choose(filePathCallback, fileChooserParams) ?: false
}
