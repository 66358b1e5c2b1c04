package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;

import java.util.List;

/**
 * Speech recognition: records from the microphone, recognizes the speech and uploads the
 * recording as a voice message. Results go to the ISpeechRecognitionListener given in init.
 */
public interface ISpeechRecognitionService extends IModuleApi {
    void init(ASRInitConfig initConfig);

    void startRecord();

    /**
     * Ends the recording; the final result arrives through finalResultSuccess/finalResultFailed.
     */
    void stopRecord();

    void cancelRecord();

    void unInit();

    /**
     * The voice-message service behind the recordings, or null before init.
     */
    IVoiceMessageService getVoiceMessageService();

    void playVoice(List<String> voiceIds);

    void stopVoice();
}
