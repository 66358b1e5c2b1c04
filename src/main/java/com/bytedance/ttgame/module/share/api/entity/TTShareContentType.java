package com.bytedance.ttgame.module.share.api.entity;

/**
 * 分享内容类型
 */

public enum TTShareContentType {

    /**
     * 网页
     */
    H5,

    /**
     * 文字
     */
    TEXT,

    /**
     * 图片
     */
    IMAGE,

    /**
     * 文字+图片
     */
    TEXT_IMAGE,

    /**
     * 视频
     */
    VIDEO,

    /**
     * 文件
     */
    FILE,

    /**
     * 小程序
     */
    MINI_APP,

    /**
     * ALL is the default for TTShareContentModel.mShareContentType when no type is set.
     */
    ALL


}
