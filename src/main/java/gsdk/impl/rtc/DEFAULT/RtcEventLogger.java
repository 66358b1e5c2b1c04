/*
 * Every line this class logs ends with the current session text. startSession sets that text and
 * endSession clears it. Session start and end are logged at info level. Calls and events are
 * logged at debug level, and the logUser helpers only format their values into logEvent.
 */
package gsdk.impl.rtc.DEFAULT;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

/**
 * Logs the calls and events of one room session (app, room, user) to the SDK monitor.
 */
public class RtcEventLogger {
    private static final String TAG = "{gsdk_rtc}";

    private final String appId;
    /**
     * Empty before startSession and after endSession, so lines logged then carry no room or user.
     */
    private String session = "";

    public RtcEventLogger(String appId) {
        this.appId = appId;
    }

    public void startSession(String roomId, String uid, String token) {
        // App "a1", room "r1" and user "u1" give "app:a1 room:r1 uid:u1". The token is not
        // written.
        session = "app:" + appId + " room:" + roomId + " uid:" + uid;
        VoiceLogger.logInfo(TAG, "session start " + session);
    }

    public void endSession() {
        // The session is logged before it is cleared, so the end line still names the room.
        VoiceLogger.logInfo(TAG, "session end " + session);
        session = "";
    }

    public void logApi(String api, String params) {
        VoiceLogger.logDebug(TAG, "api " + api + " " + params + " " + session);
    }

    public void logEvent(String event, String params) {
        VoiceLogger.logDebug(TAG, "event " + event + " " + params + " " + session);
    }

    public void logUserJoin(String uid, String reason, String type) {
        // The type becomes part of the event name, so type "Join" gives "onUser_Join".
        logEvent("onUser_" + type, "uid:" + uid + " reason:" + reason);
    }

    public void logUserStateChanged(String uid) {
        logEvent("onUserStateChanged", "uid:" + uid);
    }

    public void logUserMuteRemote(String uid, boolean muted) {
        logEvent("onUserMuteRemote", "uid:" + uid + " muted:" + muted);
    }

    public void logUserEnableRemote(String uid, boolean enable) {
        logEvent("onUserEnableRemote", "uid:" + uid + " enable:" + enable);
    }

    public void logRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        // A null stats is logged as "uid:null" and does not throw.
        logEvent("onRemoteAudioStats", "uid:" + (stats == null ? null : stats.uid));
    }

    public void logUserSpeaking(String uid) {
        logEvent("onUserSpeaking", "uid:" + uid);
    }
}
