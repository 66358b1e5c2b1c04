/*
 * Lists the events a message observer receives: a single message added, updated or deleted; a
 * batch cleared, deleted, synced or received with its page count; a conversation change by id; and
 * a message's extra properties.
 */
package gsdk.impl.im.DEFAULT;

import java.util.List;
import java.util.Map;

/**
 * Everything that happens to messages.
 */
public interface MsgCallback {
    void onMsgAdded(ImMessage message);

    void onMsgsCleared(List<ImMessage> messageList);

    void onMsgUpdated(int pos, ImMessage message);

    void onMsgUpdatedWithBadge(int pos, ImMessage message, RedBadgeSettings settings);

    void onMsgDeleted(ImMessage message);

    void onMsgsDeleted(List<ImMessage> messageList);

    void onConversationChanged(String cid, boolean result);

    void onMsgsSynced(List<ImMessage> messageList, int pageCount);

    void onMsgExtra(ImMessage message, Map<String, List<MessageExtra>> extraMap, Map<String, List<MessageExtra>> extraTmpMap);

    void onMsgReceived(List<ImMessage> messageList, int pageCount);
}
