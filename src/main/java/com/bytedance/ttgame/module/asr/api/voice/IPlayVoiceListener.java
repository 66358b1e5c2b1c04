package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

import java.io.File;

/**
 * 语音消息播放监听器
 */
public interface IPlayVoiceListener {
    /**
     * 播放开始回调
     *
     * @param voiceId 语音id
     */
    default void onStart(String voiceId) {

    }

    /**
     * 播放完成回调
     *
     * @param voiceId 语音id
     */
    default void onComplete(String voiceId) {

    }

    /**
     * 播放过程发生错误时回调
     *
     * @param error {@link GSDKError}
     */
    default void onError(GSDKError error) {

    }

    /**
     * 下载成功回调
     *
     * @param voiceId   语音id
     * @param audioFile 音频文件
     */
    default void onDownLoadSuccess(String voiceId, File audioFile) {

    }
}
