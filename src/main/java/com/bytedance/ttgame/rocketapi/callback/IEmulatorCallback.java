package com.bytedance.ttgame.rocketapi.callback;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of the emulator check: whether the device is an emulator and, if so, which one.
 */
public interface IEmulatorCallback {
    void onSuccess(Boolean isEmulator, String emulatorType);

    void onFailed(GSDKError gsdkError);
}
