/*
 * Sends CD-key and activity-gift exchanges to the GSDK server as form posts and turns each
 * response into one callback. api() builds a fresh Retrofit client for the GSDK server URL on
 * every call, and both requests drop null fields before posting. A gift exchange passes the
 * server's own code and message to the caller. A CD-key exchange maps its failures through
 * toGsdkError with the request URL.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import gsdk.impl.main.DEFAULT.CdKeyMonitor
import gsdk.impl.main.DEFAULT.toGsdkError

/** The GSDK CD-key endpoint: {"code":0,"message":..,"data":{"message":<reward>}}. */
interface CDKeyApi {
    @AddCommonParam
    @FormUrlEncoded
    @POST("gsdk/cdkey/exchange")
    fun exchange(@FieldMap fields: Map<String, String?>): Call<CDKeyResponse>

    /**
     * The gift body is returned as it is, so its own code and message fields carry the outcome.
     */
    @AddCommonParam
    @FormUrlEncoded
    @POST("gsdk/cdkey/gift_exchange")
    fun giftExchange(@FieldMap fields: Map<String, String?>): Call<GMGiftExchangeResult>
}

/**
 * Envelope of a CD-key answer: only code 0 is success, and data holding the reward message may be
 * absent.
 */
class CDKeyResponse {
    var code: Int = 0
    var message: String? = null
    var data: CDkeyExchangeResult? = null
}

/**
 * Exchanges a CD key, or an activity step's gift, for a role on a server. The server's error type becomes the GSDK error
 * through toGsdkError (a failed request is type -1); each outcome is reported to CdKeyMonitor.
 * A gift exchange answers the server's own code and message, -1 for a failed request. The
 * callback comes on the main thread.
 */
class CDKeyService : ICDKeyService {

    /**
     * Builds a new Retrofit instance and API proxy on each call; the !! throws if no retrofit
     * service is registered.
     */
    private fun api(): CDKeyApi = ModuleManager.getService(IRetrofitService::class.java)!!
        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CDKeyApi::class.java)

    override fun gmGiftExchange(userInfo: GMUserInfo, callback: ICDKeyService.ExchangeCallback) {
        // Null entries, such as an unset role or a missing access token, are removed so they are
        // not posted; fromH5 is sent as the text true or false.
        val fields = mapOf(
            "activity_id" to userInfo.activityId, "process_id" to userInfo.processId,
            "from_h5" to userInfo.fromH5.toString(), "server_id" to userInfo.serverId,
            "role_id" to userInfo.roleId, "from_source" to userInfo.fromSource,
            "access_token" to ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken
        ).filterValues { it != null }
        api().giftExchange(fields).enqueue(object : Callback<GMGiftExchangeResult> {
            override fun onResponse(call: Call<GMGiftExchangeResult>?, response: SsResponse<GMGiftExchangeResult>?) {
                // An unsuccessful HTTP status is treated like a missing body, so both end in the
                // -1 network error branch.
                val body = if (response != null && response.isSuccessful) response.body() else null
                when {
                    body == null -> callback.onFailed(-1, "network error")
                    // Success without data still hands the caller an empty DataBean instead of
                    // null.
                    body.code == 0 -> callback.onSuccess(body.data ?: GMGiftExchangeResult.DataBean())
                    else -> callback.onFailed(body.code, body.message ?: "")
                }
            }

            override fun onFailure(call: Call<GMGiftExchangeResult>?, t: Throwable?) {
                // Transport failures also use code -1, with the throwable's message when it has
                // one.
                callback.onFailed(-1, t?.message ?: "network error")
            }
        })
    }

    override fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: ICDKeyService.CDKeyExchangeCallback) {
        // Only the key, role and server are posted; a null role or server is left out rather than
        // sent empty.
        val call = api().exchange(mapOf("cdkey" to cdKeyInfo.cdKey, "role_id" to cdKeyInfo.roleId, "server_id" to cdKeyInfo.serverId).filterValues { it != null })
        // The URL is read before enqueue so that both failure paths can pass it to toGsdkError; it
        // is empty when the request has none.
        val url = call.request()?.url ?: ""
        call.enqueue(object : Callback<CDKeyResponse> {
            override fun onResponse(call: Call<CDKeyResponse>?, response: SsResponse<CDKeyResponse>?) {
                val body = if (response != null && response.isSuccessful) response.body() else null
                // Only a body with code 0 counts as success; for example, HTTP 200 with code 1001
                // goes to fail with 1001 and the server's message.
                if (body != null && body.code == 0) {
                    CdKeyMonitor.reportStatus(0)
                    callback.onSuccess(body.data ?: CDkeyExchangeResult())
                } else {
                    // A missing body, from a bad HTTP status or an empty answer, becomes type -1
                    // with a null message.
                    fail(toGsdkError(body?.code ?: -1, body?.message, url))
                }
            }

            override fun onFailure(call: Call<CDKeyResponse>?, t: Throwable?) {
                fail(toGsdkError(-1, t?.message, url))
            }

            // Both failure paths come here, so each failure reports status 1 with the mapped
            // error's code and message to the monitor before the callback runs.
            private fun fail(error: GSDKError) {
                CdKeyMonitor.reportStatus(1, error.code, error.message)
                callback.onFail(error)
            }
        })
    }
}
