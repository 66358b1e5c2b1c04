package gsdk.impl.asr.DEFAULT;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of VoiceApi.uploadVoiceInfo: code 0 with the id the server registered the uploaded voice
 * under, which is what the voice is played and downloaded by. CloudVoiceRepository reads it as
 * uri, CloudVoiceRepository2 as voiceId; the server sends the same id under both keys.
 */
public class VoiceInfoResponse {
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
        @SerializedName("uri")
        public String uri;

        @SerializedName("voice_id")
        public String voiceId;
    }
}
