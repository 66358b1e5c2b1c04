package com.bytedance.ttgame.module.voice.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * 获取语音本地路径监听器
 */
public interface IFetchVoiceListener {
    /**
     * localPath is empty when the voice could not be fetched; error then says why.
     */
    void onAudioFinishFetchVid(String voiceId, String localPath, GSDKError error);
}
