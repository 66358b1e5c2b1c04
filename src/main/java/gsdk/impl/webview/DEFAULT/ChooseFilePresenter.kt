/*
 * choose stores the page's callback and launches the picker intent under REQUEST_CODE. The
 * activity's result must then be passed to handleResult, which delivers the parsed URIs and clears
 * the callback.
 */
package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/** Opens the system file picker for a page's file input and hands the picked files to the page. */
class ChooseFilePresenter(private val activity: Activity?) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun choose(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        val act = activity ?: return false
        // A callback still pending from an earlier pick is answered with null before it is
        // replaced, so that page is not left waiting.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        act.startActivityForResult(params.createIntent(), REQUEST_CODE)
        return true
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        filePathCallback = null
    }

    companion object {
        const val REQUEST_CODE = 10021
    }
}
