package com.bytedance.ttgame.module.mediaupload.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/**
 * Picks local images, uploads them for review and fetches uploaded images by uuid.
 */
public interface IMediaUploadService extends IModuleApi {
    /**
     * Lets the user take or choose an image (sourceType picks camera or gallery), optionally
     * cropped; params carries picker options such as "aspect_x"/"aspect_y".
     */
    void accessLocalImage(Activity activity, int sourceType, boolean needCrop, Map<String, String> params, AccessImgCallback callback);

    /**
     * Uploads the image at params "file_path"; params "extra" comes back with the result.
     */
    void uploadGameImage(Activity activity, Map<String, String> params, UploadImgCallback callback);

    /**
     * Picks an image as accessLocalImage does and uploads it as uploadGameImage does.
     */
    void oneKeyUploadGameImage(Activity activity, int sourceType, boolean needCrop, Map<String, String> params, UploadImgCallback callback);

    void fetchGameImage(Activity activity, String uuid, String extra, DownloadImgCallback callback);

    void fetchGameImages(Activity activity, String[] uuids, String extra, DownloadImagesCallback callback);

    /**
     * Same as fetchGameImage, scaled to at most maxWidth x maxHeight; null leaves a side free.
     */
    void fetchGameCompressImage(Activity activity, String uuid, String extra, Integer maxWidth, Integer maxHeight, DownloadImgCallback callback);

    void fetchGameCompressImages(Activity activity, String[] uuids, String extra, Integer maxWidth, Integer maxHeight, DownloadImagesCallback callback);

    /**
     * Asks the server to review an uploaded image again.
     */
    void fastRequestReview(Activity activity, Map<String, String> params, ReviewImgCallback callback);
}
