/*
 * Writes upgrade-check events to a module logger named "gsdk_upgrade_service", which is obtained
 * once when the object is first used. Each method emits one event tag and a message built from its
 * arguments. All check outcomes share the "check_result" tag and differ only in message text.
 */
package gsdk.impl.upgrade.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse

object UpgradeLogger {
    /**
     * The lookup result is forced with !!, so first use throws a NullPointerException if the
     * monitor log service is not registered.
     */
    private val logger: IModuleLogger = ModuleManager.getService(
        ISdkMonitorLogService::class.java
    )!!.newModuleLogger("gsdk_upgrade_service")

    fun logCheckStart(channel: String?, aid: String?, version: String?) {
        logger.i(
            "check_start",
            "channel = $channel, aid = $aid, version = $version"
        )
    }

    fun logCheckResult(checkInfo: UpgradeCheckResponse.Data) {
        logger.i("check_result", "need upgrade, checkResult = $checkInfo")
    }

    fun logNotNeedUpgrade() {
        logger.i("check_result", "not need upgrade")
    }

    fun logCheckFailed(errorCode: Int, errorMsg: String) {
        logger.i("check_result", "check failed, errorCode = $errorCode, errorMsg = $errorMsg")
    }

    fun logConfirmClick() {
        logger.i("click_confirm", "selected upgrade")
    }

    fun logCancelClick() {
        logger.i("click_cancel", "select not upgrade")
    }

    /**
     * A successful jump logs a fixed info message. A failed one logs reason as a warning, and
     * reason is empty unless the caller passes one.
     */
    fun logJumpToBrowser(success: Boolean, reason: String? = "") {
        if (success) {
            logger.i("jump2Browser", "跳转到Google play")
        } else {
            logger.w("jump2Browser", reason)
        }
    }

    fun logJsonError(errorMsg: String) {
        logger.w("data_log_json_error", errorMsg)
    }
}
