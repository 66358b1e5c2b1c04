package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * A page of the block list.
 */
public class IMBlockListInfo {
    public long nextCursor;
    public boolean hasMore;
    public List<IMBlockUserInfo> userList;
}
