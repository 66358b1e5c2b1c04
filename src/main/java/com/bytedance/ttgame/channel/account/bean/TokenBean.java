package com.bytedance.ttgame.channel.account.bean;

import com.google.gson.annotations.SerializedName;

/** The account server's answer to a login with another device's ticket: message "success", or the error in data. */
public class TokenBean {
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("error_code")
        public int errorCode;
        @SerializedName("description")
        public String description;
    }
}
