package gsdk.impl.asr.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VoiceApi.fetchVoiceUploadParams: code 0 with what the uploader needs. CloudVoiceRepository
 * reads the data as Data (upload domain), CloudVoiceRepository2 as UploadParams (upload host); the
 * server names the same host under both keys.
 */
public class VoiceUploadParamsResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    public static class UploadParams {
        @SerializedName("user_key")
        public String userKey;

        @SerializedName("authorization")
        public String authorization;

        @SerializedName("upload_host")
        public String uploadHost;

        @Override
        public String toString() {
            return "UploadParams{userKey='" + userKey + "', uploadHost='" + uploadHost + "'}";
        }
    }

    public static class Data extends UploadParams {
        @SerializedName("upload_domain")
        public String uploadDomain;
    }
}
