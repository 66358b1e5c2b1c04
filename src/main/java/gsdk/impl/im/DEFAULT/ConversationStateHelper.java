package gsdk.impl.im.DEFAULT;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What runs for a conversation: a member list being loaded, a delete asked of the server.
 */
public class ConversationStateHelper {
    private static final Set<String> LOADING_MEMBERS = ConcurrentHashMap.newKeySet();

    public static void startLoadingMembers(String conversationId) {
        LOADING_MEMBERS.add(conversationId);
    }

    public static void finishLoadingMembers(String conversationId) {
        LOADING_MEMBERS.remove(conversationId);
    }

    public static boolean isLoadingMembers(String conversationId) {
        return LOADING_MEMBERS.contains(conversationId);
    }

    public static void onDeleteRequested(int inbox, String conversationId) {
        ImLogger.info("delete requested, inbox:" + inbox + ", cid:" + conversationId);
    }
}
