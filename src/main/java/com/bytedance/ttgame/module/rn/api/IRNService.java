package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;

/**
 * The React Native pages' bridge: modules registered here can be called from RN by their name.
 */
public interface IRNService extends IModuleApi {
    void registerRNAPI(ICommonBridgeInterface module);
}
