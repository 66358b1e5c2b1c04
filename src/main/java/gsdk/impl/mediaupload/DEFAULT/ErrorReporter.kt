/*
 * Builds one monitor event per failure, with the code in the category object and the message in
 * extra. reportError is a second name for report.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/**
 * Sends each media upload failure to the SDK monitor (event "gsdk_mediaupload_error").
 */
internal object ErrorReporter {
    private const val EVENT = "gsdk_mediaupload_error"

    fun report(code: Int, message: String?) {
        val category = JSONObject().put("error_code", code)
        // A null message is sent as an empty string, so error_msg is always present.
        val extra = JSONObject().put("error_msg", message ?: "")
        // When getService returns null, nothing is sent and no error is raised.
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorEvent(EVENT, category, JSONObject(), extra)
    }

    fun reportError(code: Int, message: String?) = report(code, message)
}
