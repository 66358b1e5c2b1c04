/*
 * Guards SDK initialization and reports its outcome. startInit rejects a second call while one is
 * running; otherwise it starts a countdown timer that polls ai.d() until it returns a non-empty
 * value. On success at a tick, or on timeout at finish, the flag is cleared, the callback is
 * notified and reportResult sends one status object to several monitoring sinks.
 */
package gsdk.impl.main.DEFAULT

import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.core.monitor.MonitorManager
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import gsdk.library.wrapper_apm.yp
import gsdk.library.wrapper_applog.ai
import org.json.JSONObject
import timber.log.Timber

/*****************************
 * 用于检查初始化是否成功
 *****************************/
public class InitChecker {
  public companion object {
    public const val TAG = "gsdk_init"
    public const val DEFAULT_TIMEOUT: Long = 30000

    private const val TICK_INTERVAL: Long = 2000

    public const val GAME_DEBUG_MONITOR_EVENT: String = "game_debug_monitor"
    public const val INIT_RESULT_STATUS_EVENT: String = "init_result_status"

    /**
     * Set once the timer starts and cleared on success or timeout; volatile so each write is
     * visible to every thread that reads it.
     */
    @Volatile
    public var isInitializing: Boolean = false

    public fun startInit(
      config: SdkConfig,
      l: ICallback<SdkEngineCallback>?,
      fromSdkInitApi: Boolean
    ) {
      // A repeated call fails with -901004 and reports status 1, leaving the running timer
      // untouched.
      if (isInitializing) {
        val callback = SdkEngineCallback()
        callback.code = -901004
        callback.message = if (isCnFlavor()) "正在初始化中，请勿重复初始化" else "Initializing, please do not repeat initialization"
        Timber.tag(TAG).e("初始化失败,请勿重复初始化")
        l?.onFailed(callback)
        reportResult(1, callback.code)
        return
      }

      val countDownTimer = object : CountDownTimer(
        (if (config.gsdkInitTimeout.toInt() == 0) DEFAULT_TIMEOUT else config.gsdkInitTimeout).toLong(),
        TICK_INTERVAL
      ) {
        override fun onTick(millisUntilFinished: Long) {
          // An empty value means initialization is still pending, so this tick does nothing.
          if (TextUtils.isEmpty(ai.d())) {
            return
          }
          Timber.tag(TAG).d("初始化已经成功,定时检查结束，返回初始化结果")
          // Callers from the init API get the success callback directly with the value as did;
          // other callers go through SdkInitializer.initWhenDidReady.
          if (fromSdkInitApi) {
            l?.onSuccess(buildCallback(0, ai.d(), ""))
          } else {
            SdkInitializer.initWhenDidReady(ai.d(), l!!)
          }

          // Cancelling stops the polling after the first successful tick.
          cancel()
          isInitializing = false
          reportResult(0, 0)
        }

        override fun onFinish() {
          val callback = SdkEngineCallback()
          // With no network the failure code is -901003; otherwise it is a plain timeout, -901002.
          if (!BaseSdkCoreData.isNetworkAvailable()) {
            callback.code = -901003
            callback.message = if (isCnFlavor()) "请检查您的网络连接，然后重试" else "Please check your network connection, please try again"
            Timber.tag(TAG).e("请检查您的网络连接，然后重试")
          } else {
            callback.code = -901002
            callback.message = if (isCnFlavor()) "初始化失败，超时请重试" else "init timeout"
            Timber.tag(TAG).e("初始化失败,定时检查停止")
          }
          reportResult(1, callback.code)
          isInitializing = false
          l?.onFailed(buildCallback(callback.code, "", callback.message))
        }
      }

      countDownTimer.start()
      Timber.tag(TAG).d("初始化检查，计时器开始")
      isInitializing = true
    }

    /**
     * Always returns a non-null callback despite the nullable return type.
     */
    public fun buildCallback(code: Int, did: String, msg: String): SdkEngineCallback? {
      val callback = SdkEngineCallback()
      callback.code = code
      callback.did = did
      callback.message = msg
      return callback
    }

    public fun reportResult(status: Int, errorCode: Int) {
      // An Exception from any sink is swallowed, and the sinks after it are skipped.
      try {
        val jsonObject1 = JSONObject()
        // Status 0 marks success and 1 failure; error_code is 0 on success.
        jsonObject1.put("status", status)
        jsonObject1.put("error_code", errorCode)

        yp.b(
          INIT_RESULT_STATUS_EVENT,
          jsonObject1,
          JSONObject(),
          JSONObject()
        )

        ModuleManager.getService(ISdkMonitorLogService::class.java)
          ?.monitorEvent(
            INIT_RESULT_STATUS_EVENT,
            jsonObject1,
            JSONObject(),
            JSONObject()
          )

        MonitorManager.monitorCommonLog(
          GAME_DEBUG_MONITOR_EVENT,
          jsonObject1
        )

        ModuleManager.getService(ISdkMonitorLogService::class.java)
          ?.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, jsonObject1)
      } catch (e: Exception) {
      }
    }
  }
}
