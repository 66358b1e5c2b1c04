package com.bytedance.ttgame.module.vtranslate;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.google.gson.annotations.SerializedName;

/**
 * The GSDK server's voice-to-text call (relative to the GSDK server URL): the text of an uploaded
 * voice message, recognized in language.
 */
public interface VoiceTranslateApi {
    @GET("gsdk/voice/translate")
    Call<Response> translate(@Query("voice_id") String voiceId, @Query("language") String language);

    /**
     * code 0 with the text; another code and a message when the voice can't be turned into text.
     */
    class Response {
        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public Data data;

        public static class Data {
            @SerializedName("text")
            public String text;
        }
    }
}
