/*
 * Boot task that, when its trigger fires, looks up the registered push service and starts it with
 * the app context and the SDK config.
 */
package com.bytedance.ttgame.module.push

import android.util.Log
import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.push.api.IPushService

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    /** Trigger 16: registering with the push server needs the device id and install id. */
    override fun triggerOn(): Int = 16

    override fun init() {
        val service = ModuleManager.getService(IPushService::class.java) as PushService?
        val context = moduleContext
        // If either is missing, push is never started and only an error is logged.
        if (context != null && service != null) {
            service.onInit(context.appContext, context.sdkConfig)
        } else {
            Log.e("gsdk_push_service", "push task init failed, context:$context, service:$service")
        }
    }
}
