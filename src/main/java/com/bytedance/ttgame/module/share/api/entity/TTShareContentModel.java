/*
 * Holds the content of one share: the target item type, the content type (which starts as ALL),
 * image and video URLs, a thumbnail, title, web page URL, description, a bitmap and the extended
 * model. The constructor is private, so instances come only from Builder. Builder writes the
 * fields directly and build returns that same object. Because the fields are public and have
 * setters, the object can still be changed after build.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/**
 * 分享内容
 */

public class TTShareContentModel {

    /**
     * 分享方
     */
    public TTShareItemType mShareType;

    /**
     * 分享内容的类型
     */
    public TTShareContentType mShareContentType = TTShareContentType.ALL;

    /**
     * 大图
     */
    public String mImageUrl;

    /**
     * 缩略图
     */

    public Bitmap mThumbImage;

    /**
     * 本地视频url 或者视频链接
     */
    public String mVideoUrl;

    /**
     * 分享标题
     */
    public String mTitle;
    /**
     * 链接分享时的 web page url
     */
    public String mWebPageUrl;
    /**
     * 内容描述
     */
    public String mDesc;

    /**
     * 直接分享的图片
     */
    public Bitmap mImage;

    /**
     * 抖音分享, 额外参数
     */
    public TTShareDouYinExtendModel mShareDouYinExtendModel;

    /**
     * Private, so Builder is the only way to create an instance. All fields start null except the
     * content type, which starts as ALL.
     */
    private TTShareContentModel() {

    }

    public TTShareItemType getShareType() {
        return mShareType;
    }

    public void setShareType(TTShareItemType shareType) {
        mShareType = shareType;
    }

    public TTShareContentType getShareContentType() {
        return mShareContentType;
    }

    public void setShareContentType(TTShareContentType mShareContentType) {
        this.mShareContentType = mShareContentType;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public Bitmap getThumbImage() {
        return mThumbImage;
    }

    public void setThumbImage(Bitmap thumbImage) {
        mThumbImage = thumbImage;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getWebPageUrl() {
        return mWebPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        mWebPageUrl = webPageUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public TTShareDouYinExtendModel getShareDouYinExtendModel() {
        // When the field is unset, a new empty model is returned on each call and is never stored,
        // so changes made to it are lost. Callers never receive null from this getter.
        if (mShareDouYinExtendModel == null) {
            return new TTShareDouYinExtendModel();
        }
        return mShareDouYinExtendModel;
    }

    public void setShareDouYinExtendModel(TTShareDouYinExtendModel shareDouYinExtendModel) {
        mShareDouYinExtendModel = shareDouYinExtendModel;
    }


    public static class Builder {

        /**
         * Public and created once per Builder. Each setter changes this same object, not a copy.
         */
        public TTShareContentModel mShareContentModel;

        public Builder() {
            mShareContentModel = new TTShareContentModel();
        }

        /**
         * 设置分享的方式
         *
         * @param shareType 分享的方式
         * @return Builder
         */
        public Builder setShareType(TTShareItemType shareType) {
            mShareContentModel.mShareType = shareType;
            return this;
        }

        /**
         * Passing null replaces the default of ALL with null.
         */
        public Builder setShareContentType(TTShareContentType shareContentType) {
            mShareContentModel.mShareContentType = shareContentType;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            mShareContentModel.mImageUrl = imageUrl;
            return this;
        }

        /**
         * 设置缩略图
         *
         * @param bitmap bitmap
         * @return Builder
         */
        public Builder setThumbImage(Bitmap bitmap) {
            mShareContentModel.mThumbImage = bitmap;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            mShareContentModel.mVideoUrl = videoUrl;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            // Writes the same field as setVideoUrl, so the last call wins. For example,
            // setVideoUrl("a") followed by setVideoPath("b") leaves mVideoUrl as "b".
            mShareContentModel.mVideoUrl = videoPath;
            return this;
        }

        public Builder setTitle(String title) {
            mShareContentModel.mTitle = title;
            return this;
        }

        public Builder setWebPageUrl(String url) {
            mShareContentModel.mWebPageUrl = url;
            return this;
        }

        public Builder setDesc(String desc) {
            mShareContentModel.mDesc = desc;
            return this;
        }

        public Builder setImage(Bitmap bitmap) {
            mShareContentModel.mImage = bitmap;
            return this;
        }

        public Builder setShareDouYinExtendModel(TTShareDouYinExtendModel shareDouYinExtendModel) {
            mShareContentModel.mShareDouYinExtendModel = shareDouYinExtendModel;
            return this;
        }

        /**
         * Returns the builder's own instance every time. Setter calls made on the builder after
         * build change an object that has already been handed out.
         */
        public TTShareContentModel build() {

            return mShareContentModel;
        }


    }
}
