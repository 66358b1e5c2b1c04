package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of an auto login that also works on a poor network: the login result plus the
 * user's sdkOpenId.
 */
public class PeerNetworkUserInfoResult {
    public GSDKError gsdkError;
    public UserInfo data;
    public String sdkOpenId;
}
