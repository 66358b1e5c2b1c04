/*
 * Keeps one BroadcastModel per conversation id and routes broadcast-message events to it.
 * startReceiveMsg creates or reuses the model for a cid, can reset and start its polling, and
 * attaches a receiver. removeReceiver, stopReceiveMsg and release tear models down again. The
 * manager adds itself to BroadcastObserverRegistry when the first model is added and removes
 * itself when the map becomes empty, so onMessageReceived and onMessageDeleted reach it only while
 * some conversation is tracked. The poll-interval fields are static and shared across the process,
 * while pause, resume and filterMsg act on one cid at a time.
 */
package gsdk.impl.im.DEFAULT;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastReceiveManager implements BroadcastMsgObserver {

    // 快速拉取
    public static long fastPollInterval = 100;

    // 慢速拉取
    public static long slowPollInterval = 2000;

    // 正常拉取
    public static long normalPollInterval = 10000;

    // 当前消息拉取间隔
    public static long pollInterval = 10000;

    public static int maxMsgCount = 30;

    /**
     * Bound to the main looper; release calls removeCallbacksAndMessages(null) on it, which drops
     * every pending post and message at once.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // 广播消息的会话，{cid -> BroadcastModel}
    public Map<String, BroadcastModel> broadcastModels = new ConcurrentHashMap<>();

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object rather than a partly published one.
     */
    public static volatile BroadcastReceiveManager instance;

    /**
     * Lazy double-checked creation: the second null check inside the lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static BroadcastReceiveManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastReceiveManager.class) {
                if (instance == null) {
                    instance = new BroadcastReceiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null both for a null or empty cid and for a cid that has no started model, so
     * callers cannot tell the two cases apart.
     */
    public BroadcastModel getBroadcastModel(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        return broadcastModels.get(cid);
    }

    /**
     * Drops the page, with a log line, when pageData is null, its conversationId is empty, or no
     * model is tracked for that id; the last case is logged at info level rather than error.
     */
    @Override
    public void onMessageReceived(MsgPageData pageData) {
        // 拿消息后, 通知到对应的BroadcaseModel去处理
        if (pageData == null) {
            ImLogger.error("BroadcastReceiveManager onGetMsg, pageData is null");
            return;
        }

        String cid = pageData.conversationId;
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager onGetMsg, conversationId empty, pageData:" + ConversationUtils.toLogString(pageData));
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            ImLogger.info("BroadcastReceiveManager onGetMsg, but no BroadcastModel found");
            return;
        }

        broadcastModel.receiveMsg(pageData);
    }

    /**
     * The long convId is turned into the String map key, for example 12345 becomes "12345", and
     * that string form is also what notifyDeleted receives.
     */
    @Override
    public void onMessageDeleted(long convId, long msgId) {
        // 消息删除后, 通知到对应的BroadcaseModel去处理
        String cid = String.valueOf(convId);

        ImLogger.info("BroadcastReceiveManager onDeleteMsg, convId:" + cid + ", msgId:" + msgId);

        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            ImLogger.info("BroadcastReceiveManager onDeleteMsg, but no BroadcastModel found");
            return;
        }

        broadcastModel.notifyDeleted(cid, msgId);
    }

    public void startReceiveMsg(int inbox, String cid, BroadcastMsgReceiver receiver, boolean startPolling) {
        ImLogger.info("BroadcastReceiveManager startReceiveMsg, inbox:" + inbox + ", cid:" + cid + ", receiver:" + receiver + ", startAutoPolling:" + startPolling);
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager startReceiveMsg, conversationId empty");
            return;
        }

        // The emptiness check runs before the new model is put, so registration happens only on
        // the change from zero models to one; checking after the put would never register.
        if (broadcastModels.isEmpty()) {
            ImLogger.info("BroadcastReceiveManager startReceiveMsg, imsdk addBroadcastMsgObserver");
            BroadcastObserverRegistry.getInstance().addBroadcastMsgObserver(this);
        }

        // An existing model is reused as is, so the inbox passed on a later call for the same cid
        // is ignored.
        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            broadcastModel = new BroadcastModel(cid, inbox);
            broadcastModels.put(cid, broadcastModel);
        }

        // With startPolling true, a model that already exists is reset before polling restarts;
        // with false the call only attaches the receiver.
        if (startPolling) {
            broadcastModel.reset();
            broadcastModel.startPolling();
        }
        broadcastModel.addReceiver(receiver);
    }

    /**
     * Mirror of the registration in startReceiveMsg: once the last model is removed the manager
     * detaches from the registry.
     */
    private void removeBroadcastModel(String cid) {
        ImLogger.info("BroadcastReceiveManager removeBroadcastModel, cid:" + cid);
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager removeBroadcastModel, conversationId empty");
            return;
        }

        broadcastModels.remove(cid);

        if (broadcastModels.isEmpty()) {
            ImLogger.info("BroadcastReceiveManager removeBroadcastModel, imsdk removeBroadcastMsgObserver");
            BroadcastObserverRegistry.getInstance().removeBroadcastMsgObserver(this);
        }
    }

    public void removeReceiver(String cid, BroadcastMsgReceiver receiver) {
        ImLogger.info("BroadcastReceiveManager removeReceiver, cid:" + cid + ", receiver:" + receiver);
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager removeReceiver, conversationId empty");
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            ImLogger.error("BroadcastReceiveManager removeReceiver, broadcastModel null");
            return;
        }

        broadcastModel.removeReceiver(receiver);

        // The model survives while any receiver remains; removing the last one stops polling first
        // and then drops the model, which may also unregister the manager.
        if (!broadcastModel.hasReceivers()) {
            broadcastModel.stopPolling();
            removeBroadcastModel(cid);
        }
    }

    /**
     * Unlike removeReceiver, drops all receivers of the cid in one step, whatever their number.
     */
    public void stopReceiveMsg(String cid) {
        ImLogger.info("BroadcastReceiveManager stopReceiveMsg, cid:" + cid);
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager stopReceiveMsg, conversationId empty");
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            ImLogger.error("BroadcastReceiveManager stopReceiveMsg, broadcastModel null");
            return;
        }

        broadcastModel.stopPolling();
        broadcastModel.clearReceivers();
        removeBroadcastModel(cid);
    }

    public void resume(String cid, boolean isContinuing) {
        ImLogger.info("BroadcastReceiveManager resume, cid:" + cid + ", fromLast:" + isContinuing);
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager resume, conversationId empty");
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            ImLogger.error("BroadcastReceiveManager resume, broadcastModel null");
            return;
        }

        // isContinuing true resumes from the model's own start cursor; false resumes from cursor
        // 0.
        broadcastModel.resume(isContinuing ? broadcastModel.getStartCursor() : 0);
    }

    public void pause(String cid) {
        ImLogger.info("BroadcastReceiveManager pause, cid:" + cid);
        if (TextUtils.isEmpty(cid)) {
            ImLogger.error("BroadcastReceiveManager pause, conversationId empty");
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(cid);
        if (broadcastModel == null) {
            ImLogger.error("BroadcastReceiveManager pause, broadcastModel null");
            return;
        }

        broadcastModel.pause();
    }

    /**
     * Makes sure the connection is up through WsHelper.connectIfNeeded and returns the same
     * pageData object unchanged.
     */
    public MsgPageData filterMsg(String cid, MsgPageData pageData) {
        WsHelper.connectIfNeeded();
        return pageData;
    }

    /**
     * A null message sorts as index 0.
     */
    public static long getSortIndex(ImMessage message) {
        return message == null ? 0 : message.getIndex();
    }

    /**
     * Releases every tracked model, empties the map and removes the observer even if it was never
     * registered, then clears pending main-thread work.
     */
    public void release() {
        ImLogger.info("BroadcastReceiveManager release");
        for (BroadcastModel model : broadcastModels.values()) {
            if (model != null) {
                model.release();
            }
        }
        broadcastModels.clear();

        BroadcastObserverRegistry.getInstance().removeBroadcastMsgObserver(this);

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Switches the shared pollInterval to the slow value, 2000 by default; useNormalPolling puts
     * it back to 10000.
     */
    public static void useSlowPolling() {
        pollInterval = slowPollInterval;
    }

    public static void useNormalPolling() {
        pollInterval = normalPollInterval;
    }


}
