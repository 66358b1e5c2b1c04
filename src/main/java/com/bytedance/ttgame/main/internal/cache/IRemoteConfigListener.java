package com.bytedance.ttgame.main.internal.cache;

/**
 * Told when the remote config value of the key it was registered for has changed.
 */
public interface IRemoteConfigListener {
    void onUpdate();
}
