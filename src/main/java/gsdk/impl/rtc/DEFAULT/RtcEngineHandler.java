package gsdk.impl.rtc.DEFAULT;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

/**
 * Hands the engine's events to RtcVoice and to the game's callback. An error before the join
 * succeeded refused the join: the game hears it and the room is left.
 */
public class RtcEngineHandler extends IRtcEngineEventHandler {
    private final RtcEventListener listener;
    private final VoiceCallbackWrapper callback;
    private volatile boolean joined;

    public RtcEngineHandler(RtcEventListener listener, VoiceCallbackWrapper callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        joined = true;
        callback.success(uid);
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        listener.onUserJoin(uid, "elapsed:" + elapsed);
        callback.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        listener.onUserOffline(uid, reason);
    }

    @Override
    public void onLeaveChannel() {
        callback.onLeaveChannel();
        listener.onLeaveChannel();
    }

    @Override
    public void onError(int err) {
        String desc = joined ? "rtc engine error." : "join room failed.";
        listener.onError(err, desc);
        callback.error(err, desc);
        if (!joined) {
            callback.release();
            listener.onErrorAndLeaveRoom();
        }
    }
}
