package com.bytedance.ttgame.module.rn;

import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The React Native pages' bridge: the modules the services register, by name. The pages' host
 * calls a module by its name and sets where its events go.
 */
public class RNService implements IRNService {
    private final Map<String, ICommonBridgeInterface> modules = new ConcurrentHashMap<>();

    @Override
    public void registerRNAPI(ICommonBridgeInterface module) {
        modules.put(module.getName(), module);
    }

    public ICommonBridgeInterface getModule(String name) {
        return modules.get(name);
    }
}
