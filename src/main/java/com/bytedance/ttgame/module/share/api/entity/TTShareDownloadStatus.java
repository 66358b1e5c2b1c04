package com.bytedance.ttgame.module.share.api.entity;

/**
 * 下载状态
 */
public enum TTShareDownloadStatus {
    /**
     * START marks the beginning of a download. SUCCESS, FAILED and CANCELED are its end states.
     */
    START,//开始
    SUCCESS,//下载成功
    FAILED,//下载失败
    CANCELED;//下载取消
}
