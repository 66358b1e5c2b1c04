/*
 * Sends one request for a page of notices and turns the answer into either a ResponseData page or
 * a GSDKError on the caller's callback. Each call builds a new client from the registered
 * IRetrofitService. The request's URL is read before sending, so every error can carry it.
 */
package com.bytedance.ttgame.module.notice

import android.content.Context
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.notice.api.ResponseData
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import org.json.JSONObject

/**
 * The GSDK notice endpoint. The request's keys (game_language, game_region, scene, server_id,
 * sdk_open_id, zone_id, role_id, and page / page_size for another page) go as query parameters;
 * the answer is {"code":0,"data":{"total_page","current_page","page_size","data":[...]}}.
 */
interface NoticeApi {
    @AddCommonParam
    @GET("gsdk/notice/list")
    fun fetchNotices(@QueryMap params: Map<String, String>): Call<String>
}

/**
 * Fetches one page of the game's notices. A server code other than 0 is the error's code with the
 * server's message; a failed request is -3000. The callback comes on the main thread.
 * Registered through Proxy__NoticeService.
 */
class NoticeService : INoticeService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Throws before any request is made if IRetrofitService is not registered, because of the !!.
     * context is not used here.
     */
    override fun fetchNotices(context: Context?, params: Map<String, String>?, callback: INoticeService.FetchNoticesCallback) {
        val api = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(NoticeApi::class.java)
        // A null map sends an empty query map.
        val call = api.fetchNotices(params ?: emptyMap())
        // Empty when the request has no URL, so errors then carry an empty string.
        val url = call.request()?.url ?: ""
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: SsResponse<String>?) {
                // Null for a missing or non-2xx response, and for a body that fails to parse as
                // JSON, because the parse error is caught here.
                val body = try {
                    if (response != null && response.isSuccessful) JSONObject(response.body()) else null
                } catch (e: Exception) {
                    null
                }
                val data = body?.optJSONObject("data")
                if (body == null) {
                    // The third value is the HTTP status, or -1 when there was no response; for
                    // example, a 502 gives code -3000 with 502.
                    callback.onFail(GSDKError(NETWORK_ERROR, "network error", response?.code() ?: -1, null, url))
                } else if (body.optInt("code", -1) != 0 || data == null) {
                    callback.onFail(GSDKError(body.optInt("code", -1), body.optString("message"), body.optInt("code", -1), body.optString("message"), url))
                } else {
                    callback.onSuccess(ResponseData().apply {
                        totalPage = data.optInt("total_page")
                        currentPage = data.optInt("current_page")
                        pageSize = data.optInt("page_size")
                        // An absent list becomes an empty array, so a success never carries null
                        // data.
                        this.data = data.optJSONArray("data") ?: org.json.JSONArray()
                    })
                }
            }

            // Used when there is no answer at all: -1 is the second code and the throwable's
            // message is the detail.
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                callback.onFail(GSDKError(NETWORK_ERROR, "network error", -1, t?.message, url))
            }
        })
    }

    companion object {
        private const val NETWORK_ERROR = -3000
    }
}
