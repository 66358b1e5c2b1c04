package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

/** Result of an SDK account call: gsdkError code 0 with the user on success, the error otherwise. */
public class TTUserInfoResult {
    public GSDKError gsdkError;
    public TTUserInfo data;

    public TTUserInfoResult() {
    }

    public TTUserInfoResult(GSDKError gsdkError, TTUserInfo data) {
        this.gsdkError = gsdkError;
        this.data = data;
    }
}
