package com.bytedance.ttgame.module.voice.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.util.HashMap;

import gsdk.impl.voice.DEFAULT.UploadInfoResponse;
import gsdk.impl.voice.DEFAULT.UploadParamsResponse;
import gsdk.impl.voice.DEFAULT.VoiceUrlData;

/**
 * The GSDK server's voice message calls (relative to the GSDK server URL; the same calls as
 * speech recognition's voice messages), and the download of a voice file from the URL the server
 * gives.
 */
public interface VoiceApi {
    @GET("gsdk/voice/url")
    LiveData<ApiResponse<VoiceUrlData>> fetchVoiceUrl(@Query("voice_id") String voiceId);

    /**
     * The voice file itself; url is absolute.
     */
    @GET
    Call<TypedInput> downloadVoice(@Url String url);

    @GET("gsdk/voice/upload/params")
    Call<UploadParamsResponse> fetchVoiceUploadParams();

    /**
     * Registers an uploaded voice file: voice_id (the uploader's object key), language_code,
     * region_code.
     */
    @POST("gsdk/voice/upload/info")
    Call<UploadInfoResponse> uploadVoiceInfo(@Body HashMap<String, String> params);
}
