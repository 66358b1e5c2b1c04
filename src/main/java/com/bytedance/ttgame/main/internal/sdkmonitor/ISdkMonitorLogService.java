package com.bytedance.ttgame.main.internal.sdkmonitor;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's own monitor (events of the SDK, not of the game), started once the device id is known.
 */
public interface ISdkMonitorLogService extends IModuleApi {

    interface DataProvider {
        String provideSessionId();
    }

    void initMonitor(Context context, String did, SdkConfig config, Map<String, String> ext,
                     DataProvider dataProvider);

    void monitorCommonLog(String logType, JSONObject logExtr);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr);

    /** A logger whose lines are tagged with the module name. */
    IModuleLogger newModuleLogger(String moduleName);

    /** In debug mode module loggers also print to logcat. */
    void setModuleLoggerDebug(boolean debug);
}
