/*
 * Holds the voice module settings: a token, the storage path, the file expiry as an amount plus a
 * TimeUnit, the play mode and three listener callbacks. A config is created only through the
 * nested Builder, because the constructor is private. The constructor copies each Builder field
 * once, but the public fields can still be reassigned afterwards. A new Builder starts with an
 * expiry of 30 days and PLAY_MODE_DEFAULT. Its copy constructor seeds it from an existing config,
 * so a variant can be made by calling only the setters that differ. Every setter returns the
 * Builder for chaining.
 */
package com.bytedance.ttgame.module.voice.api;

import java.util.concurrent.TimeUnit;

/**
 * 语音模块配置
 */
public class VoiceMessageConfig {

    /**
     * Values for mPlayMode. setPlayMode stores any int exactly as given, and these two are the
     * values its documentation names.
     */
    public static final int PLAY_MODE_DEFAULT = 0;
    public static final int PLAY_MODE_SPEAKERPHONE = 1;

    public String mToken;
    /**
     * 语音文件的保存位置
     */
    public String mVoiceStorePath;
    /**
     * 语音文件的过期时间
     */
    public long mExpireTime;
    /**
     * 过期时间的时间单位
     */
    public TimeUnit mUnit;
    /**
     * 语音播放的扬声器模式
     */
    public int mPlayMode;
    /**
     * 语音播放的回调通知
     */
    public IPlayVoiceListener mPlayVoiceListener;
    /**
     * 语音录制的回调通知
     */
    public IRecordVoiceListener mRecordVoiceListener;
    /**
     * 获取语音文件路径的回调通知
     */
    public IFetchVoiceListener mFetchVoiceListener;

    /**
     * Copies each Builder field once, so later changes to the Builder do not alter a config that
     * is already built.
     */
    private VoiceMessageConfig(Builder builder) {
        mToken = builder.token;
        mVoiceStorePath = builder.voiceStorePath;
        mExpireTime = builder.expireTime;
        mUnit = builder.unit;
        mPlayMode = builder.playMode;
        mPlayVoiceListener = builder.playListener;
        mRecordVoiceListener = builder.recordListener;
        mFetchVoiceListener = builder.fetchListener;
    }

    @Deprecated
    public String getToken() {
        return mToken;
    }

    public String getVoiceStorePath() {
        return mVoiceStorePath;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public TimeUnit getUnit() {
        return mUnit;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }

    public IRecordVoiceListener getRecordVoiceListener() {
        return mRecordVoiceListener;
    }

    public IFetchVoiceListener getFetchVoiceListener() {
        return mFetchVoiceListener;
    }

    @Override
    public String toString() {
        return "VoiceMessageConfig{" +
                "mToken='" + mToken + '\'' +
                ", mVoiceStorePath='" + mVoiceStorePath + '\'' +
                ", mExpireTime=" + mExpireTime +
                ", mUnit=" + mUnit +
                ", mPlayMode=" + mPlayMode +
                ", mPlayVoiceListener=" + mPlayVoiceListener +
                ", mRecordVoiceListener=" + mRecordVoiceListener +
                ", mFetchVoiceListener=" + mFetchVoiceListener +
                '}';
    }

    public static class Builder {
        public String token;
        public String voiceStorePath;
        /**
         * These defaults apply when setExpireTime is never called: 30 with DAYS gives a config
         * whose getExpireTime() and getUnit() return 30 and DAYS.
         */
        public long expireTime = 30;
        public TimeUnit unit = TimeUnit.DAYS;
        public int playMode = PLAY_MODE_DEFAULT;
        public IPlayVoiceListener playListener;
        public IRecordVoiceListener recordListener;
        public IFetchVoiceListener fetchListener;

        public Builder() {
        }

        /**
         * Seeds every field from an existing config, with listeners shared by reference. Calling
         * build() with no further setters yields a config with equal values.
         */
        public Builder(VoiceMessageConfig config){
            token = config.getToken();
            voiceStorePath = config.getVoiceStorePath();
            expireTime = config.getExpireTime();
            unit = config.getUnit();
            playMode = config.getPlayMode();
            recordListener = config.getRecordVoiceListener();
            playListener = config.getPlayVoiceListener();
            fetchListener = config.getFetchVoiceListener();
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * 设置语音的保存路径
         */
        public Builder setVoiceStorePath(String voiceStorePath) {
            this.voiceStorePath = voiceStorePath;
            return this;
        }

        /**
         * 设置语音文件的过期时间
         *
         * @param expireTime 过期时间
         * @param unit       过期时间单位，例如：TimeUnit.DAYS
         */
        public Builder setExpireTime(long expireTime, TimeUnit unit) {
            // Amount and unit are always replaced together. For example, (7200, SECONDS) replaces
            // the 30-day default with two hours.
            this.expireTime = expireTime;
            this.unit = unit;
            return this;
        }

        /**
         * 设置语音播放扬声器模式
         *
         * @param playMode PLAY_MODE_DEFAULT 或 PLAY_MODE_SPEAKERPHONE
         */
        public Builder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        /**
         * 设置语音播放的回调监听
         */
        public Builder setPlayVoiceListener(IPlayVoiceListener playListener) {
            this.playListener = playListener;
            return this;
        }

        /**
         * 设置语音录制的回调监听
         */
        public Builder setRecordVoiceListener(IRecordVoiceListener recordListener) {
            this.recordListener = recordListener;
            return this;
        }

        /**
         * 设置获取语音文件路径的回调监听
         */
        public Builder setFetchVoiceListener(IFetchVoiceListener fetchListener) {
            this.fetchListener = fetchListener;
            return this;
        }

        /**
         * Each call creates a new config from the Builder's current values, so one Builder can
         * produce several configs.
         */
        public VoiceMessageConfig build() {
            return new VoiceMessageConfig(this);
        }
    }
}
