package com.bytedance.ttgame.module.voice;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.core.SdkConfig;

import java.util.List;

import gsdk.impl.voice.DEFAULT.VoiceError;
import gsdk.impl.voice.DEFAULT.VoiceMessageManager;
import gsdk.impl.voice.DEFAULT.VoiceService;

/**
 * Voice messages: records, uploads, downloads and plays them through VoiceMessageManager, which
 * initWithConfig creates; every other call needs it. Events go to the config's listeners.
 */
public class VoiceMessageService implements IVoiceMessageService, VoiceService {

    public VoiceMessageConfig config;
    public VoiceMessageManager manager;

    /**
     * The boot task's call. Nothing is set up before a game's initWithConfig.
     */
    public void onInit(Context context, SdkConfig sdkConfig) {
    }

    @Override
    public void initWithConfig(Activity activity, VoiceMessageConfig config) {
        this.config = config;
        this.manager = new VoiceMessageManager(activity, this);
    }

    @Override
    public void play(String voiceId) {
        manager.playVoiceById(voiceId);
    }

    @Override
    public void play(List<String> voiceIds) {
        manager.playQueue(voiceIds);
    }

    @Override
    public void stop() {
        manager.stopPlaying();
    }

    @Override
    public void beginRecord() {
        manager.startRecording();
    }

    @Override
    public void cancelRecord() {
        manager.cancelRecording();
    }

    @Override
    public void endRecordAndUpload() {
        manager.setUploadMode(true);
    }

    @Override
    public void endRecordWithoutUpload() {
        manager.setUploadMode(false);
    }

    @Override
    public void uploadAudioFile(String uniqueId, IUploadVoiceListener listener) {
        // -104: the game has not initialised voice messages yet (the IM voice message reads it so).
        if (manager == null) {
            listener.onError(VoiceError.create(-104, "voice message service not initialized"));
            return;
        }
        manager.uploadVoiceRemote(new VoiceInfo(0, uniqueId), listener);
    }

    @Override
    public void fetchVoiceLocalPathByVid(String voiceId) {
        manager.uploadVoiceRemote(voiceId);
    }

    @Override
    public void release() {
        manager.release();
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
