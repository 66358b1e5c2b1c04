/*
 * Serializable holder pairing a voice message's id with its duration in milliseconds; both come
 * from the constructor, and only the id has a setter, though both fields are public.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import java.io.Serializable;

/**
 * 语音信息
 */
public class VoiceInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    public static final long serialVersionUID = 8001351174740948712L;
    public long durationMs;
    public String voiceId;

    public VoiceInfo(long durationMs, String voiceId) {
        this.durationMs = durationMs;
        this.voiceId = voiceId;
    }

    /**
     * 获取当前语音的时长
     *
     * @return 语音时长(毫秒数)
     */
    public long getDurationMs() {
        return durationMs;
    }

    /**
     * 获取当前语音的唯一id
     *
     * @return 语音唯一id
     */
    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
