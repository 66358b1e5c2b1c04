/*
 * Holds process-wide static settings and callbacks for the IM layer, plus the bridge object that
 * exposes them. getImBridge builds a default bridge once; it reads the static userId and token and
 * picks request headers for raw sends from the SDK config and usePpe. The bridge also filters
 * conversations with the three filter flags and forwards lifecycle events to the optional
 * behavior. On token invalidation it first tries refreshTokenIfNeeded and only notifies behavior
 * and tokenListeners when auto fetching is off. initCallback forwards init progress to behavior
 * and sdkListeners, and msgCallback, once set through registerMsgCallback, reports receive
 * latency.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.TTIMConfig;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.IMVoiceUploader;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.model.TokenResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*
 * 全局开关和约束
 * */
public class ConversationFlags{

    public static int maxPullCount = 20;

    public static int maxPageSize = 20;

    public static boolean debugLog = false;

    /**
     * When true, filterConversation drops conversations whose last message is null.
     */
    public static boolean skipEmptyConversation = false;

    /**
     * 过滤已解散的群
     */
    public static boolean filterDissolved = true;

    /**
     * 返回只有自己加入的群会话
     */
    public static boolean requireMember = false;

    /**
     * Read by sendRaw only when the SDK config's mIsBoe is false; then two extra headers are
     * added.
     */
    public static boolean usePpe = false;

    /**
     * Gates refreshTokenIfNeeded; when false, token invalidation goes straight to behavior and
     * tokenListeners.
     */
    public static boolean autoFetchToken = false;

    /**
     * userId and token are what the default bridge returns; a successful auto refresh replaces
     * token.
     */
    public static long userId;

    public static String token;

    public static String appKey;

    public static String uploadToken;

    public static boolean enableLog = false;

    public static IMVoiceUploader voiceUploader;

    public static final String TAG = "he";

    /**
     * Built lazily by getImBridge; a bridge assigned here first is returned instead of the
     * default.
     */
    public static ImBridge imBridge;

    /**
     * Optional; every forward to it checks for null first.
     */
    public static IMBehavior behavior;

    /**
     * Copy-on-write sets, so listeners can be added or removed while a notification loop iterates.
     */
    public static Set<TokenListener> tokenListeners = new CopyOnWriteArraySet<>();

    public static Set<SdkListener> sdkListeners = new CopyOnWriteArraySet<>();

    public static String getTag(){
        return TAG;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the bridge exists, and the
     * inner test stops two threads that both passed the first from each building one.
     */
    public static ImBridge getImBridge() {
        if (imBridge == null) {
            synchronized (ConversationFlags.class) {
                if (imBridge == null) {
                    imBridge = new ImBridge() {
                        @Override
                        public long getUserId() {
                            return userId;
                        }

                        @Override
                        public String getToken() {
                            return token;
                        }

                        @Override
                        public String getDeviceId() {
                            // Looked up on every call rather than stored.
                            return ModuleManager
                                    .INSTANCE
                                    .getService(IMainInternalService.class)
                                    .getDeviceId();
                        }

                        @Override
                        public boolean isEnabled() {
                            return true;
                        }

                        @Override
                        public ImPlugin getPlugin() {
                            return null;
                        }

                        @Override
                        public boolean connectIfDisconnected() {
                            return WsHelper.connectIfNeeded();
                        }

                        @Override
                        public void sendRaw(int method, long ackId, String service, byte[] payload) {
                            // Without an IM config nothing is sent; the config supplies the
                            // request's own service and method, while the caller's service fills
                            // two fields.
                            TTIMConfig config = IMService.getImConfig();
                            if (config == null) {
                                ImLogger.warn(ConversationFlags.getTag() + " send, imConfig is null");
                                return;
                            }

                            SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();

                            WsRequest request = new WsRequest(
                                    ackId, 0L, config.service, config.method,
                                    service, service, payload, method);
                            // The mIsBoe setting wins over usePpe: with both set, only the header
                            // from IGameSdkConfigService is added.
                            if (sdkConfig.mIsBoe) {
                                IGameSdkConfigService configService = ModuleManager
                                        .INSTANCE
                                        .getService(IGameSdkConfigService.class);
                                String boeHeader = configService.getBoeHeader();
                                request.addHeader("X-Tt-Env", boeHeader);
                                ImLogger.info("WSMessageManager send, use boe, boeHeader:" + boeHeader);
                            } else if (usePpe) {
                                request.addHeader("X-Tt-Env", "ppe_im_api");
                                request.addHeader("x-use-ppe", "1");
                                ImLogger.info("WSMessageManager send, use ppe");
                            } else {
                                ImLogger.info("WSMessageManager send");
                            }
                            WsHelper.sendMessage(request);
                        }

                        @Override
                        public void onMessages(List<ImMessage> messageList) {

                        }

                        @Override
                        public void refreshToken(TokenRequest question, TokenCallback callback) {
                            TokenRefresher.refresh(question, callback);
                        }

                        @Override
                        public void onTokenInvalid(int errorCode) {
                            ImLogger.warn("onTokenInvalid, code:" + errorCode + ", sAutoFetchToken:" + autoFetchToken);
                            // When auto fetching is on, the refresh is started and this returns at
                            // once; behavior and tokenListeners are not told, and a failed refresh
                            // is only logged.
                            boolean result = refreshTokenIfNeeded();
                            if (result) {
                                return;
                            }
                            if (behavior != null) {
                                behavior.onTokenInvalid();
                            }
                            for (TokenListener item : tokenListeners) {
                                item.onTokenInvalid();
                            }
                        }

                        @Override
                        public void onIMInitResult(int token, int status) {
                            // The first argument is logged as the inbox.
                            ImLogger.info("onIMInitResult, inbox:" + token + ", result:" + status);
                            if (behavior != null) {
                                behavior.onIMInitResult(token, status);
                            }
                        }

                        @Override
                        public void onIMInitPageResult(int token, long dataCount, long startCursor) {
                            ImLogger.info("onIMInitPageResult");
                            if (behavior != null) {
                                behavior.onIMInitPageResult(token, dataCount, startCursor);
                            }
                        }

                        @Override
                        public void onPullMsg(int inbox, int reason) {
                            ImLogger.info("onPullMsg, inbox:" + inbox + ", reason:" + reason);
                            if (behavior != null) {
                                behavior.onPullMsg(inbox, reason);
                            }
                        }

                        @Override
                        public void onGlobalPulling(int inbox, int result) {
                            ImLogger.info("onGlobalPulling, inbox:" + inbox + ", result:" + result);
                            if (behavior != null) {
                                behavior.onGlobalPulling(inbox, result);
                            }
                        }

                        @Override
                        public Map<String, String> getRequestCommonHeader() {
                            // Null when no behavior is set.
                            return behavior == null ? null : behavior.getRequestCommonHeader();
                        }

                        // Returns true to keep a conversation. Null is always dropped; after that,
                        // each enabled flag can drop it. Example: with filterDissolved true, a
                        // dissolved group returns false whatever requireMember says.
                        @Override
                        public boolean filterConversation(Conversation conversation) {
                            if (conversation == null) {
                                return false;
                            }

                            if (skipEmptyConversation && conversation.getLastMessage() == null) {
                                return false;
                            }

                            if (filterDissolved && ConversationUtils.isGroup(conversation) && conversation.isDissolved()) {
                                return false;
                            }

                            if (requireMember && ConversationUtils.isGroup(conversation) && !conversation.isMember()) {
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void doDBProxy() {
                            if (behavior != null) {
                                behavior.doDBProxy();
                            }
                        }

                        @Override
                        public String getSecUid() {
                            return behavior != null ? behavior.getSecUid() : null;
                        }

                        @Override
                        public int getAppId() {
                            // Falls back to 0 when the IM config is missing.
                            TTIMConfig config = IMService.getImConfig();
                            if (config == null) {
                                ImLogger.warn(ConversationFlags.getTag() + " getAppId, imConfig is null");
                                return 0;
                            }
                            return config.aid;
                        }

                        @Override
                        public ImPushHandler getPushHandler() {
                            return null;
                        }
                    };
                }
            }
        }
        return imBridge;
    }

    public static void setBehavior(IMBehavior b) {
        behavior = b;
    }

    public static void notifyLogin(boolean status, long userId) {
        if (behavior != null) {
            behavior.onLogin(status, userId);
        }
    }

    public static IMBehavior getBehavior() {
        return behavior;
    }

    /**
     * Accepts only the three listed command values; a null cmd is rejected before the comparisons
     * unbox it, which would otherwise throw.
     */
    public static CmdFilter cmdFilter = new CmdFilter() {
        @Override
        public boolean filter(Integer cmd) {
            return cmd != null && (cmd == IMCMD.BROADCAST_RECV_MESSAGE.getValue() || cmd == IMCMD.NEW_BROADCAST_MSG_NOTIFY.getValue() || cmd == IMCMD.REPORT_CLIENT_METRICS.getValue());
        }
    };

    public static int initState = 0;

    public static boolean initialized = false;

    /**
     * Each callback runs the superclass handling first, then logs and forwards to behavior; only
     * the two message-end events also reach sdkListeners, skipping null entries.
     */
    public static InitCallback initCallback = new InitCallback() {
        @Override
        public void onInboxInitEnd(int inbox) {
            super.onInboxInitEnd(inbox);
            ImLogger.info("onInboxInitEnd, inbox:" + inbox);
            if (getBehavior() != null) {
                getBehavior().onInboxInitEnd(inbox);
            }
        }

        @Override
        public void onInitEnd() {
            super.onInitEnd();
            ImLogger.info("onInitEnd");
            if (getBehavior() != null) {
                getBehavior().onInitEnd();
            }
        }

        @Override
        public void onInboxInitMessageEnd(int inbox) {
            super.onInboxInitMessageEnd(inbox);
            ImLogger.info("onInboxInitMessageEnd, inbox:" + inbox);
            if (getBehavior() != null) {
                getBehavior().onInboxInitMessageEnd(inbox);
            }
            for (SdkListener listener : sdkListeners) {
                if (listener != null) {
                    listener.onInboxInitMessageEnd(inbox);
                }
            }
        }

        @Override
        public void onInitMessageEnd() {
            super.onInitMessageEnd();
            ImLogger.info("onInitMessageEnd");
            if (getBehavior() != null) {
                getBehavior().onInitMessageEnd();
            }
            for (SdkListener listener : sdkListeners) {
                if (listener != null) {
                    listener.onInitMessageEnd();
                }
            }
        }
    };

    /**
     * Only onMsgReceived does anything; the other callbacks are empty.
     */
    public static MsgCallback msgCallback = new MsgCallback() {
        @Override
        public void onMsgAdded(ImMessage message) {

        }

        @Override
        public void onMsgsCleared(List<ImMessage> messageList) {

        }

        @Override
        public void onMsgUpdated(int pos, ImMessage message) {

        }

        @Override
        public void onMsgUpdatedWithBadge(int i, ImMessage iMMessage, RedBadgeSettings redBadgeSettings) {

        }

        @Override
        public void onMsgDeleted(ImMessage msg) {

        }

        @Override
        public void onMsgsDeleted(List<ImMessage> messageList) {

        }

        @Override
        public void onConversationChanged(String cid, boolean result) {

        }

        @Override
        public void onMsgsSynced(List<ImMessage> messageList, int pageCount) {

        }

        @Override
        public void onMsgExtra(ImMessage msg, Map<String, List<MessageExtra>> extraMap, Map<String, List<MessageExtra>> extraTmpMap) {

        }

        @Override
        public void onMsgReceived(List<ImMessage> messageList, int pageCount) {
            try {
                // Measured only for pageCount 0 and from the first message, and only when its
                // creation time is positive. Example: created at 1000 ms and received at 1250 ms
                // reports 250 under recvMsgCost.
                if (pageCount == 0 && messageList != null && !messageList.isEmpty()) {
                    ImMessage msg = messageList.get(0);
                    if (msg != null && msg.getCreatedAt() > 0) {
                        long recvMsgCost = System.currentTimeMillis() - msg.getCreatedAt();
                        ConversationOpReporter.report("recvMsgCost", recvMsgCost, null);
                    }
                }
            } catch (Throwable e) {
                ImLogger.error(e);
            }
        }
    };

    public static void registerMsgCallback() {
        MessageObserverManager.getInstance().setMsgCallback(msgCallback);
    }

    public static void unregisterMsgCallback() {
        // Passes null in place of msgCallback.
        MessageObserverManager.getInstance().setMsgCallback((MsgCallback) null);
    }

    /**
     * Returns the same field as getBehavior.
     */
    public static IMBehavior getBehaviorListener() {
        return behavior;
    }

    /**
     * Returns the live set, not a copy, so callers add and remove listeners through it.
     */
    public static Set<SdkListener> getSdkListeners() {
        return sdkListeners;
    }

    /**
     * Returns true once a refresh is requested, before its result is known, and false only when
     * autoFetchToken is off.
     */
    public static boolean refreshTokenIfNeeded() {
        if (!autoFetchToken) {
            return false;
        }
        TokenRefresher.refresh(userId, new TokenRefresher.RefreshCallback() {
            @Override
            public void onResult(long uid, TokenResponse response) {
                // On success the new token is stored first; then the websocket is reconnected and
                // the channel refreshed.
                if (response != null && response.isSuccess()) {
                    token = response.data.token;
                    ImLogger.info("auto refresh token success");
                    IIMService im = ModuleManager.INSTANCE.getService(IIMService.class);
                    im.connectWebSocket();
                    WsChannelManager.getInstance().refreshChannel();
                } else {
                    ImLogger.warn("auto refresh token failed");
                }
            }
        });
        return true;
    }
}
