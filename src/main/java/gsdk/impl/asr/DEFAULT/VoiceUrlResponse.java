package gsdk.impl.asr.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VoiceApi.fetchVoiceUrl: code 0 with the URLs a voice file is downloaded from.
 */
public class VoiceUrlResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public boolean isSuccess() {
        return code == 0 && data != null;
    }

    public static class Data {
        @SerializedName("main_url")
        public String mainUrl;

        @SerializedName("backup_url")
        public String backupUrl;
    }
}
