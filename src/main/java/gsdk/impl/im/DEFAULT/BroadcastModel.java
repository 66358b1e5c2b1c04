/*
 * Delivers broadcast messages of one conversation to registered receivers, taking them either from
 * receiveMsg or from its own polling loop. A pushed page is handed over at once unless a handler
 * and a positive fast-poll interval exist. In that case pages are merged into one cached page,
 * which is sorted and flushed after that interval. Polling posts a runnable on the shared handler
 * that pulls from the cursor state every pollInterval. While polling, delivered pages are trimmed
 * of messages below mStartCursor and then advance it to the page's nextCursor; pause, resume,
 * reset and release set the paused flag, the cursors and the loop.
 */
package gsdk.impl.im.DEFAULT;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BroadcastModel {

    public String conversationId;

    public String logTag;

    public int inboxId = 0;

    /**
     * A copy-on-write set, so receivers can be added or removed while a delivery loop iterates it,
     * and the same receiver added twice is held once.
     */
    public Set<BroadcastMsgReceiver> receivers = new CopyOnWriteArraySet<>();

    public MsgPageData cachedPage;

    /**
     * Shared handler taken from the BroadcastReceiveManager singleton when the object is built;
     * the cache flush, the pull timeout and the polling loop all run on it.
     */
    public Handler handler = BroadcastReceiveManager.getInstance().mainHandler;

    /**
     * True from the moment a flush is posted until handleCacheData runs, so pages arriving
     * meanwhile join the cache instead of posting another flush.
     */
    public volatile boolean cacheScheduled = false;

    /**
     * Orders messages by getIndex ascending, with nulls first; if reading an index throws, the
     * pair counts as equal so the sort can go on.
     */
    public static Comparator<ImMessage> indexComparator = new Comparator<ImMessage>() {
        @Override
        public int compare(ImMessage o1, ImMessage o2) {
            return compareIndex(o1, o2);
        }

        public int compareIndex(ImMessage lhs, ImMessage rhs) {
            if (lhs == null) {
                return rhs != null ? -1 : 0;
            }
            if (rhs == null) {
                return 1;
            }
            long l1 = 0;
            long l2 = 0;
            try {
                l1 = lhs.getIndex();
                l2 = rhs.getIndex();
                return Long.compare(l1, l2);
            } catch (Throwable e) {
                ImLogger.error(e);
                return 0;
            }
        }
    };

    public Runnable flushCacheRunnable = new Runnable() {
        @Override
        public void run() {
            handleCacheData();
        }
    };

    public IIMService mImService;
    public Runnable mInnerPollingRunnable;

    /**
     * Clears the in-progress flag if no pull answer arrives within 25 seconds, so a lost reply
     * cannot block later pulls for good.
     */
    public Runnable innerPollingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ImLogger.info(getLogPrefix() + "mInnerPollingTimeoutRunnable run");
            mInnerPollingInProgress = false;
        }
    };

    public boolean mInnerPollingInProgress = false;

    /**
     * Cursor the next pull starts from; triggerReceivers raises it to each polled page's
     * nextCursor, and removeDuplicate drops messages indexed below it.
     */
    public long mStartCursor = 0;

    /**
     * One-shot override for the next pull, where -1 means unset; resume and a pull made in the
     * background set it, and performInnerPull uses it once and clears it.
     */
    public long mStartCursor2 = -1;

    public boolean mPaused = false;

    public BroadcastModel(String conversationId, int inboxId) {
        this.conversationId = conversationId;
        this.inboxId = inboxId;
        logTag = "BroadcastModel[" + this.conversationId + "] ";

        mImService = ModuleManager.INSTANCE.getService(IIMService.class);
    }

    public void addReceiver(BroadcastMsgReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    public void removeReceiver(BroadcastMsgReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
        }
    }

    public void clearReceivers() {
        receivers.clear();
    }

    public boolean hasReceivers() {
        return !receivers.isEmpty();
    }

    /**
     * Drops pages while paused, null pages, pages of another conversation and pages with no
     * messages, so the cache only ever holds non-empty lists.
     */
    public synchronized void receiveMsg(MsgPageData pageData) {
        if (mPaused) {
            ImLogger.info(getLogPrefix() + "receiveMsg, paused", false);
            return;
        }
        if (pageData == null) {
            ImLogger.warn(getLogPrefix() + "receiveMsg, pageData is null");
            return;
        }
        if (!TextUtils.equals(conversationId, pageData.conversationId)) {
            ImLogger.warn(getLogPrefix() + "receiveMsg, not this conversationId, mConversationId:" + conversationId
                    + ", pageData:" + ConversationUtils.toDebugString(pageData));
            return;
        }
        if (pageData.messageList == null || pageData.messageList.isEmpty()) {
            ImLogger.warn(getLogPrefix() + "receiveMsg, messageList empty, pageData:"
                    + ConversationUtils.toDebugString(pageData));
            return;
        }
        notifyReceiveData(pageData);
    }

    /**
     * Forwards a deletion to every receiver; the given conversation id is passed through without
     * being checked against this model's own.
     */
    public synchronized void notifyDeleted(String conversationId, long deleteIndex) {
        for (BroadcastMsgReceiver item : receivers) {
            if (item != null) {
                item.onDeleteBroadcastMsg(conversationId, deleteIndex);
            }
        }
    }

    private void notifyReceiveData(MsgPageData pageData) {
        if (receivers.isEmpty()) {
            ImLogger.warn(getLogPrefix() + "notifyReceiveData, mReceiverSet empty");
            return;
        }
        if (pageData == null) {
            ImLogger.warn(getLogPrefix() + "notifyReceiveData, pageData is null");
            return;
        }
        // With no handler or a fast-poll interval of zero or less, each page is converted and
        // delivered at once; otherwise pages are batched. Example: with an interval of 300 ms,
        // three pages arriving within it reach receivers as one merged page.
        if (handler == null || BroadcastReceiveManager.fastPollInterval <= 0) {
            ImLogger.info(getLogPrefix() + "notifyReceiveData, notify directly, size:"
                    + (pageData.messageList != null ? pageData.messageList.size() : null), false);
            triggerReceivers(ConversationConverter.convert(pageData));
        } else {
            ImLogger.info(getLogPrefix() + "notifyReceiveData, add to cache, size:"
                    + (pageData.messageList != null ? pageData.messageList.size() : null), false);
            if (!cacheScheduled) {
                cacheScheduled = true;
                handler.postDelayed(flushCacheRunnable, BroadcastReceiveManager.fastPollInterval);
            }
            // The first page is kept by reference, so later merges change that object's nextCursor
            // and list; the merged nextCursor is the largest one seen.
            if (cachedPage == null) {
                cachedPage = pageData;
            } else {
                if (pageData.nextCursor > cachedPage.nextCursor) {
                    cachedPage.nextCursor = pageData.nextCursor;
                }
                if (pageData.messageList != null) {
                    if (cachedPage.messageList == null) {
                        cachedPage.messageList = pageData.messageList;
                    } else {
                        concatList(cachedPage.messageList, pageData.messageList);
                    }
                }
            }
        }
    }

    private void concatList(List<ImMessage> dest, List<ImMessage> src) {
        if (dest == null || src == null) {
            return;
        }
        // Duplicates, by equals, are only removed when both lists are non-empty and each has fewer
        // than 200 entries; otherwise src is appended as is. A duplicate drops out of dest, so the
        // copy from src ends up at the back.
        if (!dest.isEmpty() && dest.size() < 200 && !src.isEmpty() && src.size() < 200) {
            if (dest.removeAll(src)) {
                ImLogger.info(getLogPrefix() + "concatList, removed duplicate message");
            }
        }
        dest.addAll(src);
    }

    private void handleCacheData() {
        if (cachedPage == null || cachedPage.messageList == null) {
            ImLogger.info(getLogPrefix() + "handleCacheData, but cached data empty");
        } else {
            ImLogger.info(getLogPrefix() + "handleCacheData, notify, size:" + cachedPage.messageList.size(), false);
            // Sorting before reading element 0 makes startIndex the sort index of the
            // lowest-indexed message; a list of 200 or more stays unsorted, and element 0 is then
            // simply the first one received.
            trySort(cachedPage.messageList);
            cachedPage.startIndex = BroadcastReceiveManager.getSortIndex(cachedPage.messageList.get(0));
            triggerReceivers(ConversationConverter.convert(cachedPage));
        }
        // Clearing both the cache and the flag, even when nothing was cached, lets the next page
        // post a fresh flush.
        cachedPage = null;
        cacheScheduled = false;
    }

    private void trySort(List<ImMessage> list) {
        if (list == null) {
            return;
        }
        if (list.size() < 200) {
            try {
                Collections.sort(list, indexComparator);
            } catch (Throwable e) {
                ImLogger.error(e);
            }
        } else {
            ImLogger.warn(getLogPrefix() + "trySort abort, list size beyond 200");
        }
    }

    private String getLogPrefix() {
        return logTag;
    }

    private void triggerReceivers(IMMsgPageData pageData) {
        if (pageData == null) {
            ImLogger.warn(getLogPrefix() + "triggerReceiver, pageData is null");
            return;
        }

        // Only while polling: trimming uses mStartCursor before it advances, then the cursor moves
        // forward but never back.
        if (isPolling()) {
            pageData.messageList = removeDuplicate(pageData.messageList);
            if (pageData.nextCursor > mStartCursor) {
                mStartCursor = pageData.nextCursor;
            }
        }

        for (BroadcastMsgReceiver item : receivers) {
            if (item != null) {
                item.onReceiveBroadcastMsg(pageData);
            }
        }
    }

    public void performInnerPull() {
        // In the background nothing is pulled, and mStartCursor2 is set to 0 so the first pull
        // after returning starts from cursor 0.
        if (IdHelper.isBackgroundState()) {
            ImLogger.info(getLogPrefix() + "performInnerPull find isBackground, reset mStartCursor to 0");
            mStartCursor2 = 0;
            return;
        }

        if (mImService == null) {
            ImLogger.warn(getLogPrefix() + "performInnerPull, mImService is null");
            return;
        }
        if (mInnerPollingInProgress) {
            ImLogger.info(getLogPrefix() + "performInnerPull, mInnerPollingInProgress, abort");
            return;
        }

        // The override is used once: after resume(500) the next pull asks from 500 and later ones
        // from mStartCursor.
        long cursor = mStartCursor2 != -1 ? mStartCursor2 : mStartCursor;
        mStartCursor2 = -1;
        ImLogger.info(getLogPrefix() + "performInnerPull, cid:" + conversationId
                + ", cursor:" + cursor + ", limit:" + BroadcastReceiveManager.maxMsgCount, false);
        mInnerPollingInProgress = true;
        // Posted before the request goes out; both callbacks remove it again.
        handler.postDelayed(innerPollingTimeoutRunnable, 25 * 1000);

        mImService.broadcastRecvNewMessage(inboxId, ConversationUtils.toCid(conversationId),
                cursor, BroadcastReceiveManager.maxMsgCount, new IMRequestListener() {

                    @Override
                    public void onSuccess(Object data) {
                        mInnerPollingInProgress = false;
                        handler.removeCallbacks(innerPollingTimeoutRunnable);
                        // A page that lands after pause is discarded, though the flag and timeout
                        // are still cleared.
                        if (mPaused) {
                            return;
                        }
                        triggerReceivers((IMMsgPageData) data);
                    }

                    @Override
                    public void onFailure(IMErrorInfo errorInfo) {
                        mInnerPollingInProgress = false;
                        handler.removeCallbacks(innerPollingTimeoutRunnable);
                        ImLogger.warn(getLogPrefix() + "broadcastRecvNewMessage error:" + ConversationUtils.toDebugString(errorInfo));
                    }
                });
    }

    /**
     * Returns the tail starting at the first non-null message whose index is at least
     * mStartCursor. Example: cursor 10 and indices 7, 9, 10, 12 give pos 2 and the list 10, 12; if
     * every index is below 10 an empty list comes back. A trimmed tail is a subList view of the
     * input.
     */
    private List<IMMessage> removeDuplicate(List<IMMessage> array) {
        if (array == null || array.isEmpty()) {
            return array;
        }
        int size = array.size();
        int pos = -1;
        long cursor = mStartCursor;
        for (int i = 0; i < size; i++) {
            IMMessage imMessage = array.get(i);
            if (imMessage != null && imMessage.index >= cursor) {
                pos = i;
                break;
            }
        }

        if (pos == -1) {
            ImLogger.warn(getLogPrefix() + "removeDuplicate, all duplicate");
            return new ArrayList<>();
        }
        if (pos == 0) {
            return array;
        }
        ImLogger.warn(getLogPrefix() + "removeDuplicate, duplicate before pos:" + pos);
        return array.subList(pos, size);
    }

    public void setStartCursor(long cursor) {
        mStartCursor = cursor;
    }

    /**
     * Does not restart polling; it only zeros the cursor and lifts the pause.
     */
    public void reset() {
        setStartCursor(0);
        mPaused = false;
    }

    public long getStartCursor() {
        return mStartCursor;
    }

    /**
     * Polling means the loop runnable exists; stopPolling nulls it.
     */
    public boolean isPolling() {
        return mInnerPollingRunnable != null;
    }

    public void startPolling() {
        ImLogger.info(getLogPrefix() + "startPolling, mInnerPollingRunnable:" + mInnerPollingRunnable);
        if (mInnerPollingRunnable == null) {
            // Each run pulls and then reposts itself after pollInterval; a run that finds the
            // model paused returns without reposting, which ends the loop.
            mInnerPollingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mPaused) {
                        return;
                    }
                    performInnerPull();
                    handler.postDelayed(mInnerPollingRunnable, BroadcastReceiveManager.pollInterval);
                }
            };
            // Runs the first pull as soon as the handler gets to it; calling again while a loop
            // exists only logs.
            handler.post(mInnerPollingRunnable);
        }
    }

    public void resume(long startCursor) {
        ImLogger.info(getLogPrefix() + "resume, startCursor:" + startCursor);

        // Sets the one-shot cursor before unpausing so the first pull of the resumed loop starts
        // there.
        mStartCursor2 = startCursor;
        mPaused = false;
        startPolling();
    }

    public void pause() {
        ImLogger.info(getLogPrefix() + "pause");
        mPaused = true;
        stopPolling();
        // Drops batched pages; a flush already posted then finds the cache empty.
        cachedPage = null;
    }

    public void stopPolling() {
        ImLogger.info(getLogPrefix() + "stopPolling, mInnerPollingRunnable:" + mInnerPollingRunnable);
        if (mInnerPollingRunnable != null) {
            handler.removeCallbacks(mInnerPollingRunnable);
            mInnerPollingRunnable = null;
        }
    }

    /**
     * Does not set the paused flag, so pages passed to receiveMsg afterwards still reach
     * notifyReceiveData, which stops at the empty receiver set.
     */
    public void release() {
        ImLogger.info(getLogPrefix() + "release");
        clearReceivers();
        stopPolling();
    }
}
