package com.bytedance.ttgame.module.rtc.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Real-time voice chat rooms.
 */
public interface IRtcService extends IModuleApi {
    void init(RtcConfig config);

    /**
     * Joins roomId as uid with a room token from the game server; events arrive on callback.
     */
    void joinRoom(Activity activity, String roomId, String uid, String token, AudioCallback callback);

    void leaveRoom();

    /**
     * Stops (true) or resumes (false) sending this device's microphone to the room, e.g. while
     * speech recognition records.
     */
    void disableMicrophone(Activity activity, boolean disable);
}
