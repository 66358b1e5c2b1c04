package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * One page of messages of a conversation; nextCursor is where the next page starts.
 */
public class IMMsgPageData {
    public String conversationId;
    public List<IMMessage> messageList;
    public long nextCursor;
}
