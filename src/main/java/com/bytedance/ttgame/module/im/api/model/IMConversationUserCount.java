package com.bytedance.ttgame.module.im.api.model;

/**
 * Number of users in a broadcast room; count is filled in by IIMService.getUserCount.
 */
public class IMConversationUserCount {
    public long conversationShortId;
    public int conversationType;
    public long count;
}
