/*
 * Wraps an ApplogService behind IAppLogService so that each putCommonParams call is reported to
 * that service's moduleApiMonitor before and after delegating. The enter and exit calls pass the
 * module key, the interface and implementation names, the method name, the parameter types and the
 * return type as strings.
 */
package com.bytedance.ttgame.core.applog;

import com.bytedance.ttgame.main.internal.applog.IAppLogService;

import java.util.Map;

public class Proxy__ApplogService implements IAppLogService {
    public ApplogService proxy;

    public Proxy__ApplogService() {
        proxy = new ApplogService();
    }

    public IAppLogService getProxy() {
        return proxy;
    }

    @Override
    public void putCommonParams(Map params, boolean isHeader) {
        proxy.moduleApiMonitor.onProxyApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.applog.IAppLogService", "com.bytedance.ttgame.core.applog.ApplogService", "putCommonParams", new String[]{"java.util.Map", "boolean"}, "void");
        // If the delegate throws, the exit call is skipped.
        proxy.putCommonParams(params, isHeader);
        proxy.moduleApiMonitor.onProxyApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.applog.IAppLogService", "com.bytedance.ttgame.core.applog.ApplogService", "putCommonParams", new String[]{"java.util.Map", "boolean"}, "void");
    }
}
