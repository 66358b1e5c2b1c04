/*
 * Checks the URL, then starts the web activity for the current process mode, with the caller's
 * extras, the URL and the title in the intent. Commands live in one static two-level map, keyed by
 * type and then by name, which every instance shares and which is guarded by its own lock. The
 * sync and async handlers look a command up and run it. A missing command is answered with an
 * error map or an error callback.
 */
package com.bytedance.ttgame.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.module.webview.api.aidl.AsyncCommand
import com.bytedance.ttgame.module.webview.api.aidl.Command
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand
import com.bytedance.ttgame.module.webview.api.common.WebViewErrorCode
import gsdk.impl.webview.DEFAULT.ActivityStack
import java.lang.ref.WeakReference

/**
 * The in-game web page: opens MainByteWebActivity (ByteWebActivity in the detached web process) on
 * an http(s) URL, and keeps the commands other modules offer the page, by type and name.
 */
class WebViewService : IWebViewService {

    /**
     * Intent extra keys; open writes BYTE_URL and BYTE_TITLE.
     */
    companion object {
        const val BYTE_URL = "byte_url"
        const val BYTE_TITLE = "byte_title"
        const val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"
        const val BYTE_FROM_SOURCE = "byte_from_source"

        /**
         * Read on every open: true starts ByteWebActivity, false starts MainByteWebActivity.
         */
        var is_detached_process = false
        /**
         * Built once, when the companion is initialised; it stays null if the monitor service is
         * not registered at that moment, and every logUtil?. call is then skipped.
         */
        var logUtil: IModuleLogger? =
            ModuleManager.getService(ISdkMonitorLogService::class.java)?.newModuleLogger("gsdk_webview")

        private val commands = HashMap<Int, HashMap<String, Command>>()
    }

    override fun showWebView(context: Context, title: String?, url: String?, extras: Bundle?,
                             errorCallback: IWebViewErrorCodeCallback?) {
        open(context, title, url, extras, errorCallback)
    }

    override fun showWebViewWithCallback(context: Context, title: String?, url: String?, extras: Bundle?,
                                         exitCallback: IExitWebViewCallback?, errorCallback: IWebViewErrorCodeCallback?) {
        if (open(context, title, url, extras, errorCallback)) {
            // Stored only after open succeeded, so a rejected URL never replaces an exit callback
            // stored earlier.
            ActivityStack.exitCallback = exitCallback
        }
    }

    private fun open(context: Context, title: String?, url: String?, extras: Bundle?,
                     errorCallback: IWebViewErrorCodeCallback?): Boolean {
        logUtil?.i("showWebView", "$title $url")
        val error = when {
            url.isNullOrEmpty() -> GSDKError(WebViewErrorCode.URL_IS_NULL, "url is null")
            Uri.parse(url).scheme !in listOf("http", "https") || Uri.parse(url).host.isNullOrEmpty() ->
                GSDKError(WebViewErrorCode.WRONG_URL_FORMAT, "wrong url format: $url")
            else -> null
        }
        if (error != null) {
            errorCallback?.onErrorResponse(error)
            return false
        }
        val intent = if (is_detached_process)
            Intent(context, ByteWebActivity::class.java).setAction("webview_detached_process")
        else
            Intent(context, MainByteWebActivity::class.java).setAction("webview_main_process")
        // Caller extras go in first, so the BYTE_URL and BYTE_TITLE values below overwrite any
        // same-named keys in them.
        extras?.let { intent.putExtras(it) }
        intent.putExtra(BYTE_URL, url)
        intent.putExtra(BYTE_TITLE, title)
        // Android throws when a non-Activity context starts an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        // Success is reported through the same callback, as code 0, after the activity was
        // started.
        errorCallback?.onErrorResponse(GSDKError(0, "success"))
        return true
    }

    override fun registerCommand(type: Int, command: Command) {
        synchronized(commands) {
            // A later command with the same type and name replaces the earlier one.
            commands.getOrPut(type) { HashMap() }[command.name()] = command
        }
    }

    private fun command(type: Int, name: String?): Command? = synchronized(commands) { commands[type]?.get(name) }

    override fun handleWebSyncAction(context: Context?, type: Int, name: String?,
                                     params: MutableMap<Any, Any>?): MutableMap<Any, Any> {
        // A missing command and a command of the wrong kind (an AsyncCommand found here) both give
        // the same error map.
        val command = command(type, name) as? SyncCommand
            ?: return hashMapOf("error_msg" to "no command $name")
        // A null params is replaced by an empty map, and a null result becomes an empty map, so
        // the caller always gets a map back.
        @Suppress("UNCHECKED_CAST")
        return (command.execute(context, params ?: HashMap<Any, Any>()) ?: HashMap<Any, Any>()) as MutableMap<Any, Any>
    }

    override fun handleWebAsyncAction(context: Context?, type: Int, name: String?, params: MutableMap<Any?, Any?>?,
                                      callback: IWebAidlResultCallback?) {
        val command = command(type, name) as? AsyncCommand
        if (command == null) {
            callback?.onError(name, GSDKError(WebViewErrorCode.UNKNOWN_ERROR, "no command $name"))
            return
        }
        command.execute(context, params ?: HashMap<Any, Any>(), callback)
    }

    /**
     * Returns a new WeakReference on each call, around the web view ByteWebFragment holds at that
     * moment.
     */
    override fun getWeakRefWebView(): WeakReference<WebView> = WeakReference(ByteWebFragment.getWebView())
}
