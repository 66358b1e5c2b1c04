/*
 * Fills a caller's map with the app log's common parameters. Each call is wrapped in
 * ModuleApiMonitor enter and exit reports that name the module, interface, class, method and
 * signature.
 */
package com.bytedance.ttgame.core.applog;

import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;

import gsdk.library.wrapper_applog.AppLogParamsHelper;

import java.util.Map;

/**
 * IAppLogService over the app log library's common parameters. Registered through
 * Proxy__ApplogService.
 */
public class ApplogService implements IAppLogService {
    /**
     * One monitor per service instance serves both reports of every call.
     */
    public ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    public void putCommonParams(Map<String, String> params, boolean isApi) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.applog.IAppLogService", "com.bytedance.ttgame.core.applog.ApplogService", "putCommonParams", new String[]{"java.util.Map", "boolean"}, "void");
        // params is filled in place, and isApi is passed through to AppLogParamsHelper.
        AppLogParamsHelper.fill(params, isApi);
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.applog.IAppLogService", "com.bytedance.ttgame.core.applog.ApplogService", "putCommonParams", new String[]{"java.util.Map", "boolean"}, "void");
    }
}
