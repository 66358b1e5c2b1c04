package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/** Whether the user opened the friend chain of a platform, or the error of the query. */
public class ChainPermissionResult {
    public GSDKError gsdkError;
    public boolean hasPermission;
}
