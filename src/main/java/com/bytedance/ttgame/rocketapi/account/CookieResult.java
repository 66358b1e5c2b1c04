package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/**
 * State of the functional-cookie switch (status true = on), or the error of the query.
 */
public class CookieResult {
    public GSDKError gsdkError;
    public boolean status;

    public CookieResult(GSDKError gsdkError) {
        this.gsdkError = gsdkError;
    }

    public CookieResult(GSDKError gsdkError, boolean status) {
        this.gsdkError = gsdkError;
        this.status = status;
    }
}
