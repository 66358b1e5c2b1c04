/*
 * Runs a guarded, polling check for SDK initialization. startTimer rejects a call while
 * sIsInitializing is set; otherwise it starts a countdown whose ticks check whether ai.d() has
 * become non-empty. On the first non-empty value it either returns a success result directly
 * (retry) or passes the value to CoreModuleIniter.initAfterDidReady, then cancels the timer. If
 * the countdown runs out, it fails with a network or timeout code instead. Each outcome clears
 * sIsInitializing and goes through reportMonitor, and getSucEngineResult builds every
 * SdkEngineCallback handed to callers after the countdown starts.
 */
package com.bytedance.ttgame.core.init

import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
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

class InitTimerUtils {
    companion object {
        const val TAG = "gsdk_init"
        const val MonitorInitTAG = "init_result_status"
        const val MonitorLogTAG = "game_debug_monitor"
        const val INIT_INTERVAL = 2000L
        const val MAX_CHECK_INIT_TIME_OUT = 30000L
        /**
         * Shared across threads. It is set once the timer is started and cleared by a successful
         * tick or by onFinish, and while it is true every new startTimer call fails at once.
         */
        @Volatile
        var sIsInitializing = false

        fun startTimer(
            sdkConfig: SdkConfig, initCallback: ICallback<SdkEngineCallback>?, retry: Boolean
        ) {
            // A repeated call fails with code -901004 and monitor status 1, and leaves the running
            // timer alone.
            if (sIsInitializing) {
                val callback = SdkEngineCallback()
                callback.code = -901004
                callback.message = if (isCnFlavor()) {
                    "正在初始化中，请勿重复初始化"
                } else {
                    "Initializing, please do not repeat initialization"
                }
                Timber.tag(TAG).e("初始化失败,请勿重复初始化")
                initCallback?.onFailed(callback)
                reportMonitor(1, callback.code)
                return
            }
            var gsdkInitTimeout = sdkConfig.gsdkInitTimeout
            // A configured timeout of 0 falls back to MAX_CHECK_INIT_TIME_OUT. For example, 0
            // gives a 30000 ms countdown polled every 2000 ms.
            if (gsdkInitTimeout.toInt() == 0) {
                gsdkInitTimeout = MAX_CHECK_INIT_TIME_OUT
            }
            //timeout参数不能为0
            val timer = object : CountDownTimer(gsdkInitTimeout, INIT_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    // TextUtils.isEmpty treats both null and "" as not ready, so the tick returns
                    // and waits for the next one.
                    if (TextUtils.isEmpty(ai.d())) {
                        return
                    }
                    Timber.tag(TAG).d("初始化已经成功,定时检查结束，返回初始化结果")
                    // With retry, the caller gets code 0, the ai.d() value as did and an empty
                    // message. Without retry, initCallback must be non-null because of the !!.
                    if (retry) {
                        val successResult = getSucEngineResult(
                            0,
                            ai.d(),
                            ""
                        )
                        initCallback?.onSuccess(successResult)
                    } else {
                        CoreModuleIniter.initAfterDidReady(
                            ai.d(), initCallback!!
                        )
                    }
                    // Cancelling stops further ticks so the result is delivered once, and clearing
                    // the flag lets a later startTimer run.
                    cancel()
                    sIsInitializing = false
                    reportMonitor(0, 0)
                }

                override fun onFinish() {
                    val callback = SdkEngineCallback()
                    // On timeout the code depends on BaseSdkCoreData.isNetworkAvailable: -901003
                    // when the network is unavailable, -901002 otherwise.
                    if (!BaseSdkCoreData.isNetworkAvailable) {
                        callback.code = -901003
                        callback.message = if (isCnFlavor()) {
                            "请检查您的网络连接，然后重试"
                        } else {
                            "Please check your network connection, please try again"
                        }
                        Timber.tag(TAG).e("请检查您的网络连接，然后重试")
                    } else {
                        callback.code = -901002
                        callback.message = if (isCnFlavor()) {
                            "初始化失败，超时请重试"
                        } else {
                            "init timeout"
                        }
                        Timber.tag(TAG).e("初始化失败,定时检查停止")
                    }
                    reportMonitor(1, callback.code)
                    sIsInitializing = false
                    // The failure result is also built by getSucEngineResult, carrying the error
                    // code and message with an empty did.
                    initCallback?.onFailed(
                        getSucEngineResult(
                            callback.code,
                            "",
                            callback.message
                        )
                    )
                }
            }
            timer.start()
            Timber.tag(TAG).d("初始化检查，计时器开始")
            // From here, startTimer calls are rejected until a successful tick or onFinish resets
            // the flag.
            sIsInitializing = true
        }

        /**
         * Copies the three arguments into a new SdkEngineCallback. It is used for both success and
         * failure results and never actually returns null.
         */
        fun getSucEngineResult(
            code: Int,
            did: String,
            msg: String
        ): SdkEngineCallback? {
            val callback = SdkEngineCallback()
            callback.code = code
            callback.did = did
            callback.message = msg
            return callback
        }

        /**
         * Status is 0 with errorCode 0 on success and 1 with the failure code otherwise. The same
         * JSON goes to yp.b, to ISdkMonitorLogService (skipped when that service is absent) and to
         * MonitorManager. Exceptions thrown while building or sending are swallowed so reporting
         * cannot break the init flow.
         */
        fun reportMonitor(status: Int, errorCode: Int) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("status", status)
                jsonObject.put("error_code", errorCode)
                yp.b(
                    MonitorInitTAG,
                    jsonObject,
                    JSONObject(),
                    JSONObject()
                )
                ModuleManager
                    .getService(ISdkMonitorLogService::class.java)
                    ?.monitorEvent(
                        MonitorInitTAG,
                        jsonObject,
                        JSONObject(),
                        JSONObject()
                    )
                MonitorManager.monitorCommonLog(MonitorLogTAG, jsonObject)
                ModuleManager
                    .getService(ISdkMonitorLogService::class.java)
                    ?.monitorCommonLog(MonitorLogTAG, jsonObject)
            }catch (e:Exception){}

        }
    }
}
