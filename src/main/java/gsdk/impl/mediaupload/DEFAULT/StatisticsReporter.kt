package gsdk.impl.mediaupload.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/**
 * Counts outcomes of the media upload flow in the SDK monitor: one event per outcome, with its
 * status (0 success).
 */
internal object StatisticsReporter {
    fun report(event: String, status: Int) {
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorEvent(event, JSONObject().put("status", status), JSONObject(), JSONObject())
    }

    fun reportCount(event: String, status: Int) = report(event, status)
}
