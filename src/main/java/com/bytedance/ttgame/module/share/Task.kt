/*
 * Boot task that registers the share service with the Application and adds the web share JS-bridge
 * module. It does this only in the main process or in a process whose name contains "webview"; in
 * any other process it logs and returns. If the service from ModuleManager is not a ShareService,
 * or the app context is not an Application, it logs an error and registers nothing. It lists
 * ShareInitTask as its sub-task.
 */
package com.bytedance.ttgame.module.share

import android.app.Application
import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.share.api.IShareService
import com.bytedance.ttgame.module.share.bridge.WebShareBridgeModule
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.library.wrapper_jsbridge.JsBridgeManager
import timber.log.Timber

@Keep
class Task(context: SubModuleContext): BootTask(context) {
    private val TAG = "ShareRegisterTask"

    override fun init() {
        // Cancelling needs both checks to fail, so a webview process passes even though it is not
        // the main process.
        if (!ProcessUtils.isInMainProcess(moduleContext?.appContext) && ProcessUtils.getProcessName(moduleContext?.appContext).contains("webview").not()) {
            Timber.tag(TAG).e("ShareRegisterTask Canceled: Not in Main Process or WebView Process，context is: ${moduleContext?.appContext}process is: ${ProcessUtils.getProcessName(moduleContext?.appContext)}")
            ProcessUtils.getProcessName(moduleContext?.appContext)
            return
        }
        val service = ModuleManager.getService(IShareService::class.java)
        if (service is ShareService) {
            if (moduleContext?.appContext is Application) {
                (service as ShareService).register(moduleContext?.appContext as Application)
                JsBridgeManager.instance.registerModule(WebShareBridgeModule())
            } else {
                Timber.tag(TAG).e("ShareRegisterTask Failed: context.appContext is not instanceof Application, appContext is ${moduleContext?.appContext}")
            }
        } else {
            Timber.tag(TAG).e("ShareRegisterTask Failed: service is is not instanceof ShareService, service is $service")
        }
        ProcessUtils.getProcessName(moduleContext?.appContext)
    }

    override fun subTasks(): List<BootTask> {
        // moduleContext is forced non-null here, so a null context throws when sub-tasks are
        // requested.
        return listOf(ShareInitTask(moduleContext!!))
    }

    override val name: String
        get() = TAG

    override fun triggerOn(): Int = 8
}
