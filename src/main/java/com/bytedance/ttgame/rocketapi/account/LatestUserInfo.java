package com.bytedance.ttgame.rocketapi.account;

/**
 * The last logged-in user with its sdkOpenId and access token.
 */
public class LatestUserInfo {
    public GameUserInfo gameUserInfo;
    public String sdkOpenId;
    public String token;
}
