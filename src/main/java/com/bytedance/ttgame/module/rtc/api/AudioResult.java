package com.bytedance.ttgame.module.rtc.api;

/**
 * Result of joining a room: the uid this user joined as.
 */
public class AudioResult {
    private final String uid;

    public AudioResult(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
