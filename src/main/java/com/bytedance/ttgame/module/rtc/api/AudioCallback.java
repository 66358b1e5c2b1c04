package com.bytedance.ttgame.module.rtc.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Events of one joined room. onSuccess and onError must be implemented; the other events do
 * nothing unless overridden.
 */
public abstract class AudioCallback {
    /**
     * This user joined the room.
     */
    public abstract void onSuccess(AudioResult result);

    public abstract void onError(GSDKError error);

    /**
     * Another user joined the room; elapsed is the time since this user joined, in ms.
     */
    public void onUserJoined(String uid, int elapsed) {
    }

    /**
     * This user left the room.
     */
    public void onLeaveChannel() {
    }

    /**
     * A user in the room muted (or unmuted) their microphone; isTeam when the room is a team's.
     */
    public void onUserMuteAudio(boolean isTeam, String uid, boolean muted) {
    }
}
