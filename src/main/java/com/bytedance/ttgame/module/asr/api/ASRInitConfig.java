/*
 * Holds the settings for initializing speech recognition: the host Activity, a voice playback
 * mode, a recognition language and two listeners. Both constructors store their arguments in
 * public fields that the getters read back. The four-argument constructor leaves language at
 * LANGUAGE_ZH.
 */
package com.bytedance.ttgame.module.asr.api;

import android.app.Activity;

import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;

import org.jetbrains.annotations.NotNull;

public class ASRInitConfig {
    /**
     * 默认使用中文识别
     */
    public static final int LANGUAGE_ZH = 0;
    /**
     * 英文语音识别
     */
    public static final int LANGUAGE_EN = 1;

    /**
     * Values meant for playMode; neither constructor checks that playMode is one of them.
     */
    public static final int PLAY_MODE_DEFAULT = 0;
    public static final int PLAY_MODE_SPEAKERPHONE = 1;

    /**
     * Defaults to LANGUAGE_ZH (0); only the five-argument constructor changes it, with no check
     * that the value is one of the two constants.
     */
    public int language = LANGUAGE_ZH;

    //当前Activity
    public Activity mActivity;
    //语音播放模式 外放 扬声器（{@link #PLAY_MODE_DEFAULT} || {@link #PLAY_MODE_SPEAKERPHONE} ）
    public int playMode;
    //asr内部各阶段回调与错误信息的监听器
    public ISpeechRecognitionListener mInitListener;
    //语音消息播放状态回调监听
    public IPlayVoiceListener mPlayVoiceListener;

    //此播放模式默认使用中文识别
    public ASRInitConfig(@NotNull Activity activity, @NotNull int playMode, @NotNull ISpeechRecognitionListener recognitionlistener, @NotNull IPlayVoiceListener voiceListener) {
        this.mActivity = activity;
        this.playMode = playMode;
        this.mInitListener = recognitionlistener;
        this.mPlayVoiceListener = voiceListener;
    }

    /**
     * Same as the four-argument constructor plus an explicit language, e.g. LANGUAGE_EN (1) for
     * English recognition.
     */
    public ASRInitConfig(@NotNull Activity activity, @NotNull int playMode, @NotNull int language, @NotNull ISpeechRecognitionListener recognitionlistener, @NotNull IPlayVoiceListener voiceListener) {
        this.mActivity = activity;
        this.playMode = playMode;
        this.language = language;
        this.mInitListener = recognitionlistener;
        this.mPlayVoiceListener = voiceListener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getLanguage(){
        return language;
    }

    public ISpeechRecognitionListener getInitListener() {
        return mInitListener;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }
}
