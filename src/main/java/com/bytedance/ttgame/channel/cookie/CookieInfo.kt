/*
 * Models the server reply for the cookie switch and turns it into a CookieResult.
 */
package com.bytedance.ttgame.channel.cookie

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse
import com.google.gson.annotations.SerializedName

internal data class CookieInfo(@SerializedName("data") var data: CookieData?,
                               @SerializedName("log_id") var logId: String) : BaseResponse()

internal fun CookieInfo.toCookieResult(errCode: Int): CookieResult {
    /**
     * A missing data object counts as status 0, so only a status of exactly 1 yields true. The
     * message and code come from BaseResponse.
     */
    return CookieResult(GSDKError(errCode, message, code, message), (data?.status ?: 0) == 1)
}
