/*
 * Holds the account and pay sections of channel config, mapped by Gson field names.
 */
package com.bytedance.ttgame.channel

import com.bytedance.ttgame.module.pay.api.PayConfig
import com.google.gson.annotations.SerializedName

data class ToutiaoConfig(
    @SerializedName("account") val account: AccountConfig,
    @SerializedName("pay") val pay: PayConfig)
