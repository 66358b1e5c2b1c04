package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

/** The answer of an account-code call: the error (code 0 on success), the code and its password. */
public class TTAccountCodeResult {
    public GSDKError gsdkError;
    public String accountCode;
    public String password;

    public TTAccountCodeResult(GSDKError gsdkError) {
        this(gsdkError, "", "");
    }

    public TTAccountCodeResult(GSDKError gsdkError, String accountCode, String password) {
        this.gsdkError = gsdkError;
        this.accountCode = accountCode;
        this.password = password;
    }
}
