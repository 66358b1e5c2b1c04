package com.bytedance.ttgame.module.mediaupload.api;

/**
 * The url of one uploaded image, as the server returns it.
 */
public class DownLoadImageResult {
    public String url;

    public DownLoadImageResult(String url) {
        this.url = url;
    }
}
