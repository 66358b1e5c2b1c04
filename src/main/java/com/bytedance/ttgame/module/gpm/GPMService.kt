package com.bytedance.ttgame.module.gpm

import android.os.SystemClock
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The costs and success rates of named scenes (the SDK's init, the app's launch, the login), each an event of
 * the SDK monitor: the scene as its service, the module, the sub-scene, the caller's extra and, for a rate,
 * status 0 for success and 1 for failure as its category, a cost in milliseconds as its metric.
 */
class GPMService : IGPMService {

    /** When each scene whose cost runs started (uptime), by scene, module and sub-scene. */
    private val costStarts = ConcurrentHashMap<String, Long>()

    override fun monitorCostStart(sceneName: String, moduleName: String, subScene: String?, extra: Map<String, Any?>?) {
        costStarts["$sceneName/$moduleName/$subScene"] = SystemClock.uptimeMillis()
    }

    /** Reports the time since the scene's start; a scene that never started reports nothing. */
    override fun monitorCostEnd(sceneName: String, moduleName: String, subScene: String?, extra: Map<String, Any?>?) {
        val start = costStarts.remove("$sceneName/$moduleName/$subScene") ?: return
        report(sceneName, moduleName, subScene, extra, null, SystemClock.uptimeMillis() - start)
    }

    override fun monitorCost(sceneName: String, moduleName: String, cost: Long, tags: Map<String, Any?>?) {
        report(sceneName, moduleName, null, tags, null, cost)
    }

    override fun monitorRateSuccess(sceneName: String, moduleName: String, extra: Map<String, Any?>?) {
        report(sceneName, moduleName, null, extra, 0, null)
    }

    override fun monitorRateFailed(sceneName: String, moduleName: String, extra: Map<String, Any?>?) {
        report(sceneName, moduleName, null, extra, 1, null)
    }

    private fun report(sceneName: String, moduleName: String, subScene: String?, extra: Map<String, Any?>?, status: Int?, cost: Long?) {
        val category = JSONObject()
        extra?.forEach { (key, value) -> category.put(key, value) }
        category.put("module", moduleName)
        if (!subScene.isNullOrEmpty()) {
            category.put("sub_scene", subScene)
        }
        status?.let { category.put("status", it) }
        val metric = JSONObject()
        cost?.let { metric.put("cost", it) }
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorEvent(sceneName, category, metric, null)
    }
}
