/*
 * Each forwarding method reads the volatile callback once, checks it for null and calls it. After
 * release sets the callback to null, every later event is dropped.
 */
package gsdk.impl.rtc.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioResult;

/**
 * The game's AudioCallback of one joined room; after release it hears nothing more.
 */
public class VoiceCallbackWrapper {
    private volatile AudioCallback callback;

    public VoiceCallbackWrapper(AudioCallback callback) {
        this.callback = callback;
    }

    public void success(String uid) {
        // The local copy matters. If release ran on another thread between the check and the call,
        // re-reading the field could return null.
        AudioCallback c = callback;
        if (c != null) {
            c.onSuccess(new AudioResult(uid));
        }
    }

    public void error(int code, String message) {
        AudioCallback c = callback;
        if (c != null) {
            c.onError(new GSDKError(code, message));
        }
    }

    public void onUserJoined(String uid, int elapsed) {
        AudioCallback c = callback;
        if (c != null) {
            c.onUserJoined(uid, elapsed);
        }
    }

    public void onUserMuteAudio(boolean isTeam, String uid, boolean muted) {
        AudioCallback c = callback;
        if (c != null) {
            c.onUserMuteAudio(isTeam, uid, muted);
        }
    }

    public void onLeaveChannel() {
        AudioCallback c = callback;
        if (c != null) {
            c.onLeaveChannel();
        }
    }

    public void release() {
        // RtcEngineHandler calls this after an error that came before the join succeeded. A call
        // that already passed its null check may still finish.
        callback = null;
    }
}
