package com.bytedance.ttgame.module.crash.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * Reports exceptions the game catches itself.
 */
public interface ICrashService extends IModuleApi {
    /**
     * @param filters      key/values the report can be filtered by (may be null)
     * @param customParams extra key/values shown with the report (may be null)
     */
    void reportCrash(String reason, String name, String stackTrace, Map<String, String> filters,
                     Map<String, String> customParams);
}
