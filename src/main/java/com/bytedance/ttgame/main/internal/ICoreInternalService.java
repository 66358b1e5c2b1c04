/*
 * A service contract that start-up code looks up through ModuleManager. It offers the app context,
 * parsed config, debug flag, executors by type, event logging, device id and the channel lookup.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

/**
 * The core part of IMainInternalService, used by the start-up code.
 */
public interface ICoreInternalService extends IModuleApi {
    Context getAppContext();

    SdkConfig getSdkConfig();

    boolean isDebug();

    ExecutorService getExecutor(int executorType);

    void sendLog(String eventName, JSONObject params);

    String getDeviceId();

    String getPangoLinkChannel(Context context);
}
