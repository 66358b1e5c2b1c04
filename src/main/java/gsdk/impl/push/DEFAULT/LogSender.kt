package gsdk.impl.push.DEFAULT

import android.content.Context
import org.json.JSONObject

/**
 * The push library's log sink: its own logs (sendLog) and app-log events (onEvent).
 */
interface LogSender {
    fun sendLog(logType: String?, data: JSONObject?)

    fun onEvent(
        context: Context?,
        serviceName: String?,
        level: String?,
        message: String?,
        column: Long,
        sampledRate: Long,
        data: JSONObject?
    )
}
