package com.bytedance.ttgame.module.im.api.observer;

import java.util.List;

/**
 * Changes of the message list of an entered conversation, by message uuid.
 */
public interface IIMSimpleMessageObserver {
    /**
     * Messages were inserted into or deleted from the list; either list may be null.
     */
    void onMessageListChange(String conversationId, int reason, List<String> insertMessageIds, List<String> deleteMessageIds);

    void onMessageUpdate(String conversationId, String uuid);
}
