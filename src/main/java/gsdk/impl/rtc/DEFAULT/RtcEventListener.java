/*
 * RtcEngineHandler is the one that calls this in the shown code. It forwards onUserJoin,
 * onUserOffline, onError, onErrorAndLeaveRoom and onLeaveChannel, and the other methods are not
 * called there.
 */
package gsdk.impl.rtc.DEFAULT;

import com.ss.video.rtc.engine.ByteStream;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

/**
 * The room events RtcVoice hears from the engine (through RtcEngineHandler).
 */
public interface RtcEventListener {
    /**
     * The reason is free text. RtcEngineHandler passes "elapsed:" plus the engine's elapsed value,
     * for example "elapsed:120".
     */
    void onUserJoin(String uid, String reason);

    void onUserRejoin(String uid, String reason);

    void onUserStateChanged(String uid, int stateCode);

    void onUserMuteRemote(String uid, boolean muted);

    void onUserEnableRemote(String uid, boolean enable);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onUserSpeaking(String uid);

    void onUserOffline(String uid, int reason);

    void onStreamAdd(ByteStream streamInfo);

    void onStreamRemove(ByteStream streamInfo, IRtcEngineEventHandler.RtcStreamRemoveReason removeReason);

    void onMuteAllRemoteAudio(String uid, boolean muted);

    void onUserEnableLocalAudio(String uid, boolean enabled);

    void onConnectionStateChanged(int state, int reason);

    void onUserMuteAudio(String uid, boolean muted);

    void onRoomTokenExpire();

    void onWarning(int warning);

    /**
     * desc is "join room failed." before the join succeeded, and "rtc engine error." after it.
     * Only the first case is followed by onErrorAndLeaveRoom.
     */
    void onError(int errorCode, String desc);

    /**
     * The room can't go on (e.g. the join was refused): leave it.
     */
    void onErrorAndLeaveRoom();

    void onLeaveChannel();
}
