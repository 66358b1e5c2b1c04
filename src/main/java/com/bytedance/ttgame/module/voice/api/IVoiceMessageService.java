package com.bytedance.ttgame.module.voice.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;

/**
 * Records, uploads, downloads and plays voice messages. Events go to the listeners of the
 * VoiceMessageConfig given to initWithConfig.
 */
public interface IVoiceMessageService extends IModuleApi {
    void initWithConfig(Activity activity, VoiceMessageConfig config);

    /**
     * Plays one voice message, downloading it first if it is not cached.
     */
    void play(String voiceId);

    /**
     * Plays the voice messages one after another.
     */
    void play(List<String> voiceIds);

    void stop();

    void beginRecord();

    void cancelRecord();

    /**
     * Ends the recording and uploads it; the voice id comes through IRecordVoiceListener.
     */
    void endRecordAndUpload();

    /**
     * Ends the recording and keeps it local; its unique id comes through
     * IRecordVoiceListener.onComplete(long, String).
     */
    void endRecordWithoutUpload();

    /**
     * Uploads a recording kept by endRecordWithoutUpload.
     */
    void uploadAudioFile(String uniqueId, IUploadVoiceListener listener);

    /**
     * Downloads the voice message if needed; the local path comes through IFetchVoiceListener.
     */
    void fetchVoiceLocalPathByVid(String voiceId);

    void release();
}
