package com.bytedance.ttgame.module.im.api.listener;

/**
 * Uploads the voice of a voice message.
 */
public interface IMVoiceUploader {
    void upload(String voiceId, IMVoiceUploadListener listener);
}
