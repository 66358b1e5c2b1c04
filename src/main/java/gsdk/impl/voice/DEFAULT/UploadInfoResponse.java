package gsdk.impl.voice.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VoiceApi.uploadVoiceInfo: code 0 with the id the server registered the uploaded voice
 * under, which is what the voice is played and downloaded by.
 */
public class UploadInfoResponse {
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
        @SerializedName("voice_id")
        public String voiceId;
    }
}
