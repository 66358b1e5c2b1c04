package gsdk.impl.voice.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Makes the GSDKError that voice listeners get.
 */
public class VoiceError {

    public static GSDKError create(int code, String message) {
        return new GSDKError(code, message);
    }
}
