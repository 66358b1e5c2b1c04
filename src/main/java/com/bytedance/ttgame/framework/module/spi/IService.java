package com.bytedance.ttgame.framework.module.spi;

/**
 * Marker for every type that ModuleManager can load as a service.
 */
public interface IService {
}
