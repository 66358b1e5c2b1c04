package com.bytedance.ttgame.channel.account.pojo;

import com.google.gson.annotations.SerializedName;

/** The GSDK server's answer to an sdk_open_id query: code 0 with the id, else the server's code. */
public class QuerySdkOpenIdResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class Data {
        @SerializedName("sdk_open_id")
        public String sdkOpenId;
    }
}
