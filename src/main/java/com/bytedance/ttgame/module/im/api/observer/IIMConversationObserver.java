/*
 * Callbacks about conversations and their members: a map of queried conversations keyed by string,
 * single-conversation events for delete, update, create, dissolve and leave, and member-list
 * events for load, update, add and remove.
 */
package com.bytedance.ttgame.module.im.api.observer;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMMember;

import java.util.List;
import java.util.Map;

/**
 * The older observer of conversations and their members.
 */
public interface IIMConversationObserver {
    void onQueryIMConversation(Map<String, IMConversation> conversations);

    void onDeleteIMConversation(IMConversation conversation);

    void onUpdateIMConversation(IMConversation conversation);

    void onCreateIMConversation(IMConversation conversation);

    void onDissolveIMConversation(IMConversation conversation);

    void onLeaveIMConversation(IMConversation conversation);

    /**
     * Only onLoadMember names the conversation; the other member callbacks carry just the member
     * list.
     */
    void onLoadMember(String conversationId, List<IMMember> members);

    void onUpdateMembers(List<IMMember> members);

    void onAddMembers(List<IMMember> members);

    void onRemoveMembers(List<IMMember> members);
}
