package gsdk.impl.voice.DEFAULT;

/**
 * Result of a voice upload: on success the voice id the server gave the upload, on failure a
 * code and a message.
 */
public class UploadResult {

    public int code;
    public String message;
    public String voiceId;

    public UploadResult(int code, String message, String voiceId) {
        this.code = code;
        this.message = message;
        this.voiceId = voiceId;
    }

    public static UploadResult success(String voiceId) {
        return new UploadResult(0, "success", voiceId);
    }

    public static UploadResult failure(int code, String message) {
        return new UploadResult(code, message, null);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getMessage() {
        return message;
    }
}
