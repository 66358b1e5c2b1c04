package com.bytedance.ttgame.module.im.api.observer;

import java.util.List;

/**
 * Changes of a conversation list. Each event comes in a plain form and a form with the reason;
 * both are called, override the ones needed.
 */
public interface IIMSimpleConversationObserver {
    default void onConversationListChange() {
    }

    default void onConversationListChange(List<String> beforeConversationIds, List<String> afterConversationIds) {
    }

    default void onConversationUpdate(String conversationId) {
    }

    default void onConversationUpdate(String conversationId, int updateType) {
    }

    default void onMemberUpdate(String conversationId) {
    }

    default void onMemberUpdate(String conversationId, int memberUpdateReason) {
    }
}
