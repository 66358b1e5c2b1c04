/*
 * Carries a user-info reply from the server: the inherited code and message, an error code and
 * message, a more detailed error pair, and the parsed payload read from the JSON key "data". The
 * string fields start out empty rather than null.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class UserInfoResponse extends BaseResponse implements Serializable {

    public int errorCode;
    public String errorMsg = "";
    @SerializedName("data")
    public UserInfoData data;
    public int detailErrorCode;
    public String detailErrorMsg = "";


    public UserInfoResponse() {
    }

    /**
     * Sets only the inherited code and message. data stays null, and the other error fields keep
     * their defaults.
     */
    public UserInfoResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * True only for code -30001 or -30002, the same two codes that ServerErrorCodeMapping turns
     * into its pick and slider error codes.
     */
    public boolean isSharkProcessingError() {
        return code == -30001
                || code == -30002;
    }

    public static UserInfoResponse newUserInfoResponse(int code, String message) {
        return new UserInfoResponse(code, message);
    }

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", detailErrorCode=" + detailErrorCode +
                ", detailErrorMsg='" + detailErrorMsg + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
