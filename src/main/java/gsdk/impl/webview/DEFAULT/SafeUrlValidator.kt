package gsdk.impl.webview.DEFAULT

import android.net.Uri

/** A safe URL is a web page (http or https with a host): no local file, data or script URL. */
object SafeUrlValidator {
    fun isSafe(url: String?): Boolean = isSafeUrl(url)

    fun isSafeUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        return (uri.scheme == "http" || uri.scheme == "https") && !uri.host.isNullOrEmpty()
    }
}
