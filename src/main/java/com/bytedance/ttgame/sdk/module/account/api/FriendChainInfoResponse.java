package com.bytedance.ttgame.sdk.module.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** The GSDK server's friend chain of the logged-in user on a platform, as the server sends it (data is JSON). */
@Keep
public class FriendChainInfoResponse extends BaseResponse {
    @SerializedName("data")
    public JsonObject data;
}
