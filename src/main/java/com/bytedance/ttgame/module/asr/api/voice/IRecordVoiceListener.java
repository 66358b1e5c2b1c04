package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

/**
 * 语音录制监听器
 */
public interface IRecordVoiceListener {
    default void onStart() {
    }

    default void onAudioVolume(double volume) {
    }

    default void onError(GSDKError error) {
    }

    /**
     * Time left before the recording limit, in milliseconds.
     */
    default void onTick(long leftTimeMs) {
    }

    default void onTickFinish() {
    }

    default void onComplete(long durationMs) {
    }

    /**
     * Recording finished without upload; uniqueId names the local recording.
     */
    default void onComplete(long durationMs, String uniqueId) {
    }

    default void onUploadSuccess(String voiceId) {
    }

    default void onUploadSuccess(VoiceInfo voiceInfo) {
    }
}
