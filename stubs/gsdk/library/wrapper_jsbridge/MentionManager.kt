// Stand-in for the JS-bridge library's page side (gsdk.library.wrapper_jsbridge.MentionManager).
// attachWebView gives a page the object "GSDKJSBridge" whose call(message) takes the page's calls
// (BridgeMessage); each call runs on the main thread on the @BridgeMethod of the same name among the
// modules registered for that page, then those of JsBridgeModuleRegistry. It is refused (-1) unless
// the rules fetched by JsbAuthManager permit the page's URL that method (AgeConfirmDialog), or the
// validator set for the pages says no; an unknown method answers an error. A SYNC method's returned
// result, or what an async one hands its context later, goes back to the page (bq).
package gsdk.library.wrapper_jsbridge

import android.app.Activity
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.WeakHashMap

object MentionManager {
    const val INTERFACE_NAME = "GSDKJSBridge"
    const val ALL_PARAMS = "__all_params__"

    private val pageModules = WeakHashMap<WebView, MutableList<Any>>()

    /** Checks the context of each call before it runs; null lets every call through. */
    @JvmStatic
    var callValidator: ((PushClickListener) -> Boolean)? = null

    fun attachWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(PageInterface(webView), INTERFACE_NAME)
        AgeConfirmDialog.getInstance().confirm()
        JsbAuthManager.getInstance().requestAuth()
    }

    fun registerModule(module: Any, webView: WebView) {
        val modules = pageModules.getOrPut(webView) { mutableListOf() }
        if (module !in modules) {
            modules.add(module)
        }
    }

    fun unregisterModule(module: Any, webView: WebView) {
        pageModules[webView]?.remove(module)
    }

    class PageInterface(webView: WebView) {
        private val page = WeakReference(webView)

        @JavascriptInterface
        fun call(message: String) {
            Handler(Looper.getMainLooper()).post { page.get()?.let { dispatch(it, message) } }
        }
    }

    fun dispatch(webView: WebView, message: String) {
        val call = try {
            BridgeMessage.parse(message)
        } catch (e: Exception) {
            Logger3.logger.log("MentionManager", "bad call $message: $e")
            return
        }
        val context = bq(activityOf(webView), webView, call.callbackId)
        val target = find(webView, call.func)
        if (target == null) {
            context.a(JsBridgeResult.createErrorResult("no method ${call.func}", JSONObject()))
            return
        }
        if (!AgeConfirmDialog.getInstance().isPermitted(webView.url, call.func)
            || callValidator?.invoke(context) == false) {
            context.a(JsBridgeResult.createNoPrivilegeResult("noPrivilege", JSONObject()))
            return
        }
        val (module, method) = target
        try {
            val result = method.invoke(module, *arguments(method, context, call.params))
            if (result is JsBridgeResult) {
                context.a(result)
            }
        } catch (e: Exception) {
            context.a(JsBridgeResult.createFailureResult((e.cause ?: e).toString(), JSONObject()))
        }
    }

    private fun find(webView: WebView, name: String): Pair<Any, Method>? {
        val modules = (pageModules[webView] ?: emptyList<Any>()) + JsBridgeModuleRegistry.modules
        for (module in modules) {
            for (method in module.javaClass.methods) {
                if (method.getAnnotation(BridgeMethod::class.java)?.value == name) {
                    return module to method
                }
            }
        }
        return null
    }

    private fun arguments(method: Method, context: bq, params: JSONObject): Array<Any?> {
        return Array(method.parameterTypes.size) { i ->
            val annotations = method.parameterAnnotations[i]
            val key = annotations.filterIsInstance<BridgeParam>().firstOrNull()?.value
            when {
                annotations.any { it is BridgeContext } -> context
                key == ALL_PARAMS -> params
                key == null -> null
                else -> when (method.parameterTypes[i]) {
                    String::class.java -> params.optString(key, null)
                    Int::class.javaPrimitiveType -> params.optInt(key)
                    Long::class.javaPrimitiveType -> params.optLong(key)
                    Boolean::class.javaPrimitiveType -> params.optBoolean(key)
                    JSONObject::class.java -> params.optJSONObject(key)
                    else -> params.opt(key)
                }
            }
        }
    }

    private fun activityOf(webView: WebView): Activity? {
        var context = webView.context
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        return context as? Activity
    }
}
