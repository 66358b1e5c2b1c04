package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * A conversation as the IM service reports it.
 */
public class IMConversation {
    public String conversationId;
    /**
     * 1 single chat, 2 group, 4 broadcast room.
     */
    public int conversationType;
    /**
     * Whether the current user is a member.
     */
    public boolean isMember;
    public int memberCount;
    public long unreadCount;
    public long updatedTime;
    public IMMessage lastMessage;
    public IMConversationCoreInfo coreInfo;
    /**
     * Ext kept on this device only.
     */
    public Map<String, String> localExt;
    public IMConversationSettingInfo settingInfo;
    /**
     * The current user as a member of the conversation.
     */
    public IMMember member;
    public boolean dissolved;
    /**
     * Whether older messages are left to load.
     */
    public boolean hasMore;
}
