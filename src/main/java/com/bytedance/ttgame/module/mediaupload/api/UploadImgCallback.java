package com.bytedance.ttgame.module.mediaupload.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of an image upload. extra is the "extra" value the caller passed in the upload params.
 */
public interface UploadImgCallback {
    void onUploadSuccess(UploadImageResult result, String extra);

    void onUploadFailed(GSDKError error, String extra);

    /**
     * Upload progress in percent.
     */
    void onUploading(long percent, String extra);
}
