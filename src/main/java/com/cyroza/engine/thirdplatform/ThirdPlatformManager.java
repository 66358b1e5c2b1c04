package com.cyroza.engine.thirdplatform;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;
import com.cyroza.utils.PTDebug;

/**
 * Holds the third-party platforms the SDK reports to besides its own server. This build brings
 * none, so it only logs its start and stop.
 */
public class ThirdPlatformManager implements Manager {

    @Override
    public void init(PTRunConfig config) {
        PTDebug.log_operation("ThirdPlatformManager init, channel " + config.getChannelId());
    }

    @Override
    public void release() {
        PTDebug.log_operation("ThirdPlatformManager release");
    }
}
