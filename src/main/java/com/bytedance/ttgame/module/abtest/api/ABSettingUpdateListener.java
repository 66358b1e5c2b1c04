package com.bytedance.ttgame.module.abtest.api;

/**
 * Told when new A/B settings have arrived.
 */
public interface ABSettingUpdateListener {
    void onSettingUpdate();
}
