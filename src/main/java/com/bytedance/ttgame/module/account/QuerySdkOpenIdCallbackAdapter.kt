/*
 * Adapts a retrofit-style network callback to QuerySdkOpenIdCallback, delivering either the sdk
 * open id string or a GSDKError.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

class QuerySdkOpenIdCallbackAdapter(val callback: QuerySdkOpenIdCallback?): Callback<QuerySdkOpenIdResponse> {

    override fun onResponse(
        call: Call<QuerySdkOpenIdResponse>,
        ssResponse: SsResponse<QuerySdkOpenIdResponse>
    ) {
        val resp = ssResponse.body()
        // Success needs all three: the success flag, non-null data and a non-null sdkOpenId.
        // Anything else is reported as an error. Its main code is mapped by
        // ServerErrorCodeMapping, while the raw code and message are kept as the extra fields.
        if (resp.isSuccess && null != resp.data && null != resp.data.sdkOpenId) {
            callback!!.onSuccess(resp.data.sdkOpenId)
        } else {
            val gsdkError = GSDKError(
                ServerErrorCodeMapping.convertServerErrorCode(resp.code),
                resp.message,
                resp.code,
                resp.message
            )
            callback!!.onFailed(gsdkError)
        }
    }

    override fun onFailure(call: Call<QuerySdkOpenIdResponse>, t: Throwable) {
        // Transport failures ignore the throwable and always report the same fixed error.
        val gsdkError = GSDKError(
            -103001,
            "网络错误",
            -3000,
            "网络错误"
        )
        callback!!.onFailed(gsdkError)
    }
}
