package com.bytedance.ttgame.main.internal.applog;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * App log service: puts the common request parameters (app, device, server-side ids) into a map.
 */
public interface IAppLogService extends IModuleApi {
    void putCommonParams(Map<String, String> params, boolean isApi);
}
