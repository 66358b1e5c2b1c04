package com.bytedance.ttgame.module.im.api.bridge.model;

/**
 * An image message's picture as the bridge hands it to a page.
 */
public class GMIMImage {
    public String originImageURL;
    public int imageWidth;
    public int imageHeight;
    public String originMD5;
    public String mimeType;
    public String imageFormat;
    public int previewImageWidth;
    public int previewImageHeight;
    public String previewImageURL;
    public int thumbImageWidth;
    public int thumbImageHeight;
    public String thumbImageURL;
}
