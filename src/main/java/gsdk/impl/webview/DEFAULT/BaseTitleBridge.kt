package gsdk.impl.webview.DEFAULT

import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import gsdk.impl.main.DEFAULT.JsResults
import gsdk.library.wrapper_jsbridge.JsBridgeResult

/** Bridge module: the page's setTitle {title} shows the title in the screen's title bar. */
open class BaseTitleBridge : TitleBridgeHandler {
    private var handler: TitleHandler? = null

    override fun setHandler(handler: TitleHandler?) {
        this.handler = handler
    }

    @BridgeMethod(value = "setTitle", sync = "SYNC")
    fun setTitle(@BridgeParam("title") title: String?): JsBridgeResult {
        handler?.onTitleChanged(title)
        return JsResults.createSuccessDefaultResult()
    }
}
