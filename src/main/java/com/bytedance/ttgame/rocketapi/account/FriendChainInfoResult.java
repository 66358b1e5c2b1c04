package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

import org.json.JSONObject;

/** The friend chain of a platform as the server gives it, or the error of the query. */
public class FriendChainInfoResult {
    public GSDKError gsdkError;
    public JSONObject data;
}
