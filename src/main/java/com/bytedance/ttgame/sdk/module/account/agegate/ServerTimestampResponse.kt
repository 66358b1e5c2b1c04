/*
 * A BaseResponse subclass whose JSON "data" object is parsed into a ServerData.
 */
package com.bytedance.ttgame.sdk.module.account.agegate

import androidx.annotation.Keep

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class ServerTimestampResponse(
    @SerializedName("data") val data: ServerData
) : BaseResponse()
