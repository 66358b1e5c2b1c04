// Stand-in for the RTC engine SDK's event handler (see RtcEngine): the events the stand-in engine
// reports, each doing nothing unless overridden.
package com.ss.video.rtc.engine.handler;

public abstract class IRtcEngineEventHandler {

    /** Audio statistics of a remote user (the stand-in engine receives no audio and reports none). */
    public static class RemoteAudioStats {
        public String uid;
    }

    public enum RtcStreamRemoveReason {
        RTC_STREAM_REMOVE_REASON_UNPUBLISH
    }

    /** This user joined channel as uid; elapsed is the time the join took, in ms. */
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    /** Another user is in the channel; elapsed is the time since this user joined, in ms. */
    public void onUserJoined(String uid, int elapsed) {
    }

    /** Another user left the channel (reason 0: by leaving). */
    public void onUserOffline(String uid, int reason) {
    }

    /** This user left the channel. */
    public void onLeaveChannel() {
    }

    /** The engine failed: err is the RTC server's code when it refused a join. */
    public void onError(int err) {
    }
}
