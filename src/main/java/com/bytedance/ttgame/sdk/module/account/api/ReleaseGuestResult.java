package com.bytedance.ttgame.sdk.module.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a guest reset: whether the logged-in account was the visitor (then it is
 * gone), else the user as he is without it.
 */
@Keep
public class ReleaseGuestResult extends BaseResponse {
    @SerializedName("data")
    public Data data;
    public transient GSDKError gsdkError;

    @Keep
    public static class Data {
        @SerializedName("is_visitor")
        public boolean is_visitor;
        @SerializedName("user_info")
        public UserInfoData userInfo;
    }
}
