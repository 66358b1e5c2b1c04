package com.bytedance.ttgame.sdk.module.account.api;

/** The age gate with UI: true once the user passed it, false when the user quit it. */
public interface IAgeGateCallback {
    void onResult(boolean result);
}
