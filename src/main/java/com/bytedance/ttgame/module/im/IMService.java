/*
 * onInit must run first: it builds the static TTIMConfig, registers this object as the
 * environment's sync listener and installs the handlers for server pushes. A login stores the user
 * and opens the long connection; each onSync then fetches the conversation list, which completes a
 * pending login and reloads every entered room. Conversations live in ConversationRepository and
 * are replaced, not edited, by upsert, so notifyChange can compare the old object with the new
 * one. Messages are cached only in the Room of each entered chat room, deduplicated by uuid.
 * Requests to the server go through request, and pushes arrive through onPush.
 */
package com.bytedance.ttgame.module.im;

import android.app.Application;
import android.content.Context;

import com.bytedance.im.core.proto.BlockListRequestBody;
import com.bytedance.im.core.proto.BlockListResponseBody;
import com.bytedance.im.core.proto.BroadcastUserCounterRequestBody;
import com.bytedance.im.core.proto.BroadcastUserCounterResponseBody;
import com.bytedance.im.core.proto.ConversationInfo;
import com.bytedance.im.core.proto.CreateConversationRequestBody;
import com.bytedance.im.core.proto.GetConversationInfoRequestBody;
import com.bytedance.im.core.proto.GetConversationListRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessagesPerConversationRequestBody;
import com.bytedance.im.core.proto.RecallMessageRequestBody;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.ResponseBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.UpdateConversationRequestBody;
import com.bytedance.im.core.proto.UpdateParticipantsRequestBody;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.IMVoiceUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyListResult;
import com.bytedance.ttgame.module.im.api.model.IMFriendListResult;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMFriendObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.module.rn.api.IRNService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import gsdk.impl.im.DEFAULT.ApiError;
import gsdk.impl.im.DEFAULT.Attachment;
import gsdk.impl.im.DEFAULT.BaseImHandler;
import gsdk.impl.im.DEFAULT.BaseNotifyHandler;
import gsdk.impl.im.DEFAULT.BroadcastMessageHandler;
import gsdk.impl.im.DEFAULT.BroadcastMsgOpListenerProxy;
import gsdk.impl.im.DEFAULT.BroadcastObserverRegistry;
import gsdk.impl.im.DEFAULT.BroadcastReceiveManager;
import gsdk.impl.im.DEFAULT.Callback2;
import gsdk.impl.im.DEFAULT.CommandRouter;
import gsdk.impl.im.DEFAULT.Conversation;
import gsdk.impl.im.DEFAULT.ConversationConverter;
import gsdk.impl.im.DEFAULT.ConversationDataManager;
import gsdk.impl.im.DEFAULT.ConversationMember;
import gsdk.impl.im.DEFAULT.ConversationOpCallback;
import gsdk.impl.im.DEFAULT.ConversationRepository;
import gsdk.impl.im.DEFAULT.DeleteConversationHandler;
import gsdk.impl.im.DEFAULT.ConversationFlags;
import gsdk.impl.im.DEFAULT.FriendManager2;
import gsdk.impl.im.DEFAULT.IMBridge;
import gsdk.impl.im.DEFAULT.ImConstants;
import gsdk.impl.im.DEFAULT.ImEnvironment;
import gsdk.impl.im.DEFAULT.ImLogger;
import gsdk.impl.im.DEFAULT.ImUploadManager;
import gsdk.impl.im.DEFAULT.MediaMsgUploadProxy;
import gsdk.impl.im.DEFAULT.ImMessage;
import gsdk.impl.im.DEFAULT.ImResponse;
import gsdk.impl.im.DEFAULT.MarkReadHandler;
import gsdk.impl.im.DEFAULT.MarkReadNotifyHandler;
import gsdk.impl.im.DEFAULT.MessageConverter;
import gsdk.impl.im.DEFAULT.MessageSender;
import gsdk.impl.im.DEFAULT.MsgOpListenerProxy;
import gsdk.impl.im.DEFAULT.MsgPageData;
import gsdk.impl.im.DEFAULT.ParticipantsListHandler;
import gsdk.impl.im.DEFAULT.WsClientInfo;
import gsdk.impl.im.DEFAULT.WsConnectionManager;
import gsdk.impl.im.DEFAULT.WsHelper;
import gsdk.library.wrapper_net.ChannelStateListener;
import gsdk.library.wrapper_net.WsChannelListener;

/**
 * The IM service: the session of one logged-in user on the IM server's long connection. It keeps
 * the user's conversations and the messages of the chat rooms entered, asks the server for what
 * they lack, and passes on to the observers what the server pushes (new messages, changed
 * conversations, broadcast room messages).
 */
public class IMService implements IIMService, ImEnvironment.SyncListener {
    /** The IM server's long connection; the network layer routes its host. */
    public static final String WS_URL = "wss://im-ws.gsdk-global.example/ws/v2";
    /**
     * Channel id handed to WsHelper.connect when the long connection is opened.
     */
    public static final int CHANNEL_ID = 7;
    /**
     * Upper limit of messages asked for in each page request made by loadMessages, for the newest
     * page and for older pages alike.
     */
    public static final int PAGE_SIZE = 20;
    /** The kinds of onMessageListChange: messages loaded from the server, messages added since. */
    public static final int LIST_CHANGE_LOAD = 0;
    /**
     * Also used for a single message shown on send or received by push.
     */
    public static final int LIST_CHANGE_ADD = 1;
    /**
     * Given to the login listener when userId is not positive or onInit has not run yet.
     */
    public static final int ERROR_LOGIN = -1007;
    /**
     * Reported when the conversation is not held in ConversationRepository: on send, on local ext
     * changes and on member lists.
     */
    public static final int ERROR_NO_CONVERSATION = -170001;
    /**
     * Reported when the chat room was not entered, or the message is not loaded in it.
     */
    public static final int ERROR_BAD_PARAMETER = -170003;
    /**
     * Reported by getConversationMembers when requestParticipants returns a negative value,
     * meaning no request was sent.
     */
    public static final int ERROR_LOADING = -1020;
    /**
     * Reported by deleteMessage and recallMessage for a uuid absent from the entered room; recall
     * also reports it for a message whose index is 0 or below.
     */
    public static final int ERROR_NOT_FOUND = -171005;
    /** The conversation's local ext key of its draft. */
    public static final String LOCAL_EXT_DRAFT = "a:draft";
    /** The reason of a conversation update that the server told of. */
    public static final int REASON_SERVER_UPDATE = 2;

    /**
     * Null until onInit runs; login refuses while it is null, and uploadThenSend reads its aid.
     */
    private static TTIMConfig imConfig;

    /**
     * Set in onInit to the application context, which WsHelper.init receives cast to Application.
     */
    private Context context;
    /**
     * Last config passed to setConfig; its three filters are copied into ConversationFlags when it
     * is set.
     */
    private GMIMConfig config;
    /**
     * When true, the uuid lists sent to onMessageListChange run newest first; Room order and
     * getMessageByPosition are not affected.
     */
    private boolean reverseMessageOrder;
    /**
     * Listener of the login in progress: completed by the first conversation list in onSync,
     * failed by failLogin, and dropped without a call by logout or replaced by a later login.
     */
    private IMRequestListener<Long> pendingLogin;
    /**
     * False until the first conversation list after a login; onSync then calls
     * onQueryConversation, and later only when a list brings new conversations.
     */
    private boolean listLoaded;
    /**
     * Entered chat rooms by conversation id; a room exists from enterChatRoom until exitChatRoom,
     * deleteConversation or logout removes it.
     */
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, BroadcastMsgReceiver> broadcastReceivers = new HashMap<>();

    /** An entered chat room: its messages in index order and the observer told of them. */
    private static final class Room {
        /**
         * The observer given to enterChatRoom; it hears of messages added to and updated in this
         * room.
         */
        final IIMSimpleMessageObserver observer;
        /**
         * The room's messages, kept in ascending index order by add; messages with index 0 stay
         * where they were appended.
         */
        final List<ImMessage> messages = new ArrayList<>();
        /**
         * The same messages keyed by uuid; deleteMessage and clearConversationMsg change both
         * collections together so they stay in step.
         */
        final Map<String, ImMessage> byUuid = new HashMap<>();
        /**
         * True until an older-page load reports no more; newest-page loads leave it unchanged.
         */
        boolean hasOlder = true;

        Room(IIMSimpleMessageObserver observer) {
            this.observer = observer;
        }

        /**
         * Adds a message unless its uuid is already held, and returns whether it was added. The
         * backward scan finds its place in index order: with indices [3, 5, 8], index 6 stops
         * before 8 and gives [3, 5, 6, 8]. A message with index 0 is appended at the end, and the
         * scan also stops at an earlier index-0 message, so [3, 5, 0] plus 4 gives [3, 5, 0, 4]. A
         * message with an equal index goes after the held one.
         */
        boolean add(ImMessage message) {
            if (byUuid.containsKey(message.getUuid())) {
                return false;
            }
            byUuid.put(message.getUuid(), message);
            int at = messages.size();
            while (at > 0 && message.getIndex() != 0 && messages.get(at - 1).getIndex() > message.getIndex()) {
                at--;
            }
            messages.add(at, message);
            return true;
        }

        /**
         * The first positive index in list order, which with ascending order is the smallest; 0
         * when no message has an index yet. loadOldMessages uses it as the anchor.
         */
        long oldestIndex() {
            for (ImMessage message : messages) {
                if (message.getIndex() > 0) {
                    return message.getIndex();
                }
            }
            return 0;
        }
    }

    /**
     * Null before onInit has run.
     */
    public static TTIMConfig getImConfig() {
        return imConfig;
    }

    /**
     * From the module's boot task: the long connection's keeper, and the handlers of the server's
     * pushes.
     */
    public void onInit(Context appContext, SdkConfig sdkConfig) {
        context = appContext.getApplicationContext();
        // The config is filled in a local and stored in the static field only after aid is set.
        TTIMConfig imConfig = new TTIMConfig();
        imConfig.service = 5;
        imConfig.method = 1;
        try {
            // A missing or non-numeric app id, or any other runtime failure in this parse, leaves
            // aid at 0: "1234" gives 1234 and "abc" gives 0.
            imConfig.aid = Integer.parseInt(sdkConfig.appId);
        } catch (RuntimeException e) {
            imConfig.aid = 0;
        }
        IMService.imConfig = imConfig;
        // From here on, onSync receives the environment's sync calls.
        ImEnvironment.getInstance().setSyncListener(this);
        FriendManager2.getInstance();
        WsHelper.getInstance().init((Application) context);
        ConversationFlags.registerMsgCallback();
        // The bridge is registered only when the RN service is present.
        IRNService rn = ModuleManager.INSTANCE.getService(IRNService.class);
        if (rn != null) {
            rn.registerRNAPI(new IMBridge());
        }
        // Only a channel error acts: it posts failLogin to the CommandRouter with NOT_CONNECTED
        // and the throwable's text, and with no login pending, failLogin does nothing.
        WsChannelListener.getInstance().setDelegate(new ChannelStateListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError(Throwable throwable) {
                CommandRouter.getInstance().post(() -> failLogin(ApiError.NOT_CONNECTED, String.valueOf(throwable)));
            }
        });
        // Maps each server command to its handler: the three push commands route their bodies to
        // onPush, read marks go to MarkReadNotifyHandler, and every other command gets null.
        CommandRouter.registerHandlerFactory((command, response) -> {
            switch (command) {
                case NEW_MSG_NOTIFY:
                case CONVERSATION_UPDATE_NOTIFY:
                case NEW_BROADCAST_MSG_NOTIFY:
                    return new BaseNotifyHandler(command.value) {
                        @Override
                        public void onNotify(int inbox, ResponseBody body) {
                            onPush(command, body);
                        }
                    };
                case MARK_READ_NOTIFY:
                    return new MarkReadNotifyHandler();
                default:
                    return null;
            }
        });
    }

    // ---- session ----

    @Override
    public void login(long userId, IMRequestListener<Long> listener) {
        // The user id's decimal text is used as the token.
        login(userId, String.valueOf(userId), listener);
    }

    @Override
    public void login(Context context, long userId, String token, IMRequestListener<Long> listener) {
        login(userId, token, listener);
    }

    /**
     * The user's session on the long connection, whose handshake the token opens.
     */
    private void login(long userId, String token, IMRequestListener<Long> listener) {
        // Fails at once and synchronously, before any state changes; extraInfo tells which of the
        // two checks failed.
        if (userId <= 0 || imConfig == null) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_LOGIN;
            error.extraInfo = imConfig == null ? "IM not initialized" : "no user";
            listener.onFailure(error);
            return;
        }
        // A user still set (uid not 0) is logged out first, which also clears the previous
        // session's conversations and rooms.
        if (ImEnvironment.getInstance().getUserProvider().getUid() != 0) {
            logout();
        }
        // Credentials go both to ConversationFlags, which connectWebSocket and refreshToken read,
        // and to the environment's user provider, which getCurrentUid reads.
        ConversationFlags.userId = userId;
        ConversationFlags.token = token;
        ImEnvironment.getInstance().setUser(userId, token);
        // The listener now waits for onSync or failLogin; listLoaded is reset so the first list of
        // this session triggers onQueryConversation.
        pendingLogin = listener;
        listLoaded = false;
        connectWebSocket();
    }

    @Override
    public void connectWebSocket() {
        // Without an initialized environment nothing is sent, and nothing in this method ends a
        // pending login.
        if (!ImEnvironment.getInstance().isInitialized()) {
            return;
        }
        WsClientInfo info = new WsClientInfo();
        info.token = ConversationFlags.token;
        // aid is 0 when onInit has not run; the product id repeats the app id.
        info.appId = imConfig == null ? 0 : imConfig.aid;
        info.productId = info.appId;
        // The session id is the user id as text, and the install id repeats the device id, which
        // is null without the main internal service.
        info.sid = String.valueOf(ConversationFlags.userId);
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        info.deviceId = main == null ? null : main.getDeviceId();
        info.installId = info.deviceId;
        info.urls.add(WS_URL);
        WsHelper.getInstance().connect(CHANNEL_ID, info);
    }

    @Override
    public void logout() {
        // Disconnects before clearing the user, then drops everything tied to the session: the
        // pending login (its listener is not called), cached conversations, entered rooms and
        // broadcast receivers.
        WsHelper.getInstance().disconnect();
        ImEnvironment.getInstance().setUser(0, null);
        ConversationFlags.userId = 0;
        ConversationFlags.token = null;
        pendingLogin = null;
        listLoaded = false;
        ConversationRepository.getInstance().clear();
        rooms.clear();
        broadcastReceivers.clear();
    }

    @Override
    public void setConfig(GMIMConfig config) {
        this.config = config;
        // A null config is stored but leaves the ConversationFlags filters as they were.
        if (config != null) {
            ConversationFlags.skipEmptyConversation = config.filterEmptyConversation;
            ConversationFlags.filterDissolved = config.filterDissolvedGroup;
            ConversationFlags.requireMember = config.filterSelfRemovedGroup;
        }
    }

    @Override
    public void setReverseMessageOrder(boolean reverse) {
        reverseMessageOrder = reverse;
    }

    @Override
    public boolean isWebSocketConnected() {
        return WsConnectionManager.getInstance().isConnected();
    }

    @Override
    public long getCurrentUid() {
        return ImEnvironment.getInstance().getUserProvider().getUid();
    }

    /**
     * The long connection is (again) up: the conversation list, and the news of the rooms
     * entered, are fetched from the server. The first list ends the login.
     */
    @Override
    public void onSync(int reason) {
        // Asks for the conversation list from cursor 0; every conversation in the answer is
        // upserted, and added records whether any of them was not held before.
        request(IMCMD.GET_CONVERSATION_LIST, new RequestBody.Builder()
                .get_conversation_list_body(new GetConversationListRequestBody.Builder().cursor(0L).build()).build(),
                new Callback2<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        boolean added = false;
                        List<ConversationInfo> infos = body.conversation_list_body == null ? null : body.conversation_list_body.conversations;
                        if (infos != null) {
                            for (ConversationInfo info : infos) {
                                // This check must come before upsert, which puts the conversation
                                // into the repository.
                                added |= ConversationRepository.getInstance().getConversation(info.conversation_id) == null;
                                upsert(info);
                            }
                        }
                        // The pending login is taken and cleared before its listener runs, so
                        // neither a later sync nor failLogin can answer it again.
                        IMRequestListener<Long> login = pendingLogin;
                        pendingLogin = null;
                        if (login != null) {
                            login.onSuccess(getCurrentUid());
                        }
                        // The first list after a login calls onQueryConversation whatever it
                        // holds; a later sync calls it only when some conversation id was new.
                        if (!listLoaded || added) {
                            listLoaded = true;
                            ConversationRepository.getInstance().onQueryConversation();
                        }
                        // Each entered room reloads its newest page; the loop walks a copy of the
                        // keys, so changes to rooms during the loop do not disturb it.
                        for (String conversationId : new ArrayList<>(rooms.keySet())) {
                            loadMessages(conversationId, 0, null);
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Only a pending login hears of this failure; a failed re-sync after login
                        // goes unreported.
                        failLogin(error.getCode(), error.getStatusMsg());
                    }
                });
    }

    /**
     * Does nothing unless a login is pending. Otherwise it clears the pending listener first,
     * closes the connection and resets the environment's user to 0, then reports the code and
     * message; ConversationFlags keep the user id and token.
     */
    private void failLogin(int code, String message) {
        IMRequestListener<Long> login = pendingLogin;
        if (login == null) {
            return;
        }
        pendingLogin = null;
        WsHelper.getInstance().disconnect();
        ImEnvironment.getInstance().setUser(0, null);
        IMErrorInfo error = new IMErrorInfo();
        error.code = code;
        error.extraInfo = message;
        login.onFailure(error);
    }

    // ---- conversations ----

    @Override
    public void registerConversationObserver(IIMSimpleConversationObserver observer) {
        // The observer hears of the conversations the config's filters keep.
        ConversationDataManager.getInstance().getConversationList("dataSource_all", false);
        ConversationDataManager.getInstance().registerObserver(observer);
    }

    @Override
    public IMConversation getConversation(String conversationId) {
        return ConversationConverter.toIMConversation(ConversationRepository.getInstance().getConversation(conversationId));
    }

    @Override
    public void getConversationAsync(int inbox, String conversationId, int conversationType, IMRequestListener<IMConversation> listener) {
        // The answer is upserted, so later getConversation calls see it, but notifyChange is not
        // called, so the repository's listeners hear nothing of it.
        request(IMCMD.GET_CONVERSATION_INFO, new RequestBody.Builder().get_conversation_info_body(
                new GetConversationInfoRequestBody.Builder().conversation_id(conversationId).conversation_type(conversationType).build()).build(),
                new Callback2<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        listener.onSuccess(ConversationConverter.toIMConversation(upsert(body.conversation_info_body)));
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        listener.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                });
    }

    @Override
    public void createConversation(int inbox, int conversationType, List<Long> members, String idempotentId,
                                   Map<String, String> bizExt, ConversationOpListener listener) {
        // The server answers with the new conversation, which conversationCallback upserts and, as
        // it was not held before, announces as created.
        request(IMCMD.CREATE_CONVERSATION, new RequestBody.Builder().create_conversation_body(
                new CreateConversationRequestBody.Builder().conversation_type(conversationType).participants(members)
                        .idempotent_id(idempotentId).biz_ext(bizExt).build()).build(),
                conversationCallback("create_conversation", listener));
    }

    @Override
    public void setConversationName(String conversationId, String name, Map<String, String> bizExt, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().name(name).biz_ext(bizExt), listener);
    }

    @Override
    public void setConversationDesc(String conversationId, String desc, Map<String, String> bizExt, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().desc(desc).biz_ext(bizExt), listener);
    }

    @Override
    public void setConversationIcon(String conversationId, String icon, Map<String, String> bizExt, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().icon(icon).biz_ext(bizExt), listener);
    }

    @Override
    public void setConversationNotice(String conversationId, String notice, Map<String, String> bizExt, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().notice(notice).biz_ext(bizExt), listener);
    }

    @Override
    public void setConversationLocalExt(String conversationId, Map<String, String> ext, ConversationOpListener listener) {
        // Local ext stays on the device: no request goes to the server.
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        if (conversation == null) {
            listener.onResult(new ConversationOpResult(ERROR_NO_CONVERSATION), null);
            return;
        }
        // Merges into a copy: keys in ext replace held ones and the others stay, so {a:1, b:2}
        // with {b:3} gives {a:1, b:3}; a null ext keeps the held map.
        Map<String, String> merged = new HashMap<>(conversation.getLocalExt());
        if (ext != null) {
            merged.putAll(ext);
        }
        conversation.setLocalExt(merged);
        // The listener is told before the repository update, which carries REASON_SERVER_UPDATE.
        listener.onResult(new ConversationOpResult(0), ConversationConverter.toIMConversation(conversation));
        ConversationRepository.getInstance().updateConversation(conversation, REASON_SERVER_UPDATE);
    }

    @Override
    public void setConversationCoreExt(String conversationId, Map<String, String> ext, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().core_ext(ext), listener);
    }

    @Override
    public void setConversationSettingExt(String conversationId, Map<String, String> ext, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().setting_ext(ext), listener);
    }

    @Override
    public void setConversationMute(String conversationId, boolean mute, ConversationOpListener listener) {
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().mute(mute), listener);
    }

    @Override
    public void clearConversationMsg(String conversationId, IMRequestListener<Boolean> listener) {
        // On success the entered room's cached messages are dropped as well, so getMessageCount
        // reads 0; the room's observer is not called here.
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().clear_messages(true), (result, conversation) -> {
            if (result.code == 0) {
                Room room = rooms.get(conversationId);
                if (room != null) {
                    room.messages.clear();
                    room.byUuid.clear();
                }
                listener.onSuccess(true);
            } else {
                // A failed update is turned into IMErrorInfo by toError.
                listener.onFailure(toError(result));
            }
        });
    }

    @Override
    public void leaveConversation(String conversationId, ConversationOpListener listener) {
        // When the answered conversation is no longer a member, notifyChange reports it as left.
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().leave(true), listener);
    }

    /**
     * Every field setter funnels through here: the builder gets the conversation id, and
     * conversationCallback upserts and announces the conversation the server returns.
     */
    private void updateConversation(String conversationId, UpdateConversationRequestBody.Builder body, ConversationOpListener listener) {
        request(IMCMD.UPDATE_CONVERSATION, new RequestBody.Builder()
                .update_conversation_body(body.conversation_id(conversationId).build()).build(), conversationCallback("update_conversation", listener));
    }

    /**
     * start is called with the operation's name when the callback is built, before the request is
     * sent.
     */
    private Callback2<ResponseBody> conversationCallback(String opName, ConversationOpListener listener) {
        ConversationOpCallback result = new ConversationOpCallback(listener);
        result.start(opName);
        return new Callback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                // before must be read ahead of upsert, which replaces the repository's object, so
                // notifyChange can see whether membership or dissolution changed.
                Conversation before = ConversationRepository.getInstance().getConversation(body.conversation_info_body.conversation_id);
                Conversation conversation = upsert(body.conversation_info_body);
                // The caller's listener hears first, and the repository's listeners after.
                result.onSuccess(conversation);
                notifyChange(before, conversation);
            }

            @Override
            public void onFailure(ApiError error) {
                result.onError(error);
            }
        };
    }

    // ---- members ----

    @Override
    public void getConversationMembers(String conversationId, IMRequestListener<List<IMMember>> listener) {
        // Members can only be asked for on a conversation held locally.
        if (ConversationRepository.getInstance().getConversation(conversationId) == null) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_NO_CONVERSATION;
            listener.onFailure(error);
            return;
        }
        // The list goes to the listener only: the observers, who ask for it when members change,
        // are not told of it again.
        long sent = new ParticipantsListHandler(new Callback2<List<ConversationMember>>() {
            @Override
            public void onSuccess(List<ConversationMember> members) {
                listener.onSuccess(ConversationConverter.toIMMembers(members));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        }, false).requestParticipants(conversationId, null);
        // A negative return means no request went out; the listener is told ERROR_LOADING
        // synchronously.
        if (sent < 0) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_LOADING;
            error.extraInfo = "members already loading";
            listener.onFailure(error);
        }
    }

    @Override
    public void addMembers(String conversationId, List<Long> uids, Map<String, String> bizExt, IMRequestListener<List<IMMember>> listener) {
        // Adding and removing both send UPDATE_PARTICIPANTS; only the builder's add or remove list
        // differs.
        updateMembers(new UpdateParticipantsRequestBody.Builder().conversation_id(conversationId).add(uids).biz_ext(bizExt),
                membersCallback(conversationId, listener));
    }

    @Override
    public void removeMembers(String conversationId, List<Long> uids, Map<String, String> bizExt, IMRequestListener<List<IMMember>> listener) {
        updateMembers(new UpdateParticipantsRequestBody.Builder().conversation_id(conversationId).remove(uids).biz_ext(bizExt),
                membersCallback(conversationId, listener));
    }

    @Override
    public void setMemberRole(String conversationId, long uid, int role, ConversationOpListener listener) {
        // Role and alias changes answer with the conversation already held locally, not one
        // refreshed from the response.
        updateMembers(new UpdateParticipantsRequestBody.Builder().conversation_id(conversationId).user_id(uid).role(role),
                memberOpCallback(conversationId, listener));
    }

    @Override
    public void setMemberName(String conversationId, long uid, String alias, ConversationOpListener listener) {
        updateMembers(new UpdateParticipantsRequestBody.Builder().conversation_id(conversationId).user_id(uid).alias(alias),
                memberOpCallback(conversationId, listener));
    }

    private void updateMembers(UpdateParticipantsRequestBody.Builder body, Callback2<ResponseBody> callback) {
        request(IMCMD.UPDATE_PARTICIPANTS, new RequestBody.Builder().update_participants_body(body.build()).build(), callback);
    }

    /**
     * Converts the participant page of the answer for the listener; a missing body or page hands
     * MessageConverter a null list, and neither the repository nor its observers change.
     */
    private Callback2<ResponseBody> membersCallback(String conversationId, IMRequestListener<List<IMMember>> listener) {
        return new Callback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                listener.onSuccess(ConversationConverter.toIMMembers(MessageConverter.toMembers(conversationId,
                        body.conversation_participants_body == null || body.conversation_participants_body.participants_page == null
                                ? null : body.conversation_participants_body.participants_page.participants)));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        };
    }

    /**
     * The result is the repository's conversation at answer time, which may be null when it is not
     * held.
     */
    private Callback2<ResponseBody> memberOpCallback(String conversationId, ConversationOpListener listener) {
        ConversationOpCallback result = new ConversationOpCallback(listener);
        result.start("update_member");
        return new Callback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                result.onSuccess(ConversationRepository.getInstance().getConversation(conversationId));
            }

            @Override
            public void onFailure(ApiError error) {
                result.onError(error);
            }
        };
    }

    // ---- messages ----

    @Override
    public void enterChatRoom(String conversationId, IIMSimpleMessageObserver observer) {
        // Entering replaces any room held for the id with an empty one, then loads the newest
        // page, so a second entry starts over and drops the first observer.
        rooms.put(conversationId, new Room(observer));
        loadMessages(conversationId, 0, null);
    }

    @Override
    public void exitChatRoom(String conversationId) {
        // Later page answers for this id are ignored once the room is gone.
        rooms.remove(conversationId);
    }

    @Override
    public void markRead(String conversationId) {
        // Marks every message of the conversation read, whether or not its room is entered.
        new MarkReadHandler().markAllRead(conversationId);
    }

    @Override
    public IMMessage getLoadMessage(String conversationId, String uuid) {
        Room room = rooms.get(conversationId);
        // Only messages of an entered room can be found.
        return room == null ? null : ConversationConverter.convert(room.byUuid.get(uuid));
    }

    @Override
    public void loadOldMessages(String conversationId, IMRequestListener<Boolean> listener) {
        Room room = rooms.get(conversationId);
        if (room == null) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_BAD_PARAMETER;
            error.extraInfo = "chat room not entered";
            listener.onFailure(error);
            return;
        }
        // With no indexed message, oldest is 0, and loadMessages then asks for the newest page
        // instead of older ones.
        long oldest = room.oldestIndex();
        // No request goes out when an older-page load already reported no more, or when the oldest
        // index is 1; the listener hears false.
        if (!room.hasOlder || oldest == 1) {
            listener.onSuccess(false);
            return;
        }
        loadMessages(conversationId, oldest, listener);
    }

    /**
     * A page of the room's messages before anchor (0: the newest).
     */
    private void loadMessages(String conversationId, long anchor, IMRequestListener<Boolean> listener) {
        // The page is applied to the room found when the answer arrives: if the room was exited
        // meanwhile the page is dropped, but the listener still gets an answer.
        request(IMCMD.GET_MESSAGES_BY_CONVERSATION, new RequestBody.Builder().messages_per_conversation_body(
                new MessagesPerConversationRequestBody.Builder().conversation_id(conversationId).anchor_index(anchor).limit(PAGE_SIZE).build()).build(),
                new Callback2<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        Room room = rooms.get(conversationId);
                        List<String> added = new ArrayList<>();
                        List<MessageBody> page = body.messages_per_conversation_body == null ? null : body.messages_per_conversation_body.messages;
                        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
                        if (room != null && page != null) {
                            if (anchor != 0) {
                                // Only older-page loads update hasOlder; a missing has_more counts
                                // as false.
                                room.hasOlder = Boolean.TRUE.equals(body.messages_per_conversation_body.has_more);
                            }
                            for (MessageBody item : page) {
                                // A loaded message counts as read when the conversation is
                                // unknown, the message has no index, its index is at or below the
                                // read index, or the current user sent it; with read index 10, a
                                // message at index 12 from another user is unread.
                                boolean read = conversation == null || item.index_in_conversation == null
                                        || item.index_in_conversation <= conversation.getReadIndex()
                                        || item.sender != null && item.sender == getCurrentUid();
                                ImMessage message = MessageConverter.toMessage(null, conversation, item, read, false);
                                // Messages already held under the same uuid are skipped, so
                                // reloading the newest page reports only new ones.
                                if (room.add(message)) {
                                    added.add(message.getUuid());
                                }
                            }
                            if (!added.isEmpty()) {
                                // A newest-page load that found some messages already held reports
                                // ADD: 3 new in a 20-message page gives LIST_CHANGE_ADD. An
                                // all-new newest page, such as the first after entering, or any
                                // older page reports LOAD.
                                notifyAdded(room, conversationId, anchor == 0 && added.size() < page.size() ? LIST_CHANGE_ADD : LIST_CHANGE_LOAD, added);
                            }
                        }
                        if (listener != null) {
                            // True when the page added any message; false also when the room was
                            // gone or the page empty.
                            listener.onSuccess(!added.isEmpty());
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        if (listener != null) {
                            listener.onFailure(ConversationConverter.toIMErrorInfo(error));
                        }
                    }
                });
    }

    private void notifyAdded(Room room, String conversationId, int type, List<String> uuids) {
        List<String> ordered = new ArrayList<>(uuids);
        // Sorts by index, ascending, so messages with index 0 come first; each uuid must be in
        // byUuid, which holds because the callers pass only uuids just added.
        ordered.sort((a, b) -> Long.compare(room.byUuid.get(a).getIndex(), room.byUuid.get(b).getIndex()));
        if (reverseMessageOrder) {
            // Reversed when reverseMessageOrder is set, so indices [5, 7, 9] arrive as [9, 7, 5].
            Collections.reverse(ordered);
        }
        // No removals are reported through this path.
        room.observer.onMessageListChange(conversationId, type, ordered, Collections.emptyList());
    }

    @Override
    public String sendMessage(String conversationId, MsgSendData data, MsgOpListener listener) {
        // The uuid is created here and returned on every path, failing ones included, so the
        // caller can match later callbacks.
        ImMessage message = newMessage(conversationId, data);
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        if (conversation == null) {
            // The failure comes synchronously; the message was never added to a room, so no
            // observer hears of it.
            notifySendMsgFail(message, listener, ERROR_NO_CONVERSATION, 0, "conversation not found", false);
            return message.getUuid();
        }
        // Short id and type come from the held conversation.
        message.setConversationShortId(conversation.getConversationShortId());
        message.setConversationType(conversation.getConversationType());
        // Three paths follow: a voice recording goes through VoiceUploadTask, other attachments
        // through uploadThenSend, and a message without attachments straight to innerSendMessage.
        Attachment voice = localVoice(message);
        if (voice == null && !message.getAttachments().isEmpty()) {
            uploadThenSend(conversationId, message, data.mediaMsgUploadListener, listener);
            return message.getUuid();
        }
        if (voice == null) {
            innerSendMessage(conversationId, message, data.mediaMsgUploadListener, listener);
            return message.getUuid();
        }
        // A voice recorded here: its file is uploaded first, then the message goes out with the
        // uploaded voice's id.
        Room room = rooms.get(conversationId);
        // The voice message is shown in the room while its file uploads.
        if (room != null && room.add(message)) {
            notifyAdded(room, conversationId, LIST_CHANGE_ADD, Collections.singletonList(message.getUuid()));
        }
        IMVoiceUploadListener uploaded = new VoiceMessageUploadListener(this, voice, message, false, listener, message.getConversationType());
        // The upload task is posted to the CommandRouter together with the listener built above.
        CommandRouter.getInstance().post(new VoiceUploadTask(this, voice.getLocalPath(), message, listener, false, uploaded));
        return message.getUuid();
    }

    /**
     * A message with files (an image): they are uploaded first; once each has its URL the message
     * goes out, else it fails with -171008.
     */
    private void uploadThenSend(String conversationId, ImMessage message, MediaMsgUploadListener mediaListener, MsgOpListener listener) {
        // The message is shown first; when innerSendMessage later runs, room.add finds its uuid
        // and does not announce it a second time.
        Room room = rooms.get(conversationId);
        if (room != null && room.add(message)) {
            notifyAdded(room, conversationId, LIST_CHANGE_ADD, Collections.singletonList(message.getUuid()));
        }
        // Status 1 changes nothing here; 3 sends the uploaded message, while 2 or 4 fail it
        // without touching MessageSender's pending set.
        ImUploadManager.getInstance().addListener(new MediaMsgUploadProxy(mediaListener, message, (uploaded, status) -> {
            // 1: stored, 3: got the URL, 2 and 4: failed.
            if (status == 3) {
                innerSendMessage(conversationId, uploaded, mediaListener, listener);
            } else if (status == 2 || status == 4) {
                notifySendMsgFail(uploaded, listener, -171008, status, "upload failed", false);
            }
        }));
        // Needs onInit to have run, since imConfig is read for its aid.
        ImUploadManager.getInstance().uploadAttachments(imConfig.aid, message);
    }

    /**
     * The attachment of a voice message whose content still names the local recording.
     */
    private static Attachment localVoice(ImMessage message) {
        // The content is parsed through IMMessage to read the voice id it names.
        IMMessage content = new IMMessage();
        content.content = message.getContent();
        String voiceId = content.getVoiceIdFromContent();
        for (Attachment attachment : message.getAttachments()) {
            // A voice message matches when its voice id equals an attachment's local path; content
            // without a voice id matches nothing, so the message takes the ordinary paths.
            if (voiceId != null && voiceId.equals(attachment.getLocalPath())) {
                return attachment;
            }
        }
        return null;
    }

    /**
     * Builds the outgoing message: a random uuid, the current user as sender, wall-clock creation
     * time, status SENDING and already read; no index is set here.
     */
    private ImMessage newMessage(String conversationId, MsgSendData data) {
        ImMessage message = new ImMessage();
        message.setUuid(UUID.randomUUID().toString());
        message.setConversationId(conversationId);
        message.setSender(getCurrentUid());
        message.setMsgType(data.msgType);
        message.setContent(data.content);
        message.setExt(data.ext);
        message.setLocalExt(data.localExt);
        message.setCreatedAt(System.currentTimeMillis());
        message.setMsgStatus(ImMessage.STATUS_SENDING);
        message.setRead(true);
        if (data.imAttachments != null) {
            List<Attachment> attachments = new ArrayList<>();
            for (IMAttachment item : data.imAttachments) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(item.localPath);
                attachment.setLength(item.length);
                attachment.setDisplayType(item.displayType);
                attachment.setType(item.type);
                attachment.setMimeType(item.mimeType);
                attachment.setHash(item.hash);
                attachment.updateExt(item.ext);
                // Attachment indexes follow the given order: 0, 1, 2 and so on.
                attachment.setIndex(attachments.size());
                attachments.add(attachment);
            }
            message.setAttachments(attachments);
        }
        return message;
    }

    /**
     * Shows the message in its room at once, then sends it; the server's answer gives it its
     * index and time.
     */
    public void innerSendMessage(String conversationId, ImMessage message, MediaMsgUploadListener mediaListener, MsgOpListener listener) {
        // Reset to SENDING, which matters when a failed message goes out again.
        message.setMsgStatus(ImMessage.STATUS_SENDING);
        Room room = rooms.get(conversationId);
        // add returns false for a uuid already shown by sendMessage or uploadThenSend, so no
        // second ADD goes out.
        if (room != null && room.add(message)) {
            notifyAdded(room, conversationId, LIST_CHANGE_ADD, Collections.singletonList(message.getUuid()));
        }
        MsgOpListenerProxy proxy = new MsgOpListenerProxy(message, listener) {
            @Override
            public void onSuccess(ImMessage sent) {
                // On success the conversation's last message and read index move to the sent
                // message before the caller's listener runs and the room's observer hears of the
                // update.
                Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
                if (conversation != null) {
                    conversation.setLastMessage(sent);
                    conversation.setReadIndex(sent.getIndex());
                }
                super.onSuccess(sent);
                notifyMessageUpdate(sent);
            }

            @Override
            public void onFailure(ImMessage failed, ApiError error) {
                super.onFailure(failed, error);
                notifyMessageUpdate(failed);
            }
        };
        // start is called on the proxy before the message is handed to MessageSender.
        proxy.start();
        MessageSender.send(message, proxy);
    }

    private void notifyMessageUpdate(ImMessage message) {
        Room room = rooms.get(message.getConversationId());
        // Only messages held by an entered room are reported; the rest are skipped silently.
        if (room != null && room.byUuid.containsKey(message.getUuid())) {
            room.observer.onMessageUpdate(message.getConversationId(), message.getUuid());
        }
    }

    /**
     * Marks the message failed and tells the listener.
     */
    public void notifySendMsgFail(ImMessage message, MsgOpListener listener, int code, long secondary, String msg, boolean removePending) {
        message.setMsgStatus(ImMessage.STATUS_FAILED);
        // Only callers whose message MessageSender may hold pass true; uploadThenSend passes false
        // because its failures come before any send.
        if (removePending) {
            MessageSender.removePending(message);
        }
        notifyMessageUpdate(message);
        if (listener != null) {
            // The result carries the uuid so the caller can match it with the value sendMessage
            // returned.
            MsgOpResult result = new MsgOpResult(code, secondary, msg);
            result.messageIdentifier = message.getUuid();
            listener.onResult(result, ConversationConverter.convert(message));
        }
    }

    @Override
    public void resendMessage(String conversationId, String uuid, MsgOpListener listener) {
        resendMessage(conversationId, uuid, listener, null);
    }

    @Override
    public void resendMessage(String conversationId, String uuid, MsgOpListener listener, MediaMsgUploadListener mediaListener) {
        Room room = rooms.get(conversationId);
        // The lookup runs now; a message not in an entered room is passed on as null.
        ImMessage message = room == null ? null : room.byUuid.get(uuid);
        // The resend continues on the CommandRouter with the looked-up message.
        CommandRouter.getInstance().post(() -> new ResendLookupCallback(this, uuid, listener, conversationId, mediaListener).onSuccess(message));
    }

    // ---- broadcast rooms ----

    @Override
    public void enterBroadcastChatRoom(int inbox, String conversationId, BroadcastMsgReceiver receiver) {
        // Receiving is handed to BroadcastReceiveManager with the caller's inbox.
        BroadcastReceiveManager.getInstance().startReceiveMsg(inbox, conversationId, receiver, true);
    }

    @Override
    public void exitBroadcastChatRoom(String conversationId) {
        BroadcastReceiveManager.getInstance().stopReceiveMsg(conversationId);
    }

    @Override
    public void broadcastRecvNewMessage(int inbox, long conversationShortId, long cursor, long limit, IMRequestListener<IMMsgPageData> listener) {
        // The final flag of pullMessages is false here and true for older pages in
        // broadcastLoadOldMessage.
        new BroadcastMessageHandler(new Callback2<MsgPageData>() {
            @Override
            public void onSuccess(MsgPageData page) {
                listener.onSuccess(ConversationConverter.convert(page));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        }).pullMessages(inbox, conversationShortId, cursor, limit, false);
    }

    @Override
    public String broadcastSendMessage(int inbox, long conversationShortId, MsgSendData data, MsgOpListener listener) {
        // The message's conversation id is the short id as text; it is registered with its proxy
        // rather than added to a room, and its uuid is returned at once.
        ImMessage message = newMessage(String.valueOf(conversationShortId), data);
        MsgOpListenerProxy proxy = new BroadcastMsgOpListenerProxy(message, listener);
        proxy.start();
        BroadcastObserverRegistry.register(ImConstants.ConversationType.BROADCAST_CHAT, message, proxy);
        return message.getUuid();
    }

    @Override
    public void getUserCount(int inbox, List<IMConversationUserCount> counts, IMRequestListener<List<IMConversationUserCount>> listener) {
        // The requested short ids go out in one request, and each count is later found by its id's
        // position in the answer.
        List<Long> ids = new ArrayList<>();
        for (IMConversationUserCount count : counts) {
            ids.add(count.conversationShortId);
        }
        request(IMCMD.BROADCAST_USER_COUNTER, new RequestBody.Builder().broadcast_user_counter_body(
                new BroadcastUserCounterRequestBody.Builder().conversation_short_id(ids).build()).build(),
                new Callback2<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        BroadcastUserCounterResponseBody answer = body.broadcast_user_counter_body;
                        for (IMConversationUserCount count : counts) {
                            // The answer's id and count lists are read in parallel: asking for
                            // [11, 22] with answer ids [22] and counts [5] sets 11 to 0 and 22 to
                            // 5. The counts passed in are updated in place and handed back.
                            int at = answer == null || answer.conversation_short_id == null ? -1 : answer.conversation_short_id.indexOf(count.conversationShortId);
                            count.count = at < 0 ? 0 : answer.user_count.get(at);
                        }
                        listener.onSuccess(counts);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        listener.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                });
    }

    // ---- friends and users ----

    @Override
    public void addFriendObserver(IIMFriendObserver observer) {
        FriendManager2.getInstance().addObserver(observer);
    }

    @Override
    public void removeFriendObserver(IIMFriendObserver observer) {
        FriendManager2.getInstance().removeObserver(observer);
    }

    @Override
    public void queryUserInfo(int inbox, long uid, boolean useCache, IMRequestListener<IMDetailUserInfo> listener) {
        FriendManager2.getInstance().fetchUserInfo(inbox, uid, useCache, listener);
    }

    @Override
    public void batchQueryUserInfo(int inbox, List<Long> uids, IMRequestListener<List<IMDetailUserInfo>> listener) {
        FriendManager2.getInstance().fetchUserInfoList(inbox, uids, listener);
    }

    @Override
    public void searchUser(int inbox, String keyword, IMRequestListener<List<IMDetailUserInfo>> listener) {
        FriendManager2.getInstance().fetchUsersByKeyword(inbox, keyword, listener);
    }

    @Override
    public void getFriendList(int inbox, long cursor, long limit, boolean getTotalCount, IMRequestListener<IMFriendListResult> listener) {
        FriendManager2.getInstance().fetchFriendList(inbox, cursor, limit, getTotalCount, listener);
    }

    @Override
    public void getSentApplyList(int inbox, long cursor, long limit, boolean getTotalCount, int status, IMRequestListener<IMFriendApplyListResult> listener) {
        FriendManager2.getInstance().fetchFriendApplyList(inbox, cursor, limit, getTotalCount, status, listener);
    }

    @Override
    public void getReceivedApplyList(int inbox, long cursor, long limit, boolean getTotalCount, int status, IMRequestListener<IMFriendApplyListResult> listener) {
        FriendManager2.getInstance().fetchReceivedApplyList(inbox, cursor, limit, getTotalCount, status, listener);
    }

    @Override
    public void sendFriendApply(int inbox, long uid, Map<String, String> ext, IMRequestListener<IMErrorInfo> listener) {
        FriendManager2.getInstance().sendFriendApply(inbox, uid, ext, listener);
    }

    @Override
    public void replyFriendApply(int inbox, List<Long> uids, int attitude, Map<String, String> ext, IMRequestListener<Boolean> listener) {
        FriendManager2.getInstance().replyFriendApply(inbox, uids, attitude, ext, listener);
    }

    @Override
    public void deleteFriends(int inbox, List<Long> uids, IMRequestListener<List<Long>> listener) {
        FriendManager2.getInstance().filterFriendIds(inbox, uids, listener);
    }

    // ---- for the JS bridge ----

    @Override
    public void refreshToken(Context context, String token) {
        // The new token replaces the stored one for the same user, and the connection is opened
        // again with it.
        ConversationFlags.token = token;
        ImEnvironment.getInstance().setUser(ConversationFlags.userId, token);
        connectWebSocket();
    }

    @Override
    public void addTokenListener(TokenListener listener) {
        // Token and SDK listeners live in the shared lists of ConversationFlags.
        ConversationFlags.tokenListeners.add(listener);
    }

    @Override
    public void removeTokenListener(TokenListener listener) {
        ConversationFlags.tokenListeners.remove(listener);
    }

    @Override
    public void addSdkListener(SdkListener listener) {
        ConversationFlags.sdkListeners.add(listener);
    }

    @Override
    public void removeSdkListener(SdkListener listener) {
        ConversationFlags.sdkListeners.remove(listener);
    }

    @Override
    public void setPollingIntervalSeconds(double seconds) {
        WsHelper.getInstance().setPollingIntervalSeconds(seconds);
    }

    @Override
    public void pullNewMessage(int reason) {
        // The reason is passed through unchanged.
        ImEnvironment.getInstance().syncMessages(reason);
    }

    @Override
    public void disconnectWebSocket() {
        // Closes the connection only; the user, conversations and rooms stay, unlike with logout.
        WsHelper.getInstance().disconnect();
    }

    @Override
    public void usePPE(boolean usePPE) {
        ConversationFlags.usePpe = usePPE;
    }

    @Override
    public void setLogOpen(boolean open) {
        ConversationFlags.enableLog = open;
    }

    @Override
    public String initWithInboxes(List<Long> inboxes) {
        // Returns the data source id that the methods below take.
        return ConversationDataManager.getInstance().createDataSource(inboxes);
    }

    @Override
    public void registerConversationObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        // The list is requested for the source before the observer registers on it.
        ConversationDataManager.getInstance().getConversationList(dataSourceId, false);
        ConversationDataManager.getInstance().registerObserverForSource(dataSourceId, observer);
    }

    @Override
    public void unregisterConversationObserver(String dataSourceId, IIMSimpleConversationObserver observer) {
        ConversationDataManager.getInstance().unregisterObserverForSource(dataSourceId, observer);
    }

    @Override
    public int getConversationCount(String dataSourceId) {
        // Count and position read the source's current list; an unknown source gives 0 and null.
        List<IMConversation> list = ConversationDataManager.getInstance().getConversationList(dataSourceId, false);
        return list == null ? 0 : list.size();
    }

    @Override
    public IMConversation getConversationByPosition(String dataSourceId, int position) {
        List<IMConversation> list = ConversationDataManager.getInstance().getConversationList(dataSourceId, false);
        // A position out of range gives null.
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public void updateConversation(String conversationId, ConversationOpListener listener) {
        Conversation known = ConversationRepository.getInstance().getConversation(conversationId);
        // Refetches the conversation; its type is sent only when the conversation is held locally,
        // otherwise null.
        request(IMCMD.GET_CONVERSATION_INFO, new RequestBody.Builder().get_conversation_info_body(new GetConversationInfoRequestBody.Builder()
                .conversation_id(conversationId).conversation_type(known == null ? null : known.getConversationType()).build()).build(),
                conversationCallback("update_conversation", listener));
    }

    /**
     * The draft stays on this device, in the conversation's local ext.
     */
    @Override
    public void saveDraft(String conversationId, String draft) {
        Conversation conversation = ConversationRepository.getInstance().getConversation(conversationId);
        if (conversation != null) {
            // Nothing happens for a conversation not held locally; the draft goes into a copy of
            // the local ext, and the repository's listeners are told.
            Map<String, String> ext = new HashMap<>(conversation.getLocalExt());
            ext.put(LOCAL_EXT_DRAFT, draft);
            conversation.setLocalExt(ext);
            ConversationRepository.getInstance().updateConversation(conversation, REASON_SERVER_UPDATE);
        }
    }

    @Override
    public void deleteConversation(String conversationId, boolean isLocal, IMRequestListener<Boolean> listener) {
        // The room of the conversation the handler reports as deleted is dropped; isLocal goes to
        // the handler unchanged.
        new DeleteConversationHandler(false, new Callback2<String>() {
            @Override
            public void onSuccess(String deleted) {
                rooms.remove(deleted);
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        }).deleteConversation(conversationId, isLocal);
    }

    @Override
    public void dissolveConversation(String conversationId, ConversationOpListener listener) {
        // When the answer shows the group newly dissolved and still a member, notifyChange reports
        // it as dissolved.
        updateConversation(conversationId, new UpdateConversationRequestBody.Builder().dissolve(true), listener);
    }

    @Override
    public void joinGroup(int inbox, String conversationId, Map<String, String> bizExt, IMRequestListener<IMMember> listener) {
        // Joining adds the current user as a participant.
        updateMembers(new UpdateParticipantsRequestBody.Builder().conversation_id(conversationId)
                .add(Collections.singletonList(getCurrentUid())).biz_ext(bizExt), new Callback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                List<IMMember> joined = ConversationConverter.toIMMembers(MessageConverter.toMembers(conversationId,
                        body.conversation_participants_body == null || body.conversation_participants_body.participants_page == null
                                ? null : body.conversation_participants_body.participants_page.participants));
                // The conversation is then refetched with no listener; the caller gets the first
                // returned member, or null when the answer lists none.
                updateConversation(conversationId, null);
                listener.onSuccess(joined.isEmpty() ? null : joined.get(0));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        });
    }

    @Override
    public void enterChatRoom(String conversationId, int loadSequence, int position, IIMSimpleMessageObserver observer) {
        enterChatRoom(conversationId, observer);
    }

    @Override
    public void markRead(String conversationId, String msgId, IMRequestListener<Boolean> listener) {
        Room room = rooms.get(conversationId);
        // Only a message loaded in an entered room can serve as the mark; a null listener is
        // allowed.
        ImMessage message = room == null ? null : room.byUuid.get(msgId);
        if (message == null) {
            if (listener != null) {
                IMErrorInfo error = new IMErrorInfo();
                error.code = ERROR_BAD_PARAMETER;
                error.extraInfo = "message not loaded";
                listener.onFailure(error);
            }
            return;
        }
        // Marks read up to the message's index; success is reported once the mark is handed over,
        // without waiting for the server.
        new MarkReadHandler().markReadUpTo(conversationId, message.getIndex());
        if (listener != null) {
            listener.onSuccess(true);
        }
    }

    @Override
    public String sendMessage(int inbox, String conversationId, int conversationType, MsgSendData data, MsgOpListener listener) {
        return sendMessage(conversationId, data, listener);
    }

    @Override
    public int getMessageCount(String conversationId) {
        Room room = rooms.get(conversationId);
        return room == null ? 0 : room.messages.size();
    }

    @Override
    public IMMessage getMessageByPosition(String conversationId, int position) {
        Room room = rooms.get(conversationId);
        // Positions follow the room's index order, whatever reverseMessageOrder is.
        return room == null || position < 0 || position >= room.messages.size() ? null : ConversationConverter.convert(room.messages.get(position));
    }

    @Override
    public void loadNewMessages(String conversationId, IMRequestListener<Boolean> listener) {
        if (rooms.get(conversationId) == null) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_BAD_PARAMETER;
            error.extraInfo = "chat room not entered";
            listener.onFailure(error);
            return;
        }
        // The same newest-page load as on entering, but here the listener learns whether anything
        // was new.
        loadMessages(conversationId, 0, listener);
    }

    @Override
    public void deleteMessage(String conversationId, String uuid, IMRequestListener<IMMessage> listener) {
        Room room = rooms.get(conversationId);
        // The uuid map is changed first, and the list only when the message was found; the
        // deletion is local, with no server request.
        ImMessage message = room == null ? null : room.byUuid.remove(uuid);
        if (message == null) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_NOT_FOUND;
            listener.onFailure(error);
            return;
        }
        room.messages.remove(message);
        listener.onSuccess(ConversationConverter.convert(message));
    }

    @Override
    public void recallMessage(String conversationId, String uuid, IMRequestListener<IMMessage> listener) {
        Room room = rooms.get(conversationId);
        ImMessage message = room == null ? null : room.byUuid.get(uuid);
        // A message whose index is 0 or below cannot be recalled.
        if (message == null || message.getIndex() <= 0) {
            IMErrorInfo error = new IMErrorInfo();
            error.code = ERROR_NOT_FOUND;
            listener.onFailure(error);
            return;
        }
        RecallMessageRequestBody body = new RecallMessageRequestBody.Builder().conversation_id(conversationId)
                .index_in_conversation(message.getIndex()).build();
        request(IMCMD.RECALL_MESSAGE, new RequestBody.Builder().recall_message_body(body).build(), new Callback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody answer) {
                // The server's answer replaces the held message's content and ext, and the room's
                // observer is told.
                replace(message, answer.send_message_body);
                listener.onSuccess(ConversationConverter.convert(message));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        });
    }

    /**
     * A message the server changed (recalled): its content and ext as the server now has them.
     */
    private void replace(ImMessage message, MessageBody body) {
        // Only content and ext change; index, status and uuid stay as they were.
        message.setContent(body.content);
        message.setExt(body.ext);
        notifyMessageUpdate(message);
    }

    @Override
    public void broadcastRecvNewMessage(int inbox, long conversationShortId, long cursor, long limit, boolean force, IMRequestListener<IMMsgPageData> listener) {
        broadcastRecvNewMessage(inbox, conversationShortId, cursor, limit, listener);
    }

    @Override
    public void broadcastLoadOldMessage(int inbox, long conversationShortId, long limit, long cursor, IMRequestListener<IMMsgPageData> listener) {
        // Takes limit before cursor but passes them to pullMessages as cursor, then limit.
        new BroadcastMessageHandler(pageCallback(listener)).pullMessages(inbox, conversationShortId, cursor, limit, true);
    }

    private static Callback2<MsgPageData> pageCallback(IMRequestListener<IMMsgPageData> listener) {
        return new Callback2<MsgPageData>() {
            @Override
            public void onSuccess(MsgPageData page) {
                listener.onSuccess(ConversationConverter.convert(page));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        };
    }

    @Override
    public void startReceiveBroadcastMessage(String conversationId, BroadcastMsgReceiver receiver) {
        // Inbox 0 is used here, while enterBroadcastChatRoom takes the inbox from its caller.
        BroadcastReceiveManager.getInstance().startReceiveMsg(0, conversationId, receiver, true);
    }

    @Override
    public void stopReceiveBroadcastMessage(String conversationId, BroadcastMsgReceiver receiver) {
        BroadcastReceiveManager.getInstance().removeReceiver(conversationId, receiver);
    }

    @Override
    public void resumeBroadcastChatRoom(String conversationId, boolean isContinuing) {
        BroadcastReceiveManager.getInstance().resume(conversationId, isContinuing);
    }

    @Override
    public void pauseBroadcastChatRoom(String conversationId) {
        BroadcastReceiveManager.getInstance().pause(conversationId);
    }

    @Override
    public void setBroadcastReceiveInterval(long millis) {
        // The running interval changes at once only when it equals the normal one, and the normal
        // interval always becomes millis. With both at 3000, setting 1000 makes both 1000; with
        // the running one at 10000, only the normal one changes.
        if (BroadcastReceiveManager.pollInterval == BroadcastReceiveManager.normalPollInterval) {
            BroadcastReceiveManager.pollInterval = millis;
        }
        BroadcastReceiveManager.normalPollInterval = millis;
    }

    @Override
    public void fetchUserInfoInInbox(int inbox, long uid, IMRequestListener<IMDetailUserInfo> listener) {
        // The cache is not consulted, unlike queryUserInfo called with useCache.
        FriendManager2.getInstance().fetchUserInfo(inbox, uid, false, listener);
    }

    @Override
    public void modifyUsersBlockList(int inbox, List<Long> uids, boolean toBlockList, boolean blockType, String conversationId,
                                     long conversationShortId, int conversationType, IMRequestListener<List<Long>> listener) {
        // The conversation id is sent only when blockType is set; the listener gets the user ids
        // the answer returns.
        blockList(IMCMD.MODIFY_BLOCK_LIST, new BlockListRequestBody.Builder().user_ids(uids).block(toBlockList)
                .conversation_id(blockType ? conversationId : null), listener, body -> body.user_ids);
    }

    @Override
    public void fetchUserBlockStatusInInbox(int inbox, long uid, boolean blockType, String conversationId, long conversationShortId,
                                            int conversationType, IMRequestListener<Boolean> listener) {
        // The listener gets true only when the answer's blocked flag is true; a missing flag reads
        // as false.
        blockList(IMCMD.GET_BLOCK_STATUS, new BlockListRequestBody.Builder().user_ids(Collections.singletonList(uid))
                .conversation_id(blockType ? conversationId : null), listener, body -> Boolean.TRUE.equals(body.blocked));
    }

    @Override
    public void fetchBlockListUsersInInbox(int inbox, long cursor, int limit, boolean blockType, String conversationId,
                                           long conversationShortId, int conversationType, IMRequestListener<IMBlockListInfo> listener) {
        blockList(IMCMD.GET_BLOCK_LIST, new BlockListRequestBody.Builder().cursor(cursor).limit(limit)
                .conversation_id(blockType ? conversationId : null), listener, body -> {
            IMBlockListInfo page = new IMBlockListInfo();
            // A missing cursor reads as 0 and a missing has_more as false; block times pair with
            // user ids by position.
            page.nextCursor = body.next_cursor == null ? 0 : body.next_cursor;
            page.hasMore = Boolean.TRUE.equals(body.has_more);
            page.userList = new ArrayList<>();
            for (int i = 0; body.user_ids != null && i < body.user_ids.size(); i++) {
                IMBlockUserInfo user = new IMBlockUserInfo();
                user.uid = body.user_ids.get(i);
                user.blockTime = body.block_times.get(i);
                page.userList.add(user);
            }
            return page;
        });
    }

    /**
     * Shared by the three block-list calls: a missing block_list_body becomes an empty one, so
     * each result function sees null fields rather than a null body.
     */
    private <T> void blockList(IMCMD cmd, BlockListRequestBody.Builder body, IMRequestListener<T> listener,
                               Function<BlockListResponseBody, T> result) {
        request(cmd, new RequestBody.Builder().block_list_body(body.build()).build(), new Callback2<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody answer) {
                listener.onSuccess(result.apply(answer.block_list_body == null ? new BlockListResponseBody() : answer.block_list_body));
            }

            @Override
            public void onFailure(ApiError error) {
                listener.onFailure(ConversationConverter.toIMErrorInfo(error));
            }
        });
    }

    // ---- what the server pushes ----

    private void onPush(IMCMD cmd, ResponseBody body) {
        // Only the three push commands reach here; a body without the part its command needs is
        // ignored.
        if (body == null) {
            return;
        }
        // The changed conversation is compared with the one held before the push.
        if (cmd == IMCMD.CONVERSATION_UPDATE_NOTIFY && body.conversation_info_body != null) {
            Conversation before = ConversationRepository.getInstance().getConversation(body.conversation_info_body.conversation_id);
            notifyChange(before, upsert(body.conversation_info_body));
        } else if (cmd == IMCMD.NEW_BROADCAST_MSG_NOTIFY && body.new_message_notify != null) {
            BroadcastObserverRegistry.getInstance().onPush(body.new_message_notify.message);
        } else if (cmd == IMCMD.NEW_MSG_NOTIFY && body.new_message_notify != null) {
            onNewMessage(body.new_message_notify.conversation, body.new_message_notify.message);
        }
    }

    private void onNewMessage(ConversationInfo info, MessageBody body) {
        // A message without a conversation id is dropped.
        if (body == null || body.conversation_id == null) {
            return;
        }
        Conversation before = ConversationRepository.getInstance().getConversation(body.conversation_id);
        // The pushed conversation info is upserted when present; otherwise the held conversation
        // is used, and a message for a conversation not held is dropped.
        Conversation conversation = info != null ? upsert(info) : before;
        if (conversation == null) {
            return;
        }
        Room room = rooms.get(body.conversation_id);
        // Pushed messages start unread.
        ImMessage message = MessageConverter.toMessage(null, conversation, body, false, false);
        ImMessage known = room == null ? null : room.byUuid.get(message.getUuid());
        // A uuid already held only has its content and ext refreshed; a new one is added and
        // announced as ADD. Without an entered room, only the conversation changes.
        if (known != null) {
            replace(known, body);
        } else if (room != null && room.add(message)) {
            notifyAdded(room, body.conversation_id, LIST_CHANGE_ADD, Collections.singletonList(message.getUuid()));
        }
        // With no info in the push, before and conversation are the same object, so the repository
        // hears a plain update.
        notifyChange(before, conversation);
    }

    // ---- the local list ----

    private Conversation upsert(ConversationInfo info) {
        // A held conversation is not edited in place: a new Conversation built from it takes the
        // info and replaces it in the repository, so the before objects callers captured keep the
        // old state for notifyChange.
        Conversation conversation = ConversationRepository.getInstance().getConversation(info.conversation_id);
        if (conversation == null) {
            conversation = new Conversation(info);
        } else {
            conversation = new Conversation(conversation);
            conversation.setInfo(info);
        }
        // Stored before the last message is set; the repository holds this same object, so the
        // change below shows there too.
        ConversationRepository.getInstance().put(conversation);
        if (info.last_message != null) {
            ImMessage last = conversation.getLastMessage();
            // The last message is rebuilt only when its index differs, a missing index counting as
            // 0: a held last message at 41 with info at 42 is rebuilt, while 42 with 42 keeps the
            // held one.
            if (last == null || last.getIndex() != (info.last_message.index_in_conversation == null ? 0 : info.last_message.index_in_conversation)) {
                // It counts as read when the current user sent it or its index is at or below the
                // read index.
                boolean read = info.last_message.sender != null && info.last_message.sender == getCurrentUid()
                        || info.last_message.index_in_conversation != null && info.last_message.index_in_conversation <= conversation.getReadIndex();
                conversation.setLastMessage(MessageConverter.toMessage(null, conversation, info.last_message, read, false));
            }
        } else {
            // Info without a last message clears the held one.
            conversation.setLastMessage(null);
        }
        return conversation;
    }

    /**
     * Tells the repository's listeners how the server's news changed the conversation held
     * before (null: a conversation new to this device).
     */
    private static void notifyChange(Conversation before, Conversation conversation) {
        ConversationRepository repository = ConversationRepository.getInstance();
        // Checked in this order, and only the first match reports: new, then left, then dissolved,
        // else a plain update; a conversation both left and dissolved in one change reports only
        // left.
        if (before == null) {
            repository.onConversationCreated(conversation);
        } else if (before.isMember() && !conversation.isMember()) {
            repository.onConversationLeft(conversation);
        } else if (!before.isDissolved() && conversation.isDissolved()) {
            repository.onConversationDissolved(conversation);
        } else {
            repository.updateConversation(conversation, REASON_SERVER_UPDATE);
        }
    }

    /**
     * Copies code, status and extraInfo from the operation result.
     */
    private static IMErrorInfo toError(ConversationOpResult result) {
        IMErrorInfo error = new IMErrorInfo();
        error.code = result.code;
        error.status = result.status;
        error.extraInfo = result.extraInfo;
        return error;
    }

    /**
     * Sends one command; the callback gets the answer's body, or why there is none.
     */
    private void request(IMCMD cmd, RequestBody body, Callback2<ResponseBody> callback) {
        // The command's numeric value picks the handler; a successful answer with no body becomes
        // an empty ResponseBody, so callbacks see null sub-bodies rather than a null body.
        new BaseImHandler<ResponseBody>(cmd.value, callback) {
            @Override
            public void onResult(ImResponse response, Runnable next) {
                if (isSuccess(response)) {
                    notifySuccess(response.getResponse().body == null ? new ResponseBody() : response.getResponse().body);
                } else {
                    notifyFailure(response);
                }
            }
        }.sendRequest(body, 0);
    }
}
