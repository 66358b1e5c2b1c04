package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's shared runtime for its modules: app context and config, debug flag, executors (0
 * default pool, 1 background, 2 serial, 3 main thread, 4 main-thread idle), event and monitor
 * logging, language and network start-up.
 */
public interface IMainInternalService extends IModuleApi {

    enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    Context getAppContext();

    SdkConfig getSdkConfig();

    Map<String, Object> getChannelConfig();

    boolean isDebug();

    void setDebug(boolean debug);

    ExecutorService getExecutor(int executorType);

    /** Sends an event named "mgame_" + eventName. */
    void sendLog(String eventName, JSONObject params);

    /** Sends the event, adding the "mgame_" prefix only when isAddPre is true. */
    void sendLog(boolean isAddPre, String eventName, JSONObject params);

    /** Sends a statistics event whose parameters are the entries of the map. */
    void sendItfStatistics(String eventName, Map<String, Object> params);

    void monitorCommonLog(String logType, JSONObject logExtr);

    /** Pushes the current common headers (user, ids, versions...) to AppLog. */
    void appLogUpdateCustomHeaders();

    String getDeviceId();

    /** Returns a context whose resources use the language the user chose in the SDK. */
    Context changeContextLocale(Context context);

    String getCurrentLanguage();

    /** The channel written into the package by the Pangolin sub-channel tool, or "". */
    String getPangoLinkChannel(Context context);

    /**
     * Starts the SDK's network stack in this process (used by processes other than the main one,
     * which starts it during init). The callback object is the caller's own and is not called.
     */
    void initNet(Context context, Object callback);
}
