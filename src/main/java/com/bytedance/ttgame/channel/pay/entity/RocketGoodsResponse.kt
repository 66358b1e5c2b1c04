/*
 * Gson-mapped response envelope holding a result code, a message and the goods data.
 */
package com.bytedance.ttgame.channel.pay.entity

import com.bytedance.ttgame.rocketapi.pay.Data
import com.google.gson.annotations.SerializedName

data class RocketGoodsResponse(
    @SerializedName("code")
    var code: Int?,
    @SerializedName("message")
    var msg: String?,
    @SerializedName("data")
    var rocketGoods: Data?
) {
    /**
     * A null or nonzero code counts as failure.
     */
    val isSuccess: Boolean
        get() = code == 0

    override fun toString(): String {
        return "RocketGoods(code=$code, msg=$msg, rocketGoods=$rocketGoods)"
    }
}
