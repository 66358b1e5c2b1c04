package com.bytedance.ttgame.module.monitor.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's performance traces: a trace of a mode ends under a name, with a cost. */
public interface IMonitorService extends IModuleApi {
    void endTrace(String mode, String name, long cost);
}
