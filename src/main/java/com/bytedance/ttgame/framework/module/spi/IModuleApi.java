package com.bytedance.ttgame.framework.module.spi;

/**
 * Marker for module service interfaces; the bound of every ModuleManager.getService lookup.
 */
public interface IModuleApi extends IService {
}
