/*
 * Two forms of the same cloud config GET: one is observed as LiveData, the other returns a Call
 * that the caller enqueues or executes itself. Both take their query parameters as a map.
 */
package com.bytedance.ttgame.module.cloud;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.util.Map;

/** The GSDK server's cloud config of the login (ChannelConstants.GSDK_SERVER_URL), by channel_id. */
public interface CloudApi {
    @GET("gsdk/account/cloud_config")
    LiveData<ApiResponse<RequestCloudResponse>> requestCloud(@QueryMap Map<String, String> params);

    @GET("gsdk/account/cloud_config")
    Call<RequestCloudResponse> requestCloudWithCall(@QueryMap Map<String, String> params);
}
