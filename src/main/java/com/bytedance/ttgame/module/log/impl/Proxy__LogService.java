/*
 * Wraps a LogService and forwards each log call to it. Before and after the call it reports to
 * that service's moduleApiMonitor, passing a fixed module tag, the interface, implementation and
 * method names, and the parameter and return type names.
 */
package com.bytedance.ttgame.module.log.impl;

import com.bytedance.ttgame.main.module.log.api.ILogService;

public class Proxy__LogService implements ILogService
{
    public LogService proxy = new LogService();
    public ILogService getProxy()
    {
        return proxy;
    }


    @Override
    public int log(LogLevel level, String message) {
        this.proxy.moduleApiMonitor.onProxyApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.main.module.log.api.ILogService", "com.bytedance.ttgame.module.log.impl.LogService", "log", new String[]{"com.bytedance.ttgame.main.module.log.api.ILogService$LogLevel", "java.lang.String"}, "int");
        // If log throws, the exception propagates before the exit report runs.
        int __result = this.proxy.log(level, message);
        this.proxy.moduleApiMonitor.onProxyApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.main.module.log.api.ILogService", "com.bytedance.ttgame.module.log.impl.LogService", "log", new String[]{"com.bytedance.ttgame.main.module.log.api.ILogService$LogLevel", "java.lang.String"}, "int");
        return __result;
    }


}
