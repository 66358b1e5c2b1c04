package com.bytedance.ttgame.module.im.api.model;

/**
 * The image of an image message: the original and its preview and thumb versions.
 */
public class MsgImgData {
    public String localPath;
    /**
     * Image format, e.g. "jpg".
     */
    public String type;
    public String mimeType;
    public String md5;
    public String originUrl;
    public int imageWidth;
    public int imageHeight;
    public String previewUrl;
    public int previewWidth;
    public int previewHeight;
    public String thumbUrl;
    public int thumbWidth;
    public int thumbHeight;
}
