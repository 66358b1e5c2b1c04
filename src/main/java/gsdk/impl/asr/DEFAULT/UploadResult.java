package gsdk.impl.asr.DEFAULT;

/**
 * Result of a voice upload: on success the voice id the server gave the upload (the id it is
 * downloaded by), on failure a code and a message.
 */
public class UploadResult {

    public int code;
    public String message;
    public String downloadUrl;

    public UploadResult(int code, String message, String downloadUrl) {
        this.code = code;
        this.message = message;
        this.downloadUrl = downloadUrl;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMessage() {
        return message;
    }
}
