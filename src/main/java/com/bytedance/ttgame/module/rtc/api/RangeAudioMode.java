package com.bytedance.ttgame.module.rtc.api;

/**
 * Who hears whom in a team room: the own team, everyone in range, or not set.
 */
public enum RangeAudioMode {
    RANGE_AUDIO_MODE_UNDEFINED,
    RANGE_AUDIO_MODE_TEAM,
    RANGE_AUDIO_MODE_WORLD
}
