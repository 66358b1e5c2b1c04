package gsdk.impl.asr.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

/**
 * Logs of the speech recognition service, under the module logger "gsdk_asr_service".
 */
object AsrLogger {
    private val logger: IModuleLogger =
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!
            .newModuleLogger("gsdk_asr_service")

    fun logNotInitialized(method: String) {
        logger.w("asr_not_initialized", "$method: the engine is not initialized", null)
    }

    fun logMicOccupied() {
        logger.w("asr_mic_occupied", "the microphone is in use", null)
    }

    fun logPermissionDenied(permission: String?) {
        logger.w("asr_permission", "doesn't grant $permission permission", null)
    }

    fun logError(msg: String) {
        logger.e("asr_error", msg, null)
    }
}
