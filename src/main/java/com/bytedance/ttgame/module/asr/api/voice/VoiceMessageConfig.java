/*
 * Global voice messaging configuration covering the auth token, local cache folder, cache expiry,
 * play mode and the play, record and fetch callbacks, built through the nested Builder. Callers
 * set values on a Builder, call build() to copy them into a new config, and read them back through
 * the getters. Builder(config) copies an existing config so a few values can be changed and a new
 * config built. No value is validated anywhere, and all fields stay public and writable after
 * building.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import java.util.concurrent.TimeUnit;

/**
 * 语音相关全局配置
 */
public class VoiceMessageConfig {
    /**
     * 播放模式,默认通过听筒播放
     */
    public static final int PLAY_MODE_DEFAULT = 0;

    /**
     * 播放模式,通过扬声器播放
     */
    public static final int PLAY_MODE_SPEAKERPHONE = 1;

    /**
     * 上传/下载的鉴权 token
     */
    public String mToken;
    /**
     * 语音文件的本地缓存存储地址
     */
    public String mVoiceStorePath;
    /**
     * 本地临时文件缓存时长
     */
    public long mExpireTime;
    /**
     * 时长单位
     */
    public TimeUnit mUnit;
    /**
     * 播放/录音 模式
     */
    public int mPlayMode;
    /**
     * 播放回调
     */
    public IPlayVoiceListener mPlayVoiceListener;
    /**
     * 录音回调
     */
    public IRecordVoiceListener mRecordVoiceListener;
    /**
     * 拉取回调
     */
    public IFetchVoiceListener mFetchVoiceListener;

    /**
     * Copies each Builder field at build time, so later Builder changes don't reach configs
     * already built; listener fields copy references, so a config and its Builder share the same
     * listener objects.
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

    /**
     * Prints every field, including the token value and each listener's own toString result; null
     * fields print as "null".
     */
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
         * The defaults are a cache lifetime of 30 days, earpiece playback, and a null token, path
         * and listeners; a config built without any setter calls keeps exactly these values.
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
         * Starts from an existing config's values, so only the fields that change need setting
         * before build(); a null config throws NullPointerException on the first getter call.
         * Reads the token through the deprecated getter.
         */
        public Builder(VoiceMessageConfig config) {
            this.token = config.getToken();
            this.voiceStorePath = config.getVoiceStorePath();
            this.expireTime = config.getExpireTime();
            this.unit = config.getUnit();
            this.playMode = config.getPlayMode();
            this.recordListener = config.getRecordVoiceListener();
            this.playListener = config.getPlayVoiceListener();
            this.fetchListener = config.getFetchVoiceListener();
        }

        /**
         * 设置上传鉴权token
         *
         * @param token token
         * @return this
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * 设置下载语音文件的缓存地址,绝对路径+文件夹名
         *
         * @param voiceStorePath 缓存地址
         * @return this
         */
        public Builder setVoiceStorePath(String voiceStorePath) {
            this.voiceStorePath = voiceStorePath;
            return this;
        }

        /**
         * 设置缓存过期时间
         *
         * @param expireTime 缓存过期时间
         * @param unit       expireTime 对应的时间单位
         * @return this
         */
        public Builder setExpireTime(long expireTime, TimeUnit unit) {
            // The amount and unit are set together because the amount means nothing without its
            // unit; neither is checked, so zero, negative or null values are stored as given.
            this.expireTime = expireTime;
            this.unit = unit;
            return this;
        }

        /**
         * 设置录音播放模式
         *
         * @param playMode 播放模式（PLAY_MODE_DEFAULT 听筒模式 PLAY_MODE_SPEAKERPHONE 扬声器模式）
         * @return this
         */
        public Builder setPlayMode(int playMode) {
            // Any int is stored; only PLAY_MODE_DEFAULT and PLAY_MODE_SPEAKERPHONE are defined
            // here.
            this.playMode = playMode;
            return this;
        }

        /**
         * 设置播放回调
         *
         * @param playListener {@link IPlayVoiceListener}
         * @return this
         */
        public Builder setPlayVoiceListener(IPlayVoiceListener playListener) {
            // Passing null clears a listener set earlier, including one copied from an existing
            // config.
            this.playListener = playListener;
            return this;
        }

        /**
         * 设置录音回调
         *
         * @param recordListener {@link IRecordVoiceListener}
         * @return this
         */
        public Builder setRecordVoiceListener(IRecordVoiceListener recordListener) {
            this.recordListener = recordListener;
            return this;
        }

        /**
         * 设置拉取回调
         *
         * @param fetchListener {@link IFetchVoiceListener}
         * @return this
         */
        public Builder setFetchVoiceListener(IFetchVoiceListener fetchListener) {
            this.fetchListener = fetchListener;
            return this;
        }

        /**
         * Each call creates a separate config from the Builder's current values, so one Builder
         * can produce several configs that differ only in what changed between calls.
         */
        public VoiceMessageConfig build() {
            return new VoiceMessageConfig(this);
        }
    }


    /**
     * 获取 token
     *
     * @return token
     */
    @Deprecated
    public String getToken() {
        return mToken;
    }

    /**
     * 获取语音文件的缓存拼接地址
     *
     * @return 语音文件的缓存拼接地址
     */
    public String getVoiceStorePath() {
        return mVoiceStorePath;
    }

    /**
     * 获取缓存过期的时间，和 TimeUnit 搭配使用
     *
     * @return 过期时间
     */
    public long getExpireTime() {
        // Only meaningful together with getUnit(): with the defaults of 30 and DAYS,
        // getUnit().toMillis(getExpireTime()) gives 30 × 86,400,000 = 2,592,000,000 ms.
        return mExpireTime;
    }

    /**
     * 获取时间单位
     *
     * @return TimeUnit
     */
    public TimeUnit getUnit() {
        return mUnit;
    }

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * 获取 {@link IPlayVoiceListener}
     *
     * @return {@link IPlayVoiceListener}
     */
    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }

    /**
     * 获取 {@link IRecordVoiceListener}
     *
     * @return {@link IRecordVoiceListener}
     */
    public IRecordVoiceListener getRecordVoiceListener() {
        return mRecordVoiceListener;
    }

    /**
     * 获取 {@link IFetchVoiceListener}
     *
     * @return {@link IFetchVoiceListener}
     */
    public IFetchVoiceListener getFetchVoiceListener() {
        return mFetchVoiceListener;
    }
}
