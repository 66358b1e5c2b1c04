package com.bytedance.ttgame.rocketapi.callback;

/**
 * Told each time a watched device state (headset plugged, charging) changes.
 */
public interface StateChangedCallback {
    void stateChanged(boolean state);
}
