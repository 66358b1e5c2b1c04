package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * A page of the friend list.
 */
public class IMFriendListResult {
    public boolean hasMore;
    public long nextCursor;
    public long totalCount;
    public List<IMFriendInfo> friendList;
}
