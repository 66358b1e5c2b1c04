/*
 * Reports each loaded module and library as a version-upload log event. One call queues a task on
 * a scheduler executor. The task sends an entry for "gsdk" first, then one for each implementation
 * module and each library from the module manager.
 */
package com.bytedance.ttgame.channel

import android.content.Context
import com.bytedance.ttgame.core.init.ConfigParserCommon
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.library.module_manager.GSDKArtifact
import com.bytedance.ttgame.library.module_manager.ImplModule
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import org.json.JSONObject

class OptionalModuleHelper(private val ctx: Context) {
    companion object {
        const val T = "gsdk_optional_module"
        const val UPLOAD_EVENT = "gsdk_version_upload"
    }

    fun uploadOptionalModuleData(config: ConfigParserCommon.Config) {
        SchedulerService
            .getInstance()
            .getExecutor(0)
            .execute {
                uploadModuleData("gsdk")
                val list = ArrayList<GSDKArtifact>()
                // Only ImplModule entries are kept from getAllModules, and libraries are added
                // after them, so events go out in that order.
                list.addAll(ModuleManager.getAllModules().filterIsInstance<ImplModule>())
                list.addAll(ModuleManager.getAllLibraries())
                list.forEach {
                    uploadModuleData(it.name)
                }
            }
    }

    private fun uploadModuleData(module: String) {
        // If the config service is missing, the cast throws inside the executor task, and the rest
        // of that run's uploads are not sent.
        val json = JSONObject(mapOf(
                "platform" to "android",
                "game_version" to AppInfoUtil.getAppVersionName(ctx),
                "component_name" to module,
                "component_version" to (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).sdkVersion
        ))
        (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?)
                ?.sendLog(UPLOAD_EVENT, json)
    }
}
