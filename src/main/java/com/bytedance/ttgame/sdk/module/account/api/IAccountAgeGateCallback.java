package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

/** The age gate's settings for this user now: the server's time, the window to show, the age asked, the cooling period. */
public interface IAccountAgeGateCallback {
    void onSuccess(long currentTimestamp, int windowType, int limitAge, boolean isInCoolingPeriod);

    void onFail(GSDKError gsdkError);
}
