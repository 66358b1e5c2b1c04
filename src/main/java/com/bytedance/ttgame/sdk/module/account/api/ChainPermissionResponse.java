package com.bytedance.ttgame.sdk.module.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/** The GSDK server's answer whether the logged-in user opened the friend chain of a platform. */
@Keep
public class ChainPermissionResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    @Keep
    public static class Data {
        @SerializedName("has_permission")
        public boolean hasPermission;
    }
}
