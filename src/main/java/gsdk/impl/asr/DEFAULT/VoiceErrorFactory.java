package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Makes the GSDKError that voice listeners get.
 */
public class VoiceErrorFactory {

    public static GSDKError create(int code, String message) {
        return new GSDKError(code, message);
    }

    public static GSDKError createError(int code, String message) {
        return create(code, message);
    }
}
