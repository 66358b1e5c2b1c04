/*
 * Reports a voice upload's outcome: the server voice id, or an error.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

/**
 * 语音上传监听器
 */
public interface IUploadVoiceListener {
    void onUploadSuccess(String voiceId);

    void onError(GSDKError error);
}
