package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of ISecureService.isEmulatorBackUp: whether the device is an emulator, with the
 * emulator's name as message.
 */
public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String message);

    void OnFailed(GSDKError gsdkError);
}
