/*
 * In GPMService, monitorCostStart and monitorCostEnd pair up by scene, module and sub-scene to
 * time one cost, and an end without a matching start reports nothing; monitorCost sends a
 * caller-measured cost, and the rate calls send one success or failure each.
 */
package com.bytedance.ttgame.module.gpm.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * Game performance monitoring (an optional module): costs and success rates of named scenes.
 */
public interface IGPMService extends IModuleApi {
    void monitorCostStart(String sceneName, String moduleName, String subScene, Map<String, Object> extra);

    void monitorCostEnd(String sceneName, String moduleName, String subScene, Map<String, Object> extra);

    void monitorCost(String sceneName, String moduleName, long cost, Map<String, Object> tags);

    void monitorRateSuccess(String sceneName, String moduleName, Map<String, Object> extra);

    void monitorRateFailed(String sceneName, String moduleName, Map<String, Object> extra);
}
