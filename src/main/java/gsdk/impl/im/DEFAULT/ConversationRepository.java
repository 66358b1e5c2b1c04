/*
 * Holds the user's conversations keyed by id in a LinkedHashMap, so iteration follows the order in
 * which ids were first put, and tells registered listeners of each change. The map is guarded by
 * this object's lock. Listeners sit in a copy-on-write list and are called outside the lock, on
 * the caller's thread. Event methods store or remove the conversation before notifying, so a
 * listener that reads the repository already sees the change.
 */
package gsdk.impl.im.DEFAULT;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations of the logged-in user as this device holds them, in the order the server
 * listed them, and the listeners told of each change.
 */
public class ConversationRepository {
    private static final ConversationRepository INSTANCE = new ConversationRepository();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<ConversationRepositoryListener> listeners = new CopyOnWriteArrayList<>();

    public static ConversationRepository getInstance() {
        return INSTANCE;
    }

    public void addListener(ConversationRepositoryListener listener) {
        // Null and an already held listener are ignored, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConversationRepositoryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a snapshot list, so callers may iterate it while other threads change the map.
     */
    public synchronized List<Conversation> getAllConversations() {
        return new ArrayList<>(conversations.values());
    }

    /**
     * The conversations the IM host's filter keeps (see ImBridge.filterConversation).
     */
    public List<Conversation> getConversations() {
        List<Conversation> kept = new ArrayList<>();
        for (Conversation conversation : getAllConversations()) {
            // Runs the host's filter on the snapshot outside the lock; a conversation is kept when
            // the filter returns true.
            if (ConversationFlags.getImBridge().filterConversation(conversation)) {
                kept.add(conversation);
            }
        }
        return kept;
    }

    public synchronized Conversation getConversation(String conversationId) {
        return conversationId == null ? null : conversations.get(conversationId);
    }

    /**
     * Holds the conversation from now on, without telling the listeners.
     */
    public synchronized void put(Conversation conversation) {
        // Replaces any conversation with the same id and keeps that id's original position in the
        // order.
        conversations.put(conversation.getConversationId(), conversation);
    }

    public synchronized void clear() {
        conversations.clear();
    }

    /**
     * The server's list was read: the listeners get every conversation held.
     */
    public void onQueryConversation() {
        Map<String, Conversation> all;
        synchronized (this) {
            // Copies under the lock so listeners iterate a map no other thread changes; every
            // listener gets this same copy.
            all = new LinkedHashMap<>(conversations);
        }
        for (ConversationRepositoryListener listener : listeners) {
            listener.onQueryConversation(all);
        }
    }

    public void onConversationCreated(Conversation conversation) {
        put(conversation);
        for (ConversationRepositoryListener listener : listeners) {
            listener.onCreateConversation(conversation);
        }
    }

    public void updateConversation(Conversation conversation, int reason) {
        put(conversation);
        for (ConversationRepositoryListener listener : listeners) {
            listener.onUpdateConversation(conversation, reason);
        }
    }

    public void onConversationLeft(Conversation conversation) {
        // A left or dissolved conversation stays in the map in its updated state; only
        // onConversationDeleted removes one.
        put(conversation);
        for (ConversationRepositoryListener listener : listeners) {
            listener.onLeaveConversation(conversation);
        }
    }

    public void onConversationDissolved(Conversation conversation) {
        put(conversation);
        for (ConversationRepositoryListener listener : listeners) {
            listener.onDissolveConversation(conversation);
        }
    }

    public void onConversationDeleted(Conversation conversation) {
        synchronized (this) {
            conversations.remove(conversation.getConversationId());
        }
        for (ConversationRepositoryListener listener : listeners) {
            listener.onDeleteConversation(conversation);
        }
    }

    /**
     * The conversation's whole member list was loaded.
     */
    public void updateMembers(String conversationId, List<ConversationMember> members) {
        // Each listener gets both the single and plural member callbacks with the same list;
        // nothing is stored here.
        for (ConversationRepositoryListener listener : listeners) {
            listener.onLoadMember(conversationId, members);
            listener.onLoadMembers(conversationId, members);
        }
    }
}
