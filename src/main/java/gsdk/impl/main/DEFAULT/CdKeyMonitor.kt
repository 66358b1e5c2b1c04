/*
 * Builds a status event for the CD-Key service and sends it to the SDK monitor log service
 * obtained from ModuleManager.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object CdKeyMonitor {

  private const val STATUS_OK = 0
  private const val STATUS_ERROR = 1

  private const val SERVICE_NAME = "gsdk_cdkey_service"

  private const val KEY_STATUS = "status"
  private const val KEY_EXTRA = "extra"
  private const val KEY_ERROR_CODE = "error_code"
  private const val KEY_ERROR_MSG = "error_msg"

  /**
   * Reports the CD-Key service status to the SDK monitor.
   */
  fun reportStatus(
    status: Int,
    errorCode: Int? = null,
    errorMsg: String? = null
  ) {
    val base = JSONObject().put(KEY_STATUS, status)
    // Error details are added only when status equals STATUS_ERROR; e.g. reportStatus(1, 5, "x")
    // sends extra {"error_code":5,"error_msg":"x"}, while status 0 sends an empty extra.
    val extra = JSONObject().apply {
      if (status == STATUS_ERROR) {
        put(KEY_ERROR_CODE, errorCode)
        put(KEY_ERROR_MSG, errorMsg)
      }
    }
    val payload = JSONObject().put(KEY_EXTRA, extra)
    ModuleManager
      .getService(ISdkMonitorLogService::class.java)!!
      .monitorEvent(SERVICE_NAME, base, null, payload)
  }
}
