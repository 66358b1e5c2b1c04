package gsdk.impl.webview.DEFAULT

import android.app.Activity
import com.bytedance.ttgame.module.webview.WebViewService
import gsdk.library.wrapper_jsbridge.MentionManager

/** Joins a web screen to the JS-bridge checks: calls from its pages pass WebViewSafetyChecker first. */
object ChainLink {
    fun attach(activity: Activity) {
        WebViewService.logUtil?.d("ChainLink", "attach ${activity.javaClass.simpleName}")
        MentionManager.callValidator = { WebViewSafetyChecker.isSafeIdentification(it) }
    }
}
