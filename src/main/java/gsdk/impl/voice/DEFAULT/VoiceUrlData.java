package gsdk.impl.voice.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VoiceApi.fetchVoiceUrl: code 0 with the URLs a voice file is downloaded from.
 */
public class VoiceUrlData {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Info info;

    public boolean isSuccess() {
        return code == 0 && info != null;
    }

    public static class Info {
        @SerializedName("main_url")
        public String url;

        @SerializedName("backup_url")
        public String backupUrl;
    }
}
