/*
 * Answers the SDK's internal service calls by handing each one to a core singleton, keeping no
 * state of its own. Config, channel config, debug flag and logs go to SdkCoreData.getInstance(),
 * and executors go to SchedulerService. Only getAppContext, setDebug and sendItfStatistics add
 * logic of their own.
 */
package com.bytedance.ttgame.core;

import android.content.Context;

import com.bytedance.ttgame.core.applog.ApplogUtils;
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.core.monitor.MonitorManager;
import com.bytedance.ttgame.core.scheduler.SchedulerService;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import gsdk.impl.core.DEFAULT.NetBootstrap;
import gsdk.impl.main.DEFAULT.LanguageUtil;
import gsdk.library.wrapper_applog.AppLogParams;
import gsdk.library.wrapper_pangolinsdk.PangolinSdkHelper;

/**
 * IMainInternalService and ICoreInternalService over the SDK core: SdkCoreData (context, config,
 * debug flag, events), SchedulerService (executors), ApplogUtils (AppLog headers), LanguageUtil
 * and MonitorManager.
 */
public class MainInternalService implements IMainInternalService, ICoreInternalService {

    /** The context SdkCoreData was started with, or before that the one ModuleManager has. */
    @Override
    public Context getAppContext() {
        Context context = BaseSdkCoreData.appContext;
        return context != null ? context : ModuleManager.INSTANCE.getAppContext();
    }

    @Override
    public SdkConfig getSdkConfig() {
        return SdkCoreData.getInstance().getConfig();
    }

    @Override
    public Map<String, Object> getChannelConfig() {
        return SdkCoreData.getInstance().getChannelConfig();
    }

    @Override
    public boolean isDebug() {
        return SdkCoreData.getInstance().isDebug();
    }

    /** Switches debug on or off for this run (e.g. from the remote "open debug" setting). */
    @Override
    public void setDebug(boolean debug) {
        // Both the config and ModuleManager get the flag; with no config loaded yet, only
        // ModuleManager's flag changes.
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        if (config != null) {
            config.mIsDebug = debug;
        }
        ModuleManager.INSTANCE.setDebug(debug);
    }

    @Override
    public ExecutorService getExecutor(int executorType) {
        // executorType is passed on as it is; its meaning is SchedulerService's.
        return SchedulerService.getInstance().getExecutor(executorType);
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        SdkCoreData.getInstance().sendLog(eventName, params);
    }

    @Override
    public void sendLog(boolean isAddPre, String eventName, JSONObject params) {
        SdkCoreData.getInstance().sendLog(isAddPre, eventName, params);
    }

    @Override
    public void sendItfStatistics(String eventName, Map<String, Object> params) {
        // A null map is sent as an empty JSONObject; otherwise the map's entries are copied in,
        // e.g. {level=3} is sent as {"level":3}.
        SdkCoreData.getInstance().sendLog(eventName, params == null ? new JSONObject() : new JSONObject(params));
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject logExtr) {
        MonitorManager.INSTANCE.monitorCommonLog(logType, logExtr);
    }

    @Override
    public void appLogUpdateCustomHeaders() {
        ApplogUtils.updateCustomHeaders();
    }

    @Override
    public String getDeviceId() {
        // Read from AppLogParams on each call; not cached here.
        return AppLogParams.getServerDeviceId();
    }

    @Override
    public Context changeContextLocale(Context context) {
        // Callers should use the returned context in place of the one they passed in.
        return LanguageUtil.applySavedLanguage(context);
    }

    @Override
    public String getCurrentLanguage() {
        return LanguageUtil.getCurrentLanguageTag();
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        return PangolinSdkHelper.getChannel(context);
    }

    @Override
    public void initNet(Context context, Object callback) {
        NetBootstrap.Instance.init(context);
    }
}
