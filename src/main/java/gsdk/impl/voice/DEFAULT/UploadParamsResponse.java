/*
 * Gson target for the upload-parameter answer; isSuccess needs both code 0 and a non-null params,
 * so a code 0 without data counts as a failure.
 */
package gsdk.impl.voice.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VoiceApi.fetchVoiceUploadParams: code 0 with what the uploader needs.
 */
public class UploadParamsResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public UploadParams params;

    public boolean isSuccess() {
        return code == 0 && params != null;
    }

    public static class UploadParams {
        @SerializedName("user_key")
        public String userKey;

        @SerializedName("authorization")
        public String authorization;

        @SerializedName("upload_domain")
        public String imageUploadDomain;

        @Override
        public String toString() {
            // The string leaves out authorization and lists only userKey and the upload domain.
            return "UploadParams{userKey='" + userKey + "', imageUploadDomain='" + imageUploadDomain + "'}";
        }
    }
}
