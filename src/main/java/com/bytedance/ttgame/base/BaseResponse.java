package com.bytedance.ttgame.base;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** The envelope of the account servers' answers: code 0 is success, else code and message tell the error. */
@Keep
public class BaseResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
