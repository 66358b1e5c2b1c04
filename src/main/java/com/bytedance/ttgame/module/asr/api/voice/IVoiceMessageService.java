package com.bytedance.ttgame.module.asr.api.voice;

/**
 * Voice messages recorded by speech recognition.
 */
public interface IVoiceMessageService {
    /**
     * Uploads the recording with the given local id; the server's voice id comes back through
     * the listener.
     */
    void uploadAudioFile(String voiceId, IUploadVoiceListener listener);
}
