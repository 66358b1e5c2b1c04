package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

/** Result of a succession-code call: gsdkError code 0 with the code on success, the error otherwise. */
public class TTSuccessionCodeResult {
    public GSDKError gsdkError;
    public TTSuccessionCodeInfo data;
}
