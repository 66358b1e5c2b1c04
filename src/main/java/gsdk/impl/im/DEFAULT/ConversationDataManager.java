/*
 * Holds ConversationDataSource objects keyed by an id string for the whole process.
 * createDataSource derives the id from a list of inbox types and builds the source only on the
 * first request for that id. The id "dataSource_all" always resolves to the built-in
 * allDataSource, which is never stored in the map. List queries and observer registration look a
 * source up by id and return null or false when the id is unknown; release empties every source.
 */
package gsdk.impl.im.DEFAULT;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationDataManager {

    public static volatile ConversationDataManager instance;

    /**
     * Keyed by ids of the form built in createDataSource; a plain HashMap.
     */
    public Map<String, ConversationDataSource> dataSourceMap = new HashMap<>();

    /**
     * A null inbox list together with this fixed id puts the source in all-conversations mode,
     * with no inbox filtering.
     */
    public ConversationDataSource allDataSource = new ConversationDataSource("dataSource_all", null);

    public static ConversationDataManager getInstance() {
        if (instance == null) {
            synchronized (ConversationDataManager.class) {
                if (instance == null) {
                    instance = new ConversationDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the id by appending each inbox in list order: [1, 2] gives "dataSource_1_2" while [2,
     * 1] gives "dataSource_2_1", a separate source, and an empty list gives "dataSource". A null
     * list returns null.
     */
    public String createDataSource(@NonNull List<Long> inboxTypes) {
        if (inboxTypes == null) {
            return null;
        }
        String dataSourceId = "dataSource";
        for (long inbox : inboxTypes) {
            dataSourceId += ("_" + inbox);
        }

        // An existing source is kept, so the inbox list given on the first call for an id is the
        // one that stays in use.
        if (dataSourceMap.get(dataSourceId) == null) {
            dataSourceMap.put(dataSourceId, new ConversationDataSource(dataSourceId, inboxTypes));
        }
        return dataSourceId;
    }

    /**
     * Returns null for an unknown id; the flag is passed on and stored by the source, which also
     * affects its later automatic reloads.
     */
    @Nullable
    public List<IMConversation> getConversationList(String dataSourceId, boolean useAllConversations) {
        ConversationDataSource source = getDataSource(dataSourceId);
        if (source == null) {
            ImLogger.error("ConversationDataManager getConversationList, dataSource null, dataSourceId:" + dataSourceId);
            return null;
        }
        return source.getConversationList(useAllConversations);
    }

    private ConversationDataSource getDataSource(String dataSourceId) {
        if ("dataSource_all".equals(dataSourceId)) {
            return allDataSource;
        } else {
            return dataSourceMap.get(dataSourceId);
        }
    }

    /**
     * Returns the filtered Conversation objects without converting them, or null for an unknown
     * id.
     */
    public List<Conversation> getRawConversationList(String dataSourceId) {
        ConversationDataSource source = getDataSource(dataSourceId);
        if (source == null) {
            ImLogger.error("ConversationDataManager getRawConversationList, dataSource null, dataSourceId:" + dataSourceId);
            return null;
        }

        return source.queryRawConversations();
    }

    /**
     * Clears and forgets every stored source, but allDataSource is only cleared and stays in
     * place, so registerObserver keeps working after release.
     */
    public void release() {
        for (ConversationDataSource source : dataSourceMap.values()) {
            if (source != null) {
                source.clear();
            }
        }

        dataSourceMap.clear();
        allDataSource.clear();
    }

    /**
     * Shorthand that registers on the all-conversations source.
     */
    public boolean registerObserver(IIMSimpleConversationObserver observer) {
        return registerObserverForSource("dataSource_all", observer);
    }

    public boolean registerObserverForSource(String dataSourceId, IIMSimpleConversationObserver observer) {
        ConversationDataSource source = getDataSource(dataSourceId);
        if (source == null) {
            ImLogger.error("ConversationDataManager registerObserver, dataSource null, dataSourceId:" + dataSourceId);
            return false;
        }
        source.addObserver(observer);
        return true;
    }

    public boolean unregisterObserver(IIMSimpleConversationObserver observer) {
        return unregisterObserverForSource("dataSource_all", observer);
    }

    /**
     * Returns false only when the id resolves to no source, not when the observer was never
     * registered.
     */
    public boolean unregisterObserverForSource(String dataSourceId, IIMSimpleConversationObserver observer) {
        ConversationDataSource source = getDataSource(dataSourceId);
        if (source == null) {
            ImLogger.error("ConversationDataManager unregisterObserver, dataSource null, dataSourceId:" + dataSourceId);
            return false;
        }
        source.removeObserver(observer);
        return true;
    }



}
