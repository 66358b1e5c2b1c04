/*
 * Receives the secure module's emulator check and stores the answer in
 * MediaUploadService.mIsEmulator. A failed check leaves the stored value unchanged.
 */
package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback

class EmulatorCheckCallback : ISecureEmulatorCallback {

    override fun OnSuccess(isEmulator: Boolean, message: String?) {
        MediaUploadService.mIsEmulator = isEmulator
    }

    override fun OnFailed(gsdkError: GSDKError) {

    }

}
