/*
 * Keeps one process-wide map from conversation id to the last pulled cursor. A conversation that
 * was never set reads as cursor 0, and each later set replaces the earlier value.
 */
package gsdk.impl.im.DEFAULT;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last cursor pulled, by conversation.
 */
public class CursorCache {
    private static final CursorCache INSTANCE = new CursorCache();
    private final Map<Long, Long> cursors = new ConcurrentHashMap<>();

    public static CursorCache getInstance() {
        return INSTANCE;
    }

    public long getCursor(long conversationId) {
        Long cursor = cursors.get(conversationId);
        return cursor == null ? 0 : cursor;
    }

    public void setCursor(long conversationId, long cursor) {
        cursors.put(conversationId, cursor);
    }
}
