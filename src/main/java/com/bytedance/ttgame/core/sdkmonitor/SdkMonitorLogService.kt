/*
 * Forwards the monitoring calls to SdkMonitorManager unchanged. Loggers are created per call. The
 * debug switch sets the flag shared by every ModuleLogger, so it affects loggers created both
 * before and after the change.
 */
package com.bytedance.ttgame.core.sdkmonitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/**
 * ISdkMonitorLogService over SdkMonitorManager and ModuleLogger.
 */
class SdkMonitorLogService : ISdkMonitorLogService {

    override fun initMonitor(
        context: Context,
        did: String,
        config: SdkConfig,
        ext: Map<String, String>?,
        dataProvider: ISdkMonitorLogService.DataProvider
    ) {
        SdkMonitorManager.initMonitor(context, did, config, ext, dataProvider)
    }

    override fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        SdkMonitorManager.monitorCommonLog(logType, logExtr)
    }

    override fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        SdkMonitorManager.monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * Returns a new logger on every call with no caching. Equal module names give separate but
     * equivalent loggers.
     */
    override fun newModuleLogger(moduleName: String): IModuleLogger = ModuleLogger(moduleName)

    override fun setModuleLoggerDebug(debug: Boolean) {
        // This is process-wide: it turns debug and info output on or off for all modules at once.
        ModuleLogger.debug = debug
    }
}
