package com.bytedance.ttgame.module.rtc.api;

/**
 * Audio quality against device load; no profile set means the engine chooses.
 */
public enum AudioPerfProfile {
    AUDIO_PERF_PROFILE_LOW,
    AUDIO_PERF_PROFILE_MID,
    AUDIO_PERF_PROFILE_HIGH
}
