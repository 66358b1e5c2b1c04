/*
 * Serializable value that pairs a voice identifier with its duration in milliseconds; both fields
 * are public, and only voiceId also has a setter.
 */
package com.bytedance.ttgame.module.voice.api;

import java.io.Serializable;

public class VoiceInfo implements Serializable {
    public static final long serialVersionUID = 8001351174740948712L;
    public long durationMs;
    public String voiceId;

    public VoiceInfo(long durationMs, String voiceId) {
        this.durationMs = durationMs;
        this.voiceId = voiceId;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
