package com.bytedance.ttgame.module.mediaupload.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of fetching one uploaded image; url is the request that was made.
 */
public interface DownloadImgCallback {
    void onDownloadSuccess(DownLoadImageResult result, String url);

    void onDownloadFailed(GSDKError error, String url);
}
