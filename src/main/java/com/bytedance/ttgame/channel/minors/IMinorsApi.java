package com.bytedance.ttgame.channel.minors;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;

/**
 * The GSDK server's minors limit: v1 kept per user (unique id) and game server, v2 per device (the
 * common parameters' device_id), each for a country; content is the game's own string.
 */
interface IMinorsApi {
    @POST("gsdk/minors/limit/set")
    Call<MinorsLimitResponse> setMinorsLimit(@Query("country") String country, @Query("unique_id") String uniqueId,
                                             @Query("server_id") String serverId, @Query("content") String content);

    @GET("gsdk/minors/limit/get")
    Call<MinorsLimitResponse> getMinorsLimit(@Query("country") String country, @Query("unique_id") String uniqueId,
                                             @Query("server_id") String serverId);

    @AddCommonParam
    @GET("gsdk/minors/v2/limit/get")
    Call<MinorsLimitResponse> getV2MinorsLimit(@Query("country") String country);

    @AddCommonParam
    @POST("gsdk/minors/v2/limit/set")
    Call<MinorsLimitResponse> setV2MinorsLimit(@Query("country") String country, @Query("content") String content);
}
