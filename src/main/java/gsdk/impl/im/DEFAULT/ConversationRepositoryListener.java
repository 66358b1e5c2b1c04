/*
 * Declares the callbacks for conversation and member changes, each with an empty default, so a
 * listener overrides only what it needs. ConversationRepository raises the query, create, update,
 * leave, dissolve and delete callbacks and both member-load callbacks; it calls none of the
 * others.
 */
package gsdk.impl.im.DEFAULT;

import java.util.List;
import java.util.Map;

/**
 * Told of what changes in the conversation repository; a listener overrides what it needs.
 */
public interface ConversationRepositoryListener {
    default void onQueryConversation(Map<String, Conversation> conversations) {
    }

    default void onDeleteConversation(Conversation conversation) {
    }

    default void onUpdateConversation(Conversation conversation, int reason) {
    }

    default void onCreateConversation(Conversation conversation) {
    }

    default void onDissolveConversation(Conversation conversation) {
    }

    default void onLeaveConversation(Conversation conversation) {
    }

    default void onConversationEvent(String conversationId, int type) {
    }

    default void onSilentConversation(String conversationId, int type) {
    }

    default void onMembersEvent(String conversationId, int type, List<Long> uids) {
    }

    /**
     * ConversationRepository.updateMembers fires onLoadMember and onLoadMembers together with the
     * same list, so a listener overriding both handles each load twice.
     */
    default void onLoadMember(String conversationId, List<ConversationMember> members) {
    }

    default void onLoadMembers(String conversationId, List<ConversationMember> members) {
    }

    default void onUpdateMembers(List<ConversationMember> members) {
    }

    default void onAddMembers(List<ConversationMember> members) {
    }

    default void onRemoveMembers(List<ConversationMember> members) {
    }

    default void onSilentMember(String conversationId, int type, List<Long> uids) {
    }
}
