/*
 * The constructor sets every field once and all fields are final; getters cover the code, message,
 * path, url and store uri, while reviewResult and imageInfo are read only through their public
 * fields.
 */
package com.bytedance.ttgame.module.mediaupload.api;

/**
 * An uploaded image: review outcome, local path, CDN url, stored uri and the local image info.
 */
public class UploadImageResult {
    public final int code;
    public final String message;
    /**
     * A Boolean, so besides passed or rejected it can also be null.
     */
    public final Boolean reviewResult;
    public final String imagePath;
    public final String imageUrl;
    public final String storeUri;
    public final AccessImageResult imageInfo;

    /**
     * Stores each argument as given without any checks or copies, so imageInfo is the caller's own
     * object.
     */
    public UploadImageResult(int code, String message, Boolean reviewResult, String imagePath, String imageUrl,
                             String storeUri, AccessImageResult imageInfo) {
        this.code = code;
        this.message = message;
        this.reviewResult = reviewResult;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.storeUri = storeUri;
        this.imageInfo = imageInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoreUri() {
        return storeUri;
    }
}
