package com.bytedance.ttgame.module.abtest.impl.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.core.cache.SettingsResponse

/**
 * The A/B test settings endpoint: the experiments' values for this user ("settings") and their
 * experiment ids ("vid_info").
 */
interface UpdateSettingsApi {
    @GET("service/2/abtest_settings/")
    fun fetchSettings(
        @AddCommonParam addCommonParam: Boolean,
        @Query("unique_id") uniqueId: String?,
        @Query("user_create_time") userCreateTime: String?
    ): Call<SettingsResponse>
}
