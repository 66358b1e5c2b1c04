package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of resetting the guest account: whether the game must log out, or the error.
 */
public class ReleaseResult {
    public GSDKError gsdkError;
    public boolean needLogout;
}
