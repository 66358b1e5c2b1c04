package gsdk.impl.webview.DEFAULT

import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import gsdk.impl.main.DEFAULT.JsResults
import gsdk.library.wrapper_jsbridge.JsBridgeResult

/** Bridge module: what a page asks of the screen that shows it, passed to its WebPageActions. */
class LifecycleBridge(private val actions: WebPageActions) {

    @BridgeMethod(value = "close", sync = "SYNC")
    fun close(): JsBridgeResult =
        if (actions.handleBack()) JsResults.createSuccessDefaultResult() else JsResults.createErrorResult()

    @BridgeMethod(value = "openUrl", sync = "SYNC")
    fun openUrl(@BridgeParam("url") url: String?, @BridgeParam("title") title: String?): JsBridgeResult {
        actions.openUrl(url, title)
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "openUrlScheme", sync = "SYNC")
    fun openUrlScheme(@BridgeParam("url") url: String?): JsBridgeResult {
        val result = actions.openUrlScheme(url)
        return if (result == "success") JsResults.createSuccessDefaultResult() else JsResults.createDefaultResult(result)
    }

    @BridgeMethod(value = "setTitleBarVisible", sync = "SYNC")
    fun setTitleBarVisible(@BridgeParam("visible") visible: Boolean): JsBridgeResult {
        actions.setTitleBarVisible(visible)
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "setBottomBarVisible", sync = "SYNC")
    fun setBottomBarVisible(@BridgeParam("visible") visible: Boolean): JsBridgeResult {
        actions.setBottomBarVisible(visible)
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "setOrientation", sync = "SYNC")
    fun setOrientation(@BridgeParam("orientation") orientation: String?): JsBridgeResult {
        actions.setOrientation(orientation)
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "openInBrowser", sync = "SYNC")
    fun openInBrowser(@BridgeParam("url") url: String?): JsBridgeResult {
        actions.openInBrowser(url)
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "showBottomBar", sync = "SYNC")
    fun showBottomBar(): JsBridgeResult {
        actions.showBottomBar()
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "hideBottomBar", sync = "SYNC")
    fun hideBottomBar(): JsBridgeResult {
        actions.hideBottomBar()
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "showWebEditor", sync = "SYNC")
    fun showWebEditor(@BridgeParam("url") url: String?): JsBridgeResult {
        actions.showWebEditor(url)
        return JsResults.createSuccessDefaultResult()
    }
}
