package com.bytedance.ttgame.module.abtest.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * A/B experiments: register an experiment key, read its value once the settings arrive.
 */
public interface IABTestService extends IModuleApi {
    void registerListener(ABSettingUpdateListener listener);

    void registerExperiment(String key, String description, String owner, String defaultValue);

    /** @param isBindUser whether the experiment group follows the user rather than the device */
    void registerExperiment(String key, String description, String owner, String defaultValue,
                            boolean isBindUser);

    /** The experiment's value, or null when unknown. */
    String getExperimentValue(String key);
}
