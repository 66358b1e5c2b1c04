package com.bytedance.ttgame.channel.account;

import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * The GSDK server's answer to a login ({code, message, data: the user}; code 0 is a login), with
 * the request's x-tt-logid.
 */
public class SdkUserInfo {
    private int code;
    private String message;
    private UserInfoData data;
    private transient String ttLogId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfoData getData() {
        return data;
    }

    public String getTtLogId() {
        return ttLogId;
    }

    public void setTtLogId(String ttLogId) {
        this.ttLogId = ttLogId;
    }
}
