package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

/** The age gate's state: the server's time (seconds), the dialog type, the age asked, and whether a failed gate cools down. */
public interface IAccountAgeGateCallback {
    void onSuccess(long currentTimestamp, int windowType, int limitAge, boolean isInCoolingPeriod);

    void onFail(GSDKError gsdkError);
}
