package com.bytedance.ttgame.channel.pay.entity;

import com.google.gson.annotations.SerializedName;

/** The server's answer to create order: code 0 with the order's pay info (Base64) in data. */
public class OrderResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String msg;
    @SerializedName("data")
    public String data;

    public OrderResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public OrderResponse setMessage(String msg) {
        this.msg = msg;
        return this;
    }
}
