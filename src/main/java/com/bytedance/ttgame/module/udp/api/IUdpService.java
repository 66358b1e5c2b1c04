package com.bytedance.ttgame.module.udp.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * UDP network quality test: a "common" test that runs by itself after SDK start, and a "scene"
 * test the game starts and ends around a battle; results go to the SDK's event log ("udp").
 */
public interface IUdpService extends IModuleApi {
    void init();

    /** Starts the scene test for the game server at address, tagging results with tag (battle id). */
    void startManually(String address, String tag);

    void endManually();

    /** Extra parameters added to every result. */
    void setExtraParams(Map<String, Object> map);
}
