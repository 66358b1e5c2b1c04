/*
 * Exposes the page-to-screen calls as synchronous JS-bridge methods. Each hands its arguments to
 * the WebPageActions the bridge was built with and answers the page at once. Most methods always
 * answer success; close, openUrlScheme and openGallery turn what happened into a success or a
 * failure result.
 */
package gsdk.impl.webview.DEFAULT

import android.net.Uri
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import gsdk.impl.main.DEFAULT.JsResults
import gsdk.library.wrapper_jsbridge.BaseImHandler
import gsdk.library.wrapper_jsbridge.JsBridgeResult
import org.json.JSONArray

/** Bridge module: what a page asks of the screen that shows it, passed to its WebPageActions. */
class LifecycleBridge(private val actions: WebPageActions) {

    /**
     * close succeeds only when handleBack reports that it handled the back step; otherwise the
     * page gets the error result.
     */
    @BridgeMethod(value = "close", sync = "SYNC")
    fun close(): JsBridgeResult =
        if (actions.handleBack()) JsResults.createSuccessDefaultResult() else JsResults.createErrorResult()

    @BridgeMethod(value = "openUrl", sync = "SYNC")
    fun openUrl(@BridgeParam("url") url: String?, @BridgeParam("title") title: String?): JsBridgeResult {
        // A null url or title is passed through as it is; WebPageActions decides what it means.
        actions.openUrl(url, title)
        return JsResults.createSuccessDefaultResult()
    }

    @BridgeMethod(value = "openUrlScheme", sync = "SYNC")
    fun openUrlScheme(@BridgeParam("url") url: String?): JsBridgeResult {
        // Only the exact string "success" counts as success; any other text from openUrlScheme,
        // e.g. an error description, is handed to createDefaultResult.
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

    /** Shows the page's images {images: [url, ...], index} in the gallery, from the one at index. */
    @BridgeMethod(value = "openGallery", sync = "SYNC")
    fun openGallery(@BridgeContext context: BaseImHandler, @BridgeParam("images") images: JSONArray?,
                    @BridgeParam("index") index: Int): JsBridgeResult {
        // Without an activity behind the bridge context, nothing opens and the page gets the
        // context-null result.
        val activity = context.activity ?: return JsResults.createContextNullResult()
        // A missing or empty images array is refused before any gallery is built.
        if (images == null || images.length() == 0) {
            return JsResults.createDefaultResult("no images")
        }
        // Entries are parsed to URIs in the array's order, so index still points at the same
        // image. index is passed on as given, and a new GalleryLauncher opens each gallery.
        GalleryLauncher().openGallery(activity, List(images.length()) { Uri.parse(images.getString(it)) }, index)
        return JsResults.createSuccessDefaultResult()
    }
}
