/*
 * Pairs one page of requests with the paging state: whether more remain, a cursor and a total
 * count.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * A page of friend requests.
 */
public class IMFriendApplyListResult {
    public boolean hasMore;
    public long nextCursor;
    public long totalCount;
    public List<IMFriendApplyInfo> applyList;
}
