/*
 * Holds the extra parameters for a share: a list of hashtags, micro app info and anchor info. Four
 * constructors fill different subsets of these, and any field a constructor does not set stays
 * null until a setter assigns it.
 */
package com.bytedance.ttgame.module.share.api.entity;

import java.util.ArrayList;

public class TTShareDouYinExtendModel {

    /**
     * 话题
     */
    public ArrayList<String> mHashTag;

    /**
     * 抖音小程序
     */
    public TTDYMicroAppInfo mDyMicroAppInfo;

    /**
     * 抖音锚点信息
     */
    public TTDYAnchorAppInfo mDyAnchorAppInfo;

    /**
     * @param hashTag 话题
     * @param dyMicroAppInfo 小程序的配置
     * @param dyAnchorAppInfo 锚点信息
     */
    public TTShareDouYinExtendModel(ArrayList<String> hashTag, TTDYMicroAppInfo dyMicroAppInfo, TTDYAnchorAppInfo dyAnchorAppInfo) {
        // Keeps a reference to the caller's list, not a copy, so later changes to that list show
        // up here.
        mHashTag = hashTag;
        mDyMicroAppInfo = dyMicroAppInfo;
        mDyAnchorAppInfo = dyAnchorAppInfo;
    }

    /**
     * 带锚点信息的构造方法
     *
     * @param hashTag 话题
     * @param dyAnchorAppInfo 锚点信息
     */
    public TTShareDouYinExtendModel(ArrayList<String> hashTag, TTDYAnchorAppInfo dyAnchorAppInfo) {
        // mDyMicroAppInfo is left null with this constructor.
        mHashTag = hashTag;
        mDyAnchorAppInfo = dyAnchorAppInfo;
    }

    /**
     * 普通的分享内容
     *
     * @param hashTag 话题
     */
    public TTShareDouYinExtendModel(ArrayList<String> hashTag) {
        mHashTag = hashTag;
    }

    /**
     * Leaves every field null. This is the empty model that TTShareContentModel returns when none
     * has been set.
     */
    public TTShareDouYinExtendModel() {

    }

    public ArrayList<String> getHashTag() {
        return mHashTag;
    }

    public void setHashTag(ArrayList<String> hashTag) {
        mHashTag = hashTag;
    }

    public TTDYMicroAppInfo getDyMicroAppInfo() {
        return mDyMicroAppInfo;
    }

    public void setDyMicroAppInfo(TTDYMicroAppInfo dyMicroAppInfo) {
        mDyMicroAppInfo = dyMicroAppInfo;
    }

    public TTDYAnchorAppInfo getDyAnchorAppInfo() {
        return mDyAnchorAppInfo;
    }

    public void setDyAnchorAppInfo(TTDYAnchorAppInfo dyAnchorAppInfo) {
        mDyAnchorAppInfo = dyAnchorAppInfo;
    }
}
