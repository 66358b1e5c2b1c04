package com.bytedance.ttgame.module.mediaupload.api;

import com.bytedance.ttgame.base.GSDKError;

import java.util.Map;

/**
 * Result of fetching several uploaded images: image uuid to image url.
 */
public interface DownloadImagesCallback {
    void onDownloadSuccess(Map<String, String> urls, String url);

    void onDownloadFailed(GSDKError error, String url);
}
