package gsdk.impl.im.DEFAULT;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts a conversation's unread messages between two read indexes, and keeps each
 * conversation's read index. Each index is one message; the user's own messages are never
 * unread, as sending one moves the read index past it.
 */
public class UnreadManager {
    private static final Map<String, Long> READ_INDEXES = new ConcurrentHashMap<>();

    public static void clearUnread(String conversationId) {
        READ_INDEXES.remove(conversationId);
    }

    public static long countUnread(String conversationId, long from, long to, long uid) {
        return Math.max(0, to - Math.max(from, READ_INDEXES.getOrDefault(conversationId, 0L)));
    }

    public static void saveReadIndex(String conversationId, long readIndex) {
        READ_INDEXES.put(conversationId, readIndex);
    }
}
