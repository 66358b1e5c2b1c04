/*
 * Presents a view of the conversation repository limited to a set of inbox types, or of all
 * conversations when the id is "dataSource_all". loadConversations queries the repository, filters
 * by inbox, records the resulting conversation ids and can convert them into IMConversation
 * objects for callers. Adding the first observer installs a ConversationRepositoryListener, and
 * removing the last one takes it off again. The listener refreshes the id list on events that
 * change the list, compares it with the previous ids, and forwards conversation and member changes
 * to observers only for conversations this source covers. conversationIds and useAllConversations
 * are shared by direct calls and listener callbacks.
 */
package gsdk.impl.im.DEFAULT;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationDataSource {

    /**
     * Equality with "dataSource_all" switches on all-conversations mode, in which inboxTypes is
     * never consulted.
     */
    public final String dataSourceId;

    // 创建时指定的inboxtype列表，全部会话的数据源为null
    public final List<Long> inboxTypes;

    // delegate拿本地的会话列表回调时，存的所有的会话的cid
    public List<String> conversationIds = new ArrayList<>();

    // 是否是从所有的会话中拿dataList
    public boolean useAllConversations = true;

    // 监听的回调
    public Set<IIMSimpleConversationObserver> observers;

    /**
     * Non-null only while registered with the repository; registerListener and
     * unregisterListenerIfIdle set and reset it.
     */
    public ConversationRepositoryListener conversationListener;

    public ConversationDataSource(String dataSourceId, List<Long> inboxTypes) {
        this.dataSourceId = dataSourceId;
        this.inboxTypes = inboxTypes;
    }

    /**
     * Clearing the observers first leaves the set empty, so the following unregister step takes
     * the repository listener off.
     */
    public void clear() {
        ImLogger.info("ConversationDataSource clear");
        conversationIds.clear();
        if (observers != null) {
            observers.clear();
        }

        unregisterListenerIfIdle();
    }

    public List<IMConversation> getConversationList(boolean useAllConversations) {
        return loadConversations(useAllConversations, false);
    }


    /**
     *
     * @param useAllConversations 是否从所有的会话中拿dataList
     * @param listOnly 为true时只更新cid列表，不生成conversationList
     */
    public List<IMConversation> loadConversations(boolean useAllConversations, boolean listOnly) {
        // Stored in the field so that queryRawConversations and later listener-driven reloads keep
        // using the same repository query.
        this.useAllConversations = useAllConversations;

        // Stays empty when the repository returns null or when listOnly is true.
        List<IMConversation> dataList = new CopyOnWriteArrayList<>();
        List<Conversation> conversations = queryRawConversations();

        // 用于判断是id list否变化
        conversationIds.clear();

        // Null entries are skipped, and ids keep the repository's order, which the equality check
        // in notifyListChange depends on.
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                if (conversation != null) {
                    conversationIds.add(conversation.getConversationId());

                    if (!listOnly) {
                        dataList.add(ConversationConverter.toIMConversation(conversation));
                    }
                }
            }
        }

        return dataList;
    }

    /**
     * Picks getAllConversations or getConversations from the stored flag, then keeps only entries
     * whose inbox is in inboxTypes unless this is the all-conversations source.
     */
    public List<Conversation> queryRawConversations() {
        List<Conversation> conversations;
        if (useAllConversations) {
            conversations = ConversationRepository.getInstance().getAllConversations();
        } else {
            conversations = ConversationRepository.getInstance().getConversations();
        }

        // 如果是指定inbox的datasource或有inbox过滤，需要过滤
        if (conversations != null && !conversations.isEmpty() && !isAllDataSource()) {
            CopyOnWriteArrayList<Conversation> filtered = new CopyOnWriteArrayList<>();
            for (Conversation conversation : conversations) {
                if (matchesConversation(conversation)) {
                    filtered.add(conversation);
                }
            }
            return filtered;
        }
        // A null or empty result, or any result for the all-conversations source, is returned as
        // the repository gave it.
        return conversations;
    }

    public void addObserver(IIMSimpleConversationObserver observer) {
        if (observers == null) {
            // A copy-on-write set ignores duplicate observers, and loops over it in the listener
            // work on a snapshot, so an observer may add or remove observers while being notified.
            observers = new CopyOnWriteArraySet<>();
        }
        observers.add(observer);
        registerListener();
    }

    public void removeObserver(IIMSimpleConversationObserver observer) {
        if (observers != null) {
            observers.remove(observer);
            unregisterListenerIfIdle();
        }
    }

    /**
     * 如果维护的观察者为空, 就取消会话仓库的监听
     */
    private void unregisterListenerIfIdle() {
        // A null set means no observer was ever added, and then registerListener has never run
        // either, so there is nothing to remove.
        if (observers != null && observers.size() == 0) {
            synchronized (this) {
                ConversationRepository.getInstance().removeListener(conversationListener);
                conversationListener = null;
            }
        }
    }

    /**
     * 注册会话仓库监听
     */
    private void registerListener() {
        // Double-checked on conversationListener so that only one listener is created and added to
        // the repository, no matter how many observers are added.
        if (conversationListener == null) {
            synchronized (this) {
                if (conversationListener == null) {
                    conversationListener = new ConversationRepositoryListener() {

                        @Override
                        public void onQueryConversation(Map<String, Conversation> result) {
                            ImLogger.info("onQueryConversation:" + (result == null ? null : result.size()) + " in " + dataSourceId);
                            notifyListChange(true);
                        }

                        // Passes false, so observers are told only when the id list really
                        // changed.
                        private void reloadConversations() {
                            notifyListChange(false);
                        }

                        /**
                         * 通知会话列表变化
                         * such as onQueryConversation deleteConversation updateConversation createConversation onDissolveConversation
                         * @param isNeedUpdate 是否一定要通知会话列表变化
                         */
                        private void notifyListChange(boolean isNeedUpdate) {
                            // The copy must be taken before reloading, because loadConversations
                            // clears and refills conversationIds in place; without the copy,
                            // before and after would be the same list and always equal.
                            List<String> before = new ArrayList<>(conversationIds);
                            loadConversations(useAllConversations, true);
                            List<String> after = new ArrayList<>(conversationIds);

                            // The ids are refreshed before this check, so containsConversationId
                            // stays current even while no observer is attached.
                            if (observers == null || observers.isEmpty()) {
                                return;
                            }

                            // List equality is order-sensitive: [a, b] to [a, b] is skipped for
                            // reloads, but [a, b] to [b, a] notifies.
                            if (before.equals(after) && !isNeedUpdate) {
                                ImLogger.info("notifyConversationListChange in " + dataSourceId + ", before equals after, return");
                                return;
                            }

                            ImLogger.info("notifyConversationListChange in " + dataSourceId + ", before:" + before.size() + ", after:" + after.size());
                            // Each observer receives both overloads: the plain one and the one
                            // with the before and after id lists.
                            for (IIMSimpleConversationObserver observer : observers) {
                                observer.onConversationListChange();
                                observer.onConversationListChange(before, after);
                            }
                        }

                        /**
                         * 会话删除回调
                         *
                         * @param conversation 被删除的会话实例
                         */
                        @Override
                        public void onDeleteConversation(Conversation conversation) {
                            // Events for null conversations or ones outside this source's inboxes
                            // are ignored.
                            if (!matchesConversation(conversation)) {
                                return;
                            }

                            ImLogger.info("onDeleteConversation:" + conversation.getConversationId() + " in " + dataSourceId);
                            reloadConversations();
                        }

                        /**
                         * 会话更新回调
                         *
                         * @param conversation 被更新的会话实例
                         * @param reason      更新原因
                         */
                        @Override
                        public void onUpdateConversation(Conversation conversation, int reason) {
                            // Reason 4 returns before any other step, including the handleUpdate
                            // call.
                            if (reason == 4) {
                                return;
                            }

                            // Runs before the inbox check, so reason 3 is handled even for
                            // conversations this source does not cover, and even when there are no
                            // observers.
                            if (reason == 3) {
                                ConversationUtils.handleUpdate(conversation);
                            }

                            if (!matchesConversation(conversation)) {
                                return;
                            }

                            ImLogger.info("onUpdateConversation:" + conversation.getConversationId() + ", reason=" + reason + " in " + dataSourceId);

                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onConversationUpdate(conversation.getConversationId());
                                    observer.onConversationUpdate(conversation.getConversationId(), reason);
                                }
                            }

                            // Only reasons 2, 5 and 9 also reload the id list; every other reason
                            // past the checks just notifies observers of the update.
                            if (reason == 2
                                    || reason == 5
                                    || reason == 9) {
                                reloadConversations();
                            }
                        }

                        /**
                         * 将要被创建的会话回调
                         */
                        @Override
                        public void onCreateConversation(Conversation conversation) {
                            if (!matchesConversation(conversation)) {
                                return;
                            }

                            ImLogger.info("onCreateConversation:" + conversation.getConversationId() + " in " + dataSourceId);
                            reloadConversations();
                        }

                        /**
                         * 被解散的会话回调
                         */
                        @Override
                        public void onDissolveConversation(Conversation conversation) {
                            // After the inbox check, observers always get an update with reason 5,
                            // while reloading the list depends on
                            // ConversationFlags.filterDissolved.
                            if (!matchesConversation(conversation)) {
                                return;
                            }

                            ImLogger.info("onDissolveConversation:" + conversation.getConversationId() + " in " + dataSourceId);
                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onConversationUpdate(conversation.getConversationId());
                                    observer.onConversationUpdate(conversation.getConversationId(), 5);
                                }
                            }

                            if (ConversationFlags.filterDissolved) {
                                reloadConversations();
                            }
                        }

                        /**
                         * 指定会话离开回调
                         */
                        @Override
                        public void onLeaveConversation(Conversation conversation) {
                            // Observers get an update with reason 4; the list reload happens only
                            // when ConversationFlags.requireMember is set.
                            if (!matchesConversation(conversation)) {
                                return;
                            }

                            ImLogger.info("onLeaveConversation:" + conversation.getConversationId() + " in " + dataSourceId);
                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onConversationUpdate(conversation.getConversationId());
                                    observer.onConversationUpdate(conversation.getConversationId(), 4);
                                }
                            }

                            if (ConversationFlags.requireMember) {
                                reloadConversations();
                            }
                        }



                        /**
                         * 群成员成功回调
                         *
                         * @param conversationId 会话id
                         * @param members        成员变化列表
                         */
                        @Override
                        public void onLoadMembers(String conversationId, List<ConversationMember> members) {
                            // Member events are checked against the ids from the last load, not
                            // against inboxes, so a conversation missing from conversationIds is
                            // ignored; a load is passed to observers as 4.
                            ImLogger.info("onLoadMember, cid:" + conversationId + ", list:" + (members == null ? null : members.size()) + " in " + dataSourceId);

                            if (!containsConversationId(conversationId)) {
                                return;
                            }

                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(conversationId);
                                    observer.onMemberUpdate(conversationId, 4);
                                }
                            }
                        }

                        /**
                         * 群成员更新回调
                         *
                         * @param members 成员变化列表
                         */
                        @Override
                        public void onUpdateMembers(List<ConversationMember> members) {
                            ImLogger.info("onUpdateMembers, list:" + (members == null ? null : members.size()) + " in " + dataSourceId);

                            // An update is passed to observers as 1; the conversation is taken
                            // from the first member only.
                            String conversationId = getMemberConversationId(members);
                            if (!containsConversationId(conversationId)) {
                                return;
                            }

                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(conversationId);
                                    observer.onMemberUpdate(conversationId, 1);
                                }
                            }
                        }

                        /**
                         * 群成员增加回调
                         *
                         * @param members 成员变化列表
                         */
                        @Override
                        public void onAddMembers(List<ConversationMember> members) {
                            ImLogger.info("onAddMembers, list:" + (members == null ? null : members.size()) + " in " + dataSourceId);

                            // An addition is passed to observers as 2.
                            String conversationId = getMemberConversationId(members);
                            if (!containsConversationId(conversationId)) {
                                return;
                            }

                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(conversationId);
                                    observer.onMemberUpdate(conversationId, 2);
                                }
                            }
                        }

                        /**
                         * 群成员移除回调
                         *
                         * @param members 成员变化列表
                         */
                        @Override
                        public void onRemoveMembers(List<ConversationMember> members) {
                            ImLogger.info("onRemoveMembers, list:" + (members == null ? null : members.size()) + " in " + dataSourceId);

                            // A removal is passed to observers as 3.
                            String conversationId = getMemberConversationId(members);
                            if (!containsConversationId(conversationId)) {
                                return;
                            }

                            if (observers != null) {
                                for (IIMSimpleConversationObserver observer : observers) {
                                    observer.onMemberUpdate(conversationId);
                                    observer.onMemberUpdate(conversationId, 3);
                                }
                            }
                        }

                        /**
                         * 群组成员隐藏回调
                         *
                         * @param conversationId 会话id
                         * @param type           隐藏类型
                         * @param visibleApps    成员id列表
                         */
                        @Override
                        public void onSilentMember(String conversationId, int type, List<Long> visibleApps) {
                            // Only logs; observers are not told.
                            ImLogger.info("onSilentMember, cid:" + conversationId + ", status:" + type + ", silentMembers:" + ConversationUtils.toLogString(visibleApps));
                        }

                        /**
                         * 会话隐藏状态回调
                         *
                         * @param conversationId 会话id
                         * @param type           隐藏类型
                         */
                        @Override
                        public void onSilentConversation(String conversationId, int type) {
                            // Only logs; observers are not told.
                            ImLogger.info("onSilentConversation, cid:" + conversationId + ", status:" + type);
                        }
                    };
                    ConversationRepository.getInstance().addListener(conversationListener);
                }
            }
        }
    }

    /**
     * Rejects null or empty ids, which also covers the null returned by getMemberConversationId
     * for an empty batch.
     */
    private boolean containsConversationId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }

        return conversationIds != null && conversationIds.contains(conversationId);
    }

    private boolean isAllDataSource() {
        return "dataSource_all".equals(dataSourceId);
    }

    /**
     * 这个conversation是否属于当前datasource
     */
    private boolean matchesConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }

        if (isAllDataSource()) {
            return true;
        }

        // The int inbox type is cast to long because inboxTypes holds Long values; an unboxed
        // Integer would never equal a Long in contains.
        return inboxTypes != null && inboxTypes.contains((long)conversation.getInboxType());
    }

    /**
     * Reads the conversation id of the first member only; returns null when the list is null or
     * empty or when its first entry is null.
     */
    public static String getMemberConversationId(List<ConversationMember> members) {
        String conversationId = null;
        if (members != null && !members.isEmpty()) {
            ConversationMember sheep = members.get(0);
            if (sheep == null) {
                ImLogger.error("ConversationDataSource getMemberConversationId, first member null");
            } else {
                conversationId = sheep.getConversationId();
            }
        } else {
            ImLogger.error("ConversationDataSource getMemberConversationId, list empty");
        }
        return conversationId;
    }

}
