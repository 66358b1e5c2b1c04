package com.bytedance.ttgame.module.mediaupload.api;

/**
 * A local image the user picked: its uri and path, pixel size, mime type, format (file
 * extension such as "jpg") and size in bytes.
 */
public class AccessImageResult {
    public final int code;
    public final String message;
    public final String imageUri;
    public final String imagePath;
    public final int imageWidth;
    public final int imageHeight;
    public final String mime;
    public final String format;
    public final long size;

    public AccessImageResult(int code, String message, String imageUri, String imagePath, int imageWidth,
                             int imageHeight, String mime, String format, long size) {
        this.code = code;
        this.message = message;
        this.imageUri = imageUri;
        this.imagePath = imagePath;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.mime = mime;
        this.format = format;
        this.size = size;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getMime() {
        return mime;
    }

    public String getFormat() {
        return format;
    }
}
