/*
 * Writes crash monitoring events to local Timber logs and reports them as JSON to the SDK's
 * monitoring services. logDebug and logWarning log locally first, then send tag, level and message
 * through sendMonitorLog; reportCrashPortrait sends a matched portrait with the login ID. Every
 * reporting path catches its own exceptions, so reporting failures never reach callers.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject
import timber.log.Timber

/**
 * 哥斯拉日志记录器
 *
 * 负责崩溃监控日志的上报和调试日志输出
 */
object GodzillaLogger {

    const val LOG_TYPE_KEY = "godzilla_log_type"
    const val HIT_RESULT_TYPE = "godzilla_hit_crash_portrait_result"

    /**
     * 上报崩溃画像命中结果到监控平台
     */
    fun reportCrashPortrait(portrait: CrashPortrait?) {
        // A null portrait sends nothing.
        if (portrait == null) {
            return
        }

        try {
            val jsonObject = JSONObject()
            // A missing service makes the non-null assertion throw; the catch below swallows it
            // and nothing is sent.
            val service = ModuleManager.getService(IGameSdkConfigService::class.java)!!
            jsonObject.put("login_id", (service as IGameSdkConfigService).loginId)
            jsonObject.put("crash_msg", portrait.toString())

            val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
            (mainService as IMainInternalService).sendLog(HIT_RESULT_TYPE, jsonObject)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 输出调试日志
     */
    fun logDebug(tag: String?, message: String?) {
        Timber.tag(tag).d(message)
        try {
            val jsonObject = JSONObject()
            // A null tag or message is sent as an empty string.
            jsonObject.put("tag", tag ?: "")
            jsonObject.put("level", "d")
            jsonObject.put("message", message ?: "")
            sendMonitorLog(jsonObject)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 输出警告日志
     */
    fun logWarning(tag: String?, message: String?) {
        Timber.tag(tag).w(message)
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tag", tag ?: "")
            jsonObject.put("level", "w")
            jsonObject.put("message", message ?: "")
            sendMonitorLog(jsonObject)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 发送监控日志
     */
    private fun sendMonitorLog(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        // The main internal service is required, and its absence throws to the calling log method,
        // which swallows it; the optional ISdkMonitorLogService gets the same JSON only when
        // registered.
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        (mainService as IMainInternalService).monitorCommonLog(LOG_TYPE_KEY, jsonObject)

        val sdkMonitorLogService = ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService?
        sdkMonitorLogService?.monitorCommonLog(LOG_TYPE_KEY, jsonObject)
    }
}
