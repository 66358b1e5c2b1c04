/*
 * Holds the inputs for one share request: target platform, title, text and URLs, an in-memory
 * bitmap, token and mini-app data, panel settings and an event callback. The constructor is
 * private, so instances come only from the nested Builder, whose setters write straight into one
 * model and return the builder for chaining. build() hands back that same object, and the outer
 * getters and setters keep working on it afterwards. The content type starts as ALL and ends as
 * whatever the last only-share setter or setShareContentType call wrote. toString prints every
 * field.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import java.util.ArrayList;

import org.json.JSONObject;

public class TTShareModel {


    /**
     * Target platform; TTShareItemType.getChannel turns it into a channel string, e.g. WX into
     * "wechat".
     */
    public TTShareItemType mShareType;

    /**
     * Written by both setImageUrl and setThumbnailUrl, on the model and on the builder, and read
     * by both getImageUrl and getThumbnailUrl, so whichever of those setters ran last decides the
     * value.
     */
    public String mImageUrl;

    public String mVideoUrl;

    public boolean mIsVideo;

    /**
     * 二维码图片url
     */
    public String mQrcodeImageUrl;

    /**
     * 隐藏二维码的图片url
     */
    public String mHiddenImageUrl;

    public String mTitle;

    public String mTargetUrl;

    public String mText;

    public String mShareStrategy;

    public TTTokenShareInfo mTokenShareInfo;

    /**
     * Held by reference: the model keeps the caller's Bitmap object itself, so recycling it
     * elsewhere affects this model too.
     */
    public Bitmap mImage;

    /*仅分享图片*/
    public boolean mIsOnlyShareImage;

    /*仅分享文本*/
    public boolean mIsOnlyShareText;

    /*仅分享视频*/
    public boolean mIsOnlyShareVideo;

    /*仅分享h5*/
    public boolean mIsOnlyShareH5;

    public TTShareEventCallback mEventCallBack;

    /**
     * Has a getter but no model setter; it is filled through Builder.setExtraParams or by writing
     * the public field.
     */
    public String mExtraParams;

    /**
     * Stored by reference, so later changes to the caller's list show up here.
     */
    public ArrayList<String> mHashTag;

    public TTDYMicroAppInfo mDyMicroAppInfo;

    public TTDYAnchorAppInfo mDyAnchorAppInfo;


    public JSONObject mRequestData;

    public String mPanelId;

    public boolean mIsDisableGetShareInfo;

    public boolean mIsForceUpdate;

    public String mResourceId;

    /**
     * Starts as ALL; each only-share setter and setShareContentType overwrite it.
     */
    public TTShareContentType mShareContentType = TTShareContentType.ALL;

    /**
     * Private, so only the nested Builder can create instances.
     */
    private TTShareModel() {}

    public boolean isOnlyShareImage() {
        return mIsOnlyShareImage;
    }

    /**
     * The type becomes IMAGE whatever the argument, so setIsOnlyShareImage(false) still leaves the
     * content type at IMAGE.
     */
    public void setIsOnlyShareImage(boolean mIsOnlyShareImage) {
        this.mIsOnlyShareImage = mIsOnlyShareImage;
        this.mShareContentType = TTShareContentType.IMAGE;
    }

    public boolean isOnlyShareText() {
        return mIsOnlyShareText;
    }

    /**
     * Same pattern as the image setter: TEXT is stored whatever the argument. The video and H5
     * flags have getters here but are set through the builder or the public fields.
     */
    public void setIsOnlyShareText(boolean mIsOnlyShareText) {
        this.mIsOnlyShareText = mIsOnlyShareText;
        this.mShareContentType = TTShareContentType.TEXT;
    }

    public boolean isOnlyShareVideo() {
        return mIsOnlyShareVideo;
    }

    public boolean isOnlyShareH5() {
        return mIsOnlyShareH5;
    }

    public TTShareEventCallback getEventCallBack() {
        return mEventCallBack;
    }

    public void setEventCallBack(TTShareEventCallback mEventCallBack) {
        this.mEventCallBack = mEventCallBack;
    }

    public String getExtraParams() {
        return mExtraParams;
    }

    public ArrayList<String> getHashTag() {
        return mHashTag;
    }

    public void setHashTag(ArrayList<String> mHashTag) {
        this.mHashTag = mHashTag;
    }

    public TTDYMicroAppInfo getDyMicroAppInfo() {
        return mDyMicroAppInfo;
    }

    public void setDyMicroAppInfo(TTDYMicroAppInfo mDyMicroAppInfo) {
        this.mDyMicroAppInfo = mDyMicroAppInfo;
    }

    public TTDYAnchorAppInfo getDyAnchorAppInfo() {
        return mDyAnchorAppInfo;
    }

    public void setDyAnchorAppInfo(TTDYAnchorAppInfo mDyAnchorAppInfo) {
        this.mDyAnchorAppInfo = mDyAnchorAppInfo;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    /**
     * Stores into mTargetUrl, which getTargetUrl returns; there is no separate link field.
     */
    public void setLinkUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getShareStrategy() {
        return mShareStrategy;
    }

    public void setShareStrategy(@NonNull String mShareStrategy) {
        this.mShareStrategy = mShareStrategy;
    }

    public TTTokenShareInfo getTokenShareInfo() {
        return mTokenShareInfo;
    }

    public void setTokenShareInfo(TTTokenShareInfo mTokenShareInfo) {
        this.mTokenShareInfo = mTokenShareInfo;
    }

    public TTShareItemType getShareType() {
        return mShareType;
    }

    public void setShareType(TTShareItemType mPlatform) {
        this.mShareType = mPlatform;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Reads the same field as getImageUrl; no separate thumbnail URL is kept.
     */
    public String getThumbnailUrl() {
        return mImageUrl;
    }

    public void setThumbnailUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public String getQrcodeImageUrl() {
        return mQrcodeImageUrl;
    }

    public void setQrcodeImageUrl(String mQrcodeImageUrl) {
        this.mQrcodeImageUrl = mQrcodeImageUrl;
    }

    public String getHiddenImageUrl() {
        return mHiddenImageUrl;
    }

    public void setHiddenImageUrl(String mHiddenImageUrl) {
        this.mHiddenImageUrl = mHiddenImageUrl;
    }

    public JSONObject getRequestData() {
        return mRequestData;
    }

    public void setRequestData(JSONObject mRequestData) {
        this.mRequestData = mRequestData;
    }

    public String getPanelId() {
        return mPanelId;
    }

    public void setPanelId(String mPanelId) {
        this.mPanelId = mPanelId;
    }

    public boolean isDisableGetShareInfo() {
        return mIsDisableGetShareInfo;
    }

    public void setIsDisableGetShareInfo(boolean mIsDisableGetShareInfo) {
        this.mIsDisableGetShareInfo = mIsDisableGetShareInfo;
    }

    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public void setIsForceUpdate(boolean mIsForceUpdate) {
        this.mIsForceUpdate = mIsForceUpdate;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public void setResourceId(String mResourceId) {
        this.mResourceId = mResourceId;
    }

    public TTShareContentType getShareContentType() { return mShareContentType; }

    /**
     * Replaces the type without touching the four only-share flags: after setIsOnlyShareText(true)
     * then setShareContentType(ALL), isOnlyShareText() stays true while the type is ALL.
     */
    public void setShareContentType(TTShareContentType mContentType) {
        mShareContentType = mContentType;
    }


    /**
     * todo
     * 新增字段时
     * 还需：
     * 1、设置名字
     * 2、加入setter
     * 3、toString
     */
    public static class Builder {

        /**
         * The model under construction; public, so callers can also write its fields directly, and
         * it is the very object build() returns.
         */
        public TTShareModel shareModel;

        /**
         * Each Builder creates one model up front, so every setter call on that builder mutates
         * this single instance.
         */
        public Builder() {
            shareModel = new TTShareModel();
        }

        //仅分享图片
        public Builder setIsOnlyShareImage(boolean isOnlyShareImage) {
            // Records the flag and switches the type to IMAGE. All only-share setters write the
            // one shared type, so after setIsOnlyShareImage(true).setIsOnlyShareText(true) both
            // flags are true but the type ends as TEXT.
            shareModel.mIsOnlyShareImage = isOnlyShareImage;
            shareModel.mShareContentType = TTShareContentType.IMAGE;
            return this;
        }

        //仅分享文本
        public Builder setIsOnlyShareText(boolean isOnlyShareText) {
            // The type becomes TEXT whatever the argument.
            shareModel.mIsOnlyShareText = isOnlyShareText;
            shareModel.mShareContentType = TTShareContentType.TEXT;
            return this;
        }

        //仅分享视频
        public Builder setIsOnlyShareVideo(boolean isOnlyShareVideo) {
            // The type becomes VIDEO whatever the argument; besides the public field, this is the
            // way to set the video flag, since the model has no setter for it.
            shareModel.mIsOnlyShareVideo = isOnlyShareVideo;
            shareModel.mShareContentType = TTShareContentType.VIDEO;
            return this;
        }

        //仅分享h5
        public Builder setIsOnlyShareH5(boolean isOnlyShareH5) {
            // The type becomes H5 whatever the argument, replacing any type an earlier only-share
            // call wrote.
            shareModel.mIsOnlyShareH5 = isOnlyShareH5;
            shareModel.mShareContentType = TTShareContentType.H5;
            return this;
        }

        //分享完成callback
        public Builder setEventCallBack(TTShareEventCallback eventCallBack) {
            shareModel.mEventCallBack = eventCallBack;
            return this;
        }

        //分享图片
        public Builder setImage(Bitmap image) {
            shareModel.mImage = image;
            return this;
        }

        //分享标题
        public Builder setTitle(String title) {
            shareModel.mTitle = title;
            return this;
        }

        //分享链接
        public Builder setLinkUrl(String linkUrl) {
            shareModel.mTargetUrl = linkUrl;
            return this;
        }

        //分享文本
        public Builder setText(String text) {
            shareModel.mText = text;
            return this;
        }

        //分享策略
        public Builder setShareStrategy(@NonNull String strategy) {
            shareModel.mShareStrategy = strategy;
            return this;
        }

        /**
         * 分享Token信息
         */
        public Builder setTokenShareInfo(TTTokenShareInfo shareInfo) {
            shareModel.mTokenShareInfo = shareInfo;
            return this;
        }

        //分享平台类型
        public Builder setShareType(TTShareItemType type) {
            shareModel.mShareType = type;
            return this;
        }

        //缩略图url
        public Builder setThumbnailUrl(String url) {
            // Writes mImageUrl, the same field as setImageUrl, so calling both keeps only the
            // later URL.
            shareModel.mImageUrl = url;
            return this;
        }

        //图片url
        public Builder setImageUrl(String url) {
            shareModel.mImageUrl = url;
            return this;
        }

        //视频url
        public Builder setVideoUrl(String url) {
            shareModel.mVideoUrl = url;
            return this;
        }

        //二维码url
        public Builder setQrcodeImageUrl(String url) {
            shareModel.mQrcodeImageUrl = url;
            return this;
        }

        //不带二维码的图片url
        public Builder setHiddenImageUrl(String url) {
            shareModel.mHiddenImageUrl = url;
            return this;
        }

        //透传字段
        public Builder setExtraParams(String extraParams) {
            shareModel.mExtraParams = extraParams;
            return this;
        }

        //分享Hashtag
        public Builder setHashTag(ArrayList<String> hashTag) {
            // The list is kept by reference, not copied.
            shareModel.mHashTag = hashTag;
            return this;
        }

        //设置TTDYMicroAppInfo
        public Builder setTTDYMicroAppInfo(TTDYMicroAppInfo info) {
            shareModel.mDyMicroAppInfo = info;
            return this;
        }

        //设置TTDYAnchorAppInfo
        public Builder setTTDYAnchorAppInfo(TTDYAnchorAppInfo info) {
            shareModel.mDyAnchorAppInfo = info;
            return this;
        }

        //设置resourceId字段
        public Builder setResourceId(String mResourceId) {
            shareModel.mResourceId = mResourceId;
            return this;
        }

        //设置是否强制更新
        public Builder setIsForceUpdate(boolean isForceUpdate) {
            shareModel.mIsForceUpdate = isForceUpdate;
            return this;
        }

        //设置是否禁用getShareInfo
        public Builder setIsDisableGetShareInfo(boolean isDisableGetShareInfo) {
            shareModel.mIsDisableGetShareInfo = isDisableGetShareInfo;
            return this;
        }

        //设置panelId字段
        public Builder setPanelId(String panelId) {
            shareModel.mPanelId = panelId;
            return this;
        }

        //设置mRequestData
        public Builder setRequestData(JSONObject requestData) {
            shareModel.mRequestData = requestData;
            return this;
        }

        //分享内容类型
        public Builder setShareContentType(TTShareContentType contentType) {
            // Sets the type directly. Called after any only-share setter, it wins; called before
            // one, that setter overwrites it.
            shareModel.mShareContentType = contentType;
            return this;
        }

        /**
         * Returns the builder's own model, not a copy, so calling build twice yields the same
         * object and any later builder call still changes a model already handed out.
         */
        public TTShareModel build() {
            return shareModel;
        }
    }

    /**
     * Prints every field, including mImage and mEventCallBack through their own toString; string
     * fields are wrapped in quotes, so a null title prints as mTitle='null'.
     */
    @Override
    public String toString() {
        return "TTShareModel{" +
                "mShareType=" + mShareType +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mIsVideo=" + mIsVideo +
                ", mQrcodeImageUrl='" + mQrcodeImageUrl + '\'' +
                ", mHiddenImageUrl='" + mHiddenImageUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mTargetUrl='" + mTargetUrl + '\'' +
                ", mText='" + mText + '\'' +
                ", mShareStrategy='" + mShareStrategy + '\'' +
                ", mTokenShareInfo=" + mTokenShareInfo +
                ", mImage=" + mImage +
                ", mIsOnlyShareImage=" + mIsOnlyShareImage +
                ", mIsOnlyShareText=" + mIsOnlyShareText +
                ", mIsOnlyShareVideo=" + mIsOnlyShareVideo +
                ", mIsOnlyShareH5=" + mIsOnlyShareH5 +
                ", mEventCallBack=" + mEventCallBack +
                ", mExtraParams='" + mExtraParams + '\'' +
                ", mHashTag=" + mHashTag +
                ", mDyMicroAppInfo=" + mDyMicroAppInfo +
                ", mDyAnchorAppInfo=" + mDyAnchorAppInfo +
                ", mRequestData=" + mRequestData +
                ", mPanelId='" + mPanelId + '\'' +
                ", mIsDisableGetShareInfo=" + mIsDisableGetShareInfo +
                ", mIsForceUpdate=" + mIsForceUpdate +
                ", mResourceId='" + mResourceId + '\'' +
                ", mShareContentType=" + mShareContentType +
                '}';
    }
}
