package com.bytedance.ttgame.module.asr.voice;

import android.app.Activity;

import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;

import java.util.List;

import gsdk.impl.asr.DEFAULT.VoiceMessageManager;
import gsdk.impl.asr.DEFAULT.VoiceService;

/**
 * The voice messages of speech recognition: plays voices by id and uploads the recordings the
 * recognition engine wrote. SpeechRecognitionService creates it and calls initWithConfig before
 * anything else.
 */
public class VoiceMessageService implements IVoiceMessageService, VoiceService {

    public VoiceMessageConfig config;
    public VoiceMessageManager manager;

    public void initWithConfig(Activity activity, VoiceMessageConfig config) {
        this.config = config;
        this.manager = new VoiceMessageManager(activity, this);
    }

    /**
     * Plays the voices one after the other.
     */
    public void play(List<String> voiceIds) {
        manager.playVoices(voiceIds);
    }

    public void stop() {
        manager.stopPlayback();
    }

    /**
     * Uploads the recording with this local id; the server's voice id comes back through the
     * listener. Called on the main thread, where the upload result is observed.
     */
    public void uploadVoice(String voiceId, IUploadVoiceListener listener) {
        manager.uploadVoice(new VoiceInfo(0, voiceId), listener);
    }

    @Override
    public void uploadAudioFile(String voiceId, IUploadVoiceListener listener) {
        manager.listenUploadResult(new VoiceInfo(0, voiceId), listener);
    }

    @Override
    public VoiceMessageConfig getConfig() {
        return config;
    }

    @Override
    public boolean isActive() {
        return config != null;
    }
}
