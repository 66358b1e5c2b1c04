/*
 * Two outcomes: onAccessSuccess carries an AccessImageResult, and onAccessFailed carries a
 * GSDKError.
 */
package com.bytedance.ttgame.module.mediaupload.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of IMediaUploadService.accessLocalImage.
 */
public interface AccessImgCallback {
    void onAccessSuccess(AccessImageResult result);

    void onAccessFailed(GSDKError error);
}
