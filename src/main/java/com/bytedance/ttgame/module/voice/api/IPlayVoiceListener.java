/*
 * Every playback event has an empty default, so a listener overrides only the events it needs.
 */
package com.bytedance.ttgame.module.voice.api;

import com.bytedance.ttgame.base.GSDKError;

import java.io.File;

/**
 * 语音消息播放监听器
 */
public interface IPlayVoiceListener {
    default void onStart(String voiceId) {
    }

    default void onComplete(String voiceId) {
    }

    default void onError(GSDKError error) {
    }

    default void onDownLoadSuccess(String voiceId, File audioFile) {
    }
}
