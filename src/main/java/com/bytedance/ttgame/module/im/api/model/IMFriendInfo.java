package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * A friend: who, since when (seconds), the ext of the request that made them friends, and their
 * profile.
 */
public class IMFriendInfo {
    public long applyTimeSecond;
    public long uid;
    public Map<String, String> ext;
    public IMDetailUserInfo userInfo;
}
