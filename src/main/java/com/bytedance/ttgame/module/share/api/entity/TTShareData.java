/*
 * Bundles what one share request needs: the Activity, a panel id, a strategy string, the content
 * model and two callbacks. It offers public fields, getters and setters, and a Builder. The
 * implicit public constructor lets callers use new as well. build returns the Builder's single
 * instance, and ShareService takes this type through shareContent and shareContentSilent.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.OnTTPanelActionCallback;

/**
 * 分享数据
 */
public class TTShareData {

    /**
     * 使用的Activity
     */
    public Activity mActivity;

    /**
     * 面板ID
     */
    public String mPanelId;

    /**
     * 分享策略
     */
    public String mShareStrategy;

    /**
     * 分享内容model
     */
    public TTShareContentModel mShareContentModel;

    /**
     * 分享事件回调
     */
    public TTShareEventCallback mEventCallBack;

    /**
     * 面板事件回调
     */
    public OnTTPanelActionCallback mPanelActionCallback;

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public String getPanelId() {
        return mPanelId;
    }

    public void setPanelId(String panelId) {
        mPanelId = panelId;
    }

    public String getShareStrategy() {
        return mShareStrategy;
    }

    public void setShareStrategy(String shareStrategy) {
        mShareStrategy = shareStrategy;
    }

    /**
     * Returns null when nothing has been set. Unlike the extended model getter in
     * TTShareContentModel, this getter supplies no default.
     */
    public TTShareContentModel getShareContentModel() {
        return mShareContentModel;
    }

    public void setShareContentModel(TTShareContentModel shareContentModel) {
        mShareContentModel = shareContentModel;
    }

    public TTShareEventCallback getEventCallBack() {
        return mEventCallBack;
    }

    public void setEventCallBack(TTShareEventCallback eventCallBack) {
        mEventCallBack = eventCallBack;
    }

    public OnTTPanelActionCallback getPanelActionCallback() {
        return mPanelActionCallback;
    }

    public void setPanelActionCallback(OnTTPanelActionCallback panelActionCallback) {
        mPanelActionCallback = panelActionCallback;
    }

    public static class Builder {

        /**
         * A single TTShareData is created with the Builder, and every setter writes into it
         * directly.
         */
        public TTShareData mShareContent;

        public Builder() {

            mShareContent = new TTShareData();
        }

        public Builder setActivity(Activity activity) {
            mShareContent.mActivity = activity;
            return this;
        }

        public Builder setPanelId(String panelId) {
            mShareContent.mPanelId = panelId;
            return this;
        }

        public Builder setShareStrategy(String shareStrategy) {
            mShareContent.mShareStrategy = shareStrategy;
            return this;
        }

        public Builder setShareContentModel(TTShareContentModel shareContentModel) {
            mShareContent.mShareContentModel = shareContentModel;
            return this;
        }

        /**
         * Stores the callback in mEventCallBack, which getEventCallBack reads back.
         */
        public Builder setEventCallback(TTShareEventCallback eventCallback) {
            mShareContent.mEventCallBack = eventCallback;
            return this;
        }

        public Builder setPanelActionCallback(OnTTPanelActionCallback panelActionCallback) {
            mShareContent.mPanelActionCallback = panelActionCallback;
            return this;
        }

        /**
         * Returns the same instance each time, so later setter calls on this Builder also change
         * objects already returned.
         */
        public TTShareData build() {

            return mShareContent;
        }
    }

}
