package com.bytedance.ttgame.sdk.module.account.agegate;

import androidx.annotation.Keep;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.ttgame.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/** The GSDK server's age gate: its clock, and the gate's config. */
public interface AgeGateApi {
    @GET("gsdk/account/age_gate/server_time")
    Call<ServerTimestampResponse> serverTime();

    @GET("gsdk/account/age_gate/config")
    Call<ConfigResponse> config();

    @Keep
    class ConfigResponse extends BaseResponse {
        @SerializedName("data")
        public Config data;
    }

    /** The dialog type (AgeGateWithUIManager.AgeGateDialogType), the age asked, the cooling period (seconds) after a failed gate. */
    @Keep
    class Config {
        @SerializedName("window_type")
        public int windowType;
        @SerializedName("limit_age")
        public int limitAge;
        @SerializedName("cooling_period")
        public long coolingPeriod;
    }
}
