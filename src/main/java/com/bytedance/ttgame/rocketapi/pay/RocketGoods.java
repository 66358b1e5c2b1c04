/*
 * Wraps the server's goods response: Gson fills code, message and the data object, and isSuccess
 * judges the whole response by code alone.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.annotations.SerializedName;

/** The server's goods list with activities; code 0 is success. */
public class RocketGoods {
    @SerializedName("code")
    public int code = -1;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data rocketGoods;

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * Can be null even when isSuccess is true, if the response had no data object.
     */
    public Data getRocketGoods() {
        return rocketGoods;
    }

    @Override
    public String toString() {
        return "RocketGoods{code=" + code + ", message=" + message + ", data=" + rocketGoods + "}";
    }
}
