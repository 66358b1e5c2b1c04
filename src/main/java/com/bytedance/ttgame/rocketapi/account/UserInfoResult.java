package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of a login, bind or unbind: gsdkError code 0 with data on success, the error otherwise.
 */
public class UserInfoResult {
    public GSDKError gsdkError;
    public UserInfo data;
}
