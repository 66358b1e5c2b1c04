package gsdk.impl.translate.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/**
 * Reports the outcome of each translate request to the SDK monitor: status 0 success, 1 failure
 * (with the error code and message).
 */
object TranslateReporter {
    private const val EVENT = "gsdk_translate_result"

    fun report(status: Int) {
        report(status, 0, "")
    }

    fun report(status: Int, errorCode: Int, errorMsg: String?) {
        val category = JSONObject()
        category.put("status", status)
        category.put("error_code", errorCode)
        category.put("error_msg", errorMsg ?: "")
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorEvent(EVENT, category, JSONObject(), JSONObject())
    }
}
