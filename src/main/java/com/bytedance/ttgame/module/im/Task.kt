/*
 * Boot task that runs at trigger value 4 and starts the IM service with the app context and SDK
 * config, logging an error instead if either the context or the service is missing.
 */
package com.bytedance.ttgame.module.im

import android.util.Log
import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.im.api.IIMService

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun triggerOn(): Int {
        return 4
    }

    override fun init() {
        Log.d("im-g", "IMBoostTask init")
        val service =
            ModuleManager.getService(IIMService::class.java) as IMService?
        if (moduleContext != null && service != null) {
            service.onInit(
                moduleContext!!.appContext,
                moduleContext!!.sdkConfig
            )
        } else {
            Log.e("im-g", "IMBoostTask init failed, context:$moduleContext, service:$service")
        }
    }
}
