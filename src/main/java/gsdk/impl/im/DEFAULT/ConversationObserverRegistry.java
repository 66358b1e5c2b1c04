/*
 * Keeps a process-wide set of conversation observers and feeds them from one lazily created
 * repository listener registered with ConversationManager. The first addObserver call registers
 * that listener and then creates the observer set. From then on, each repository callback logs
 * what it received, converts the data to the IM API model and forwards it to every observer in the
 * set. Both the listener and the set are created under double-checked locking on the class. The
 * copy-on-write set lets observers be added or removed while a callback is iterating over it.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 兼容老会话的监听器管理
 */
@Deprecated
public class ConversationObserverRegistry {

    /**
     * Null until the first addObserver. It is volatile so that the double-checked creation
     * publishes a fully built set to other threads. CopyOnWriteArraySet ignores duplicate adds,
     * and each loop over it sees a snapshot.
     */
    public static volatile Set<IIMConversationObserver> observers;

    /**
     * The single adapter handed to ConversationManager; it stays null until registerLegacyListener
     * runs.
     */
    public static ConversationRepositoryListener legacyListener;

    /**
     * Returns a raw Set, so the callbacks cast it back to Set<IIMConversationObserver>. It is null
     * before any observer has been added.
     */
    public static Set getObservers() {
        return observers;
    }

    /**
     * 注册Repository监听器（会话&成员）
     */
    public static void registerLegacyListener() {
        // Checked outside and again inside the class lock, so concurrent first calls create and
        // register only one listener. Later calls return without taking the lock.
        if (legacyListener == null) {
            synchronized (ConversationObserverRegistry.class) {
                if (legacyListener == null) {
                    legacyListener = new ConversationRepositoryListener() {
                        @Override
                        public void onQueryConversation(Map<String, Conversation> conversationMap) {
                            // Logs only the conversation ids, or null when the map itself is null.
                            ImLogger.log("LegacyObserver onQueryConversation:" + (conversationMap == null ? null : ConversationUtils.joinIds(conversationMap.keySet())));
                            // addObserver registers the listener before the set exists, so a
                            // callback can arrive while observers is still null. This check skips
                            // dispatch in that window.
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    // The map is converted again on every loop pass, once for each
                                    // observer.
                                    observer.onQueryIMConversation(ConversationConverter.toIMConversationMap(conversationMap));
                                }
                            }
                        }

                        @Override
                        public void onDeleteConversation(Conversation conversation) {
                            ImLogger.log("LegacyObserver onDeleteConversation:" + (conversation == null ? null : conversation.getConversationId()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onDeleteIMConversation(ConversationConverter.toIMConversation(conversation));
                                }
                            }
                        }

                        @Override
                        public void onUpdateConversation(Conversation conversation, int reason) {
                            ImLogger.log("LegacyObserver onUpdateConversation:" + (conversation == null ? null : conversation.getConversationId()) + ", reason=" + reason);
                            // Only reason 3 runs the extra update handling, and it runs before any
                            // observer is told. Every other reason goes straight to dispatch.
                            if (reason == 3) {
                                ConversationUtils.handleConversationUpdate(conversation);
                            }
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onUpdateIMConversation(ConversationConverter.toIMConversation(conversation));
                                }
                            }
                        }

                        // Conversation and member events are accepted but not forwarded to
                        // observers.
                        @Override
                        public void onConversationEvent(String conversationId, int type) {

                        }

                        @Override
                        public void onMembersEvent(String conversationId, int type, List<Long> uids) {

                        }

                        @Override
                        public void onCreateConversation(Conversation conversation) {
                            ImLogger.log("LegacyObserver onCreateConversation:" + (conversation == null ? null : conversation.getConversationId()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onCreateIMConversation(ConversationConverter.toIMConversation(conversation));
                                }
                            }
                        }

                        @Override
                        public void onDissolveConversation(Conversation conversation) {
                            ImLogger.log("LegacyObserver onDissolveConversation:" + (conversation == null ? null : conversation.getConversationId()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onDissolveIMConversation(ConversationConverter.toIMConversation(conversation));
                                }
                            }
                        }

                        @Override
                        public void onLeaveConversation(Conversation conversation) {
                            ImLogger.log("LegacyObserver onLeaveConversation:" + (conversation == null ? null : conversation.getConversationId()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onLeaveIMConversation(ConversationConverter.toIMConversation(conversation));
                                }
                            }
                        }

                        @Override
                        public void onLoadMember(String conversationId, List<ConversationMember> list) {
                            ImLogger.log("LegacyObserver onLoadMember:" + conversationId + ", list:" + (list == null ? null : list.size()));
                            // A null member list ends the callback after logging, so observers
                            // never get onLoadMember with null. The other member callbacks below
                            // pass a null list on to the converter.
                            if (list == null) {
                                return;
                            }
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onLoadMember(conversationId, ConversationConverter.toIMMembers(list));
                                }
                            }
                        }

                        @Override
                        public void onUpdateMembers(List<ConversationMember> list) {
                            ImLogger.log("LegacyObserver onUpdateMembers, list:" + (list == null ? null : list.size()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onUpdateMembers(ConversationConverter.toIMMembers(list));
                                }
                            }
                        }

                        @Override
                        public void onAddMembers(List<ConversationMember> list) {
                            ImLogger.log("LegacyObserver onAddMembers, list:" + (list == null ? null : list.size()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onAddMembers(ConversationConverter.toIMMembers(list));
                                }
                            }
                        }

                        @Override
                        public void onRemoveMembers(List<ConversationMember> list) {
                            ImLogger.log("LegacyObserver onRemoveMembers, list:" + (list == null ? null : list.size()));
                            if (getObservers() != null) {
                                for (IIMConversationObserver observer : (Set<IIMConversationObserver>) getObservers()) {
                                    observer.onRemoveMembers(ConversationConverter.toIMMembers(list));
                                }
                            }
                        }
                    };
                    // Registered inside the lock, right after creation, so ConversationManager
                    // receives one adapter even when the first calls race.
                    ConversationManager.getInstance().addListener(legacyListener);
                }
            }
        }
    }

    /**
     * Ensures the manager-side listener exists first, then lazily creates the set and adds the
     * observer. Adding the same observer twice leaves a single entry.
     */
    public static void addObserver(IIMConversationObserver observer) {
        registerLegacyListener();
        if (observers == null) {
            synchronized (ConversationObserverRegistry.class) {
                if (observers == null) {
                    observers = new CopyOnWriteArraySet<>();
                }
            }
        }
        observers.add(observer);
    }


    /**
     * Before any addObserver the set is null and this does nothing. Removing an observer that is
     * not present also does nothing.
     */
    public static void removeObserver(IIMConversationObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
