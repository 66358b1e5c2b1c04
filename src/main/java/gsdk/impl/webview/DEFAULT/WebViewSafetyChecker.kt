/*
 * Decides whether a JS bridge call comes from a safe page by reading the current URL of the
 * bridge's web view and passing it to SafeUrlValidator; a missing or empty URL is refused.
 */
package gsdk.impl.webview.DEFAULT

import android.text.TextUtils
import com.bytedance.ttgame.module.webview.WebViewService
import gsdk.library.wrapper_jsbridge.BaseImHandler
import gsdk.library.wrapper_jsbridge.PushClickListener

object WebViewSafetyChecker : IdentificationValidator {

    override fun isSafeIdentification(bridgeContext: BaseImHandler?): Boolean {
        var viewUrlStr = bridgeContext.getViewUrl<String>()
        if (!TextUtils.isEmpty(viewUrlStr)) {
            return SafeUrlValidator.isSafeUrl(viewUrlStr)
        }
        WebViewService.logUtil?.w("isSafeIdentification", "false")
        return false
    }

    fun <T> BaseImHandler?.getViewUrl(): T? {
        var viewUrlStr: T? = null
        // Only a PushClickListener handler exposes a web view; any other handler, or a null one,
        // yields null.
        if (this != null && this is PushClickListener) {
            this.getWebView()?.url?.apply {
                (this as? T)?.let {
                    viewUrlStr = it
                }
            }
        }
        return viewUrlStr
    }
}
