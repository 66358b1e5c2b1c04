/*
 * Keeps a copy of the member list last saved for each conversation, in a concurrent map keyed by
 * conversation id. A new save replaces the old list, and delete drops it.
 */
package gsdk.impl.im.DEFAULT;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The member lists last loaded, by conversation.
 */
public class ConversationParticipantsCache {
    private static final Map<String, List<ConversationMember>> MEMBERS = new ConcurrentHashMap<>();

    public static void deleteMembers(String conversationId) {
        MEMBERS.remove(conversationId);
    }

    public static void saveMembers(String conversationId, int conversationType, List<ConversationMember> members) {
        MEMBERS.put(conversationId, new ArrayList<>(members));
    }
}
