/*
 * Sends voice feature events to a module logger named "gsdk_voice_service", created once when the
 * object is first used. Each method maps a playback, recording, permission, upload or monitor step
 * to a fixed event tag and level: debug for normal steps, warning for permissions and error for
 * failures. @JvmStatic lets Java callers use them as static methods.
 */
package gsdk.impl.voice.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

object VoiceLogger {
    private val logger: IModuleLogger =
        (ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService).newModuleLogger(
            "gsdk_voice_service"
        )

    @JvmStatic
    fun logMonitor(msg: String) {
        logger.d("voice_monitor", msg)
    }

    @JvmStatic
    fun logMonitorError(msg: String) {
        logger.e("voice_monitor", msg, null)
    }

    @JvmStatic
    fun logPermission(msg: String) {
        logger.w("voice_permission", msg, null)
    }

    @JvmStatic
    fun logStartPlay(msg: String) {
        logger.d("voice_start_play", msg)
    }

    @JvmStatic
    fun logStopPlay(msg: String) {
        logger.d("voice_stop_play", msg)
    }

    @JvmStatic
    fun logStartRecord(msg: String) {
        logger.d("voice_start_record", msg)
    }

    @JvmStatic
    @JvmOverloads
    fun logRecordEnd(success: Boolean? = false, msg: String) {
        // Only an explicit false, which is also the default, gives "voice_stop_record"; true or
        // null give "voice_cancel_record".
        val event = if (success == false) "voice_stop_record" else "voice_cancel_record"
        logger.d(event, msg)
    }

    @JvmStatic
    fun logCancelRecord(msg: String) {
        logRecordEnd(msg = msg)
    }

    @JvmStatic
    fun logError(msg: String) {
        logger.e("voice_upload", msg, null)
    }

    @JvmStatic
    fun logReleaseRecord(msg: String) {
        logger.d("voice_release_record", msg)
    }
}
