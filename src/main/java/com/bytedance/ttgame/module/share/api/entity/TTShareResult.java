package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** How a share ended (error code 0 = shared) and on which channel. */
public class TTShareResult {
    public GSDKError error;
    public TTShareItemType shareType;
}
