/*
 * Sends voice-feature events to one module logger obtained from the SDK monitor log service. Each
 * method pairs the message with a fixed event key and a level: debug in most cases, warning for
 * permissions and error for monitor failures. All methods share the single logger built when the
 * object initializes, and @JvmStatic exposes them to Java as static calls.
 */
package gsdk.impl.asr.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

object VoiceLogger {
    /**
     * This is resolved once, on first use of VoiceLogger. If ModuleManager has no
     * ISdkMonitorLogService, the !! throws and the object fails to initialize.
     */
    private val logger: IModuleLogger =
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!
            .newModuleLogger("gsdk_voice_service")

    @JvmStatic
    fun logMonitor(msg: String) {
        logger.d("voice_monitor", msg)
    }

    @JvmStatic
    fun logMonitorError(msg: String){
        logger.e("voice_monitor", msg, null)
    }

    @JvmStatic
    fun logPermission(msg: String){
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

    // Only an explicit false counts as a stop; true and null are logged as a cancel.
    @JvmStatic
    fun logRecordStop(isCancel: Boolean? = false,msg: String) {
        logger.d(if (isCancel == false) "voice_stop_record" else "voice_cancel_record", msg)
    }

    @JvmStatic
    fun logReleaseRecord(msg: String) {
        logger.d("voice_release_record", msg)
    }

    @JvmStatic
    fun log(msg: String) {
        // The generic log method files every message under the upload event key.
        logger.d("voice_upload", msg)
    }

    @JvmStatic
    fun logCancelRecord(msg: String) {
        logRecordStop(msg = msg)
    }
}
