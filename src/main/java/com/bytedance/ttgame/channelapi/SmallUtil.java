/*
 * One static helper that passes any IModuleApi class to ModuleManager.getService and returns
 * whatever the manager has registered.
 */
package com.bytedance.ttgame.channelapi;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

/** The channel adapters' service lookup. */
public class SmallUtil {
    public static <T extends IModuleApi> T getService(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }
}
