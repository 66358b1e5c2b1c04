/*
 * Wraps UpgradeChecker2's callback so that each outcome is logged first and then forwarded to the
 * listener. If setListener has not been called before the result arrives, the outcome is only
 * logged. A null error message is passed on as "".
 */
package gsdk.impl.upgrade.DEFAULT

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse

/**
 * One upgrade check: runs the request through the shared UpgradeChecker2 and logs the outcome
 * before handing it to the listener.
 */
class UpgradeChecker {
    /**
     * Only one listener is held; a later setListener replaces it.
     */
    private var listener: UpgradeCheckListener? = null

    fun setListener(listener: UpgradeCheckListener) {
        this.listener = listener
    }

    fun check(channel: String, appId: String, version: String) {
        UpgradeLogger.logCheckStart(channel, appId, version)
        UpgradeChecker2.getInstance().checkUpgrade(channel, appId, version, object : UpgradeCheckListener {
            override fun onUpgradeAvailable(data: UpgradeCheckResponse.Data) {
                UpgradeLogger.logCheckResult(data)
                listener?.onUpgradeAvailable(data)
            }

            override fun onNoUpdate() {
                UpgradeLogger.logNotNeedUpgrade()
                listener?.onNoUpdate()
            }

            override fun onErrorWithRetry(code: Int, message: String?, retry: Int) {
                UpgradeLogger.logCheckFailed(code, message ?: "")
                listener?.onErrorWithRetry(code, message ?: "", retry)
            }
        })
    }
}
