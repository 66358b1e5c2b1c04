/*
 * Retrofit call for the settings fetch; the params map becomes query parameters and the answer is
 * parsed into a SettingsResponse.
 */
package com.bytedance.ttgame.core.cache

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap

/**
 * The GSDK settings (remote config) endpoint. The answer is
 * {"message":"success","data":{"settings":{...},"vid_info":{...}}}.
 */
interface SDKSettingsApi {
    /**
     * The leading slash makes the path resolve from the host root instead of the base URL's path.
     */
    @GET("/service/settings/v3/")
    fun fetchSettings(
        @AddCommonParam addCommonParam: Boolean,
        @QueryMap params: HashMap<String, Any>?
    ): Call<SettingsResponse>
}
