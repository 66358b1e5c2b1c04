package com.bytedance.ttgame.module.im.api.listener;

/**
 * The result of a voice message's upload.
 */
public interface IMVoiceUploadListener {
    void onError(int errorCode, String errorDescription);

    void onUploadSuccess(String voiceId);
}
