package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/** Whether this device's visitor account is bound to a platform already. */
@Keep
public class VisitorStatusResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    @Keep
    public static class Data {
        @SerializedName("is_bound")
        public boolean isBound;
        @SerializedName("user_id")
        public long userId;
    }
}
