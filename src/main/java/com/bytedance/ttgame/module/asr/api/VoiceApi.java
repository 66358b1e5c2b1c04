package com.bytedance.ttgame.module.asr.api;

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

import gsdk.impl.asr.DEFAULT.VoiceInfoResponse;
import gsdk.impl.asr.DEFAULT.VoiceUploadParamsResponse;
import gsdk.impl.asr.DEFAULT.VoiceUrlResponse;

/**
 * The GSDK server's voice message calls (relative to the GSDK server URL), and the download of a
 * voice file from the URL the server gives.
 */
public interface VoiceApi {
    /**
     * The URLs the voice with this id is downloaded from.
     */
    @GET("gsdk/voice/url")
    LiveData<ApiResponse<VoiceUrlResponse>> fetchVoiceUrl(@Query("voice_id") String voiceId);

    /**
     * The voice file itself; url is absolute.
     */
    @GET
    Call<TypedInput> downloadVoice(@Url String url);

    /**
     * Parameters for uploading a voice file with the uploader.
     */
    @GET("gsdk/voice/upload/params")
    Call<VoiceUploadParamsResponse> fetchVoiceUploadParams();

    /**
     * Registers an uploaded voice file: voice_id (the uploader's object key), language_code,
     * region_code.
     */
    @POST("gsdk/voice/upload/info")
    Call<VoiceInfoResponse> uploadVoiceInfo(@Body HashMap<String, String> params);
}
