/*
 * Routes named calls arriving through a bridge to the instant-messaging service and turns each
 * result into a HashMap answer. onBridgeCalled wraps handleBridgeCall, whose switch reads
 * arguments out of the params map through IMMapUtil, checks the required ones, and calls a helper
 * that talks to IIMService; the IResultCallback is answered either at once or later from the
 * service's listener. Pushes from the service, such as login results, conversation and message
 * list changes, broadcast messages, and friend and token events, go back out as named events
 * through sendBridgeEvent. Conversation observers and broadcast receivers are cached per id in two
 * concurrent maps, so the same instance can later be unregistered, and logout clears both.
 */
package gsdk.impl.im.DEFAULT;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.IMMapUtil;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyListResult;
import com.bytedance.ttgame.module.im.api.model.IMFriendListResult;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMFriendObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclass of ICommonBridgeInterface. onBridgeCalled receives every incoming call, and the
 * inherited sendMessage carries events back out through sendBridgeEvent. Answers built by
 * buildResultMap carry code and message. The exceptions are the empty maps that buildErrorMap,
 * buildMsgOpMap and buildMsgPageMap return for null input, and the bare new HashMap() answers of
 * the fire-and-forget cases.
 */
public class IMBridge extends ICommonBridgeInterface {
    /*** for IM ***/
    public IIMService imService;

    public IMBridge() {
        // imService is looked up once here, and several switch cases and the broadcast helpers use
        // it directly. Most helper methods instead look the service up again through ModuleManager
        // on each call. Some cases test this field for null before use.
        imService = ModuleManager.INSTANCE.getService(IIMService.class);
    }

    /**
     * Maps a conversation data source id, as returned by initWithInboxes, to the one observer
     * created for it. A repeated init therefore reuses that instance, and
     * unregisterConversationObserver can hand the same object back to the service. An entry is
     * removed on unregister, and logout2 drops all of them.
     */
    public Map<String, IIMSimpleConversationObserver> conversationObservers = new ConcurrentHashMap<>();
    /**
     * Maps a broadcast conversation id to its BroadcastMsgReceiver. Whether a key is present is
     * what registerBroadcastReceiver and unregisterBroadcastReceiver test, so the map also records
     * which conversations currently have a receiver. logout2 clears it.
     */
    public Map<String, BroadcastMsgReceiver> broadcastReceivers = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return "IMBridge";
    }

    @Override
    public void onBridgeCalled(String methodName, HashMap params, IResultCallback callback) {
        // Any exception from dispatch is logged, and the callback for that call is then failed
        // with -179999.
        try {
            handleBridgeCall(methodName, params, callback);
        } catch (Throwable e) {
            ImLogger.error("RNIMBridge handleBridgeCall error", e);
            failWithCode(callback, -179999, "handleBridgeCall error: " + e);
        }
    }

    /**
     * Dispatches on the exact method name string. A null name makes the String switch throw
     * NullPointerException, which onBridgeCalled turns into a -179999 failure. A name that matches
     * no case falls out of the switch without touching the callback. A few reads pass a third
     * argument to getAsInt or getAsBool (0, true or 1) instead of using the two-argument form.
     */
    public void handleBridgeCall(String methodName, HashMap params, IResultCallback callback) {
        ImLogger.info("RNIMBridge handleBridgeCall, method:" + methodName);
        switch (methodName) {
            // IMService
            case "loginIM": {
                // The login outcome is not returned on this call's callback. It arrives later as
                // an onloginIM event carrying either the success map or the error map. The
                // callback below succeeds at once, after the request is issued and the listeners
                // are attached. The token, SDK and friend listeners are added on every login call
                // and removed together in logoutIM.
                loginWithToken(
                        IMMapUtil.getAsLong(params, "userID"),
                        IMMapUtil.getAsString(params, "token"),
                        new IResultCallback() {
                            @Override
                            public void onSuccess(HashMap result) {
                                sendBridgeEvent("onloginIM", result);
                            }

                            @Override
                            public void onFailed(HashMap error) {
                                sendBridgeEvent("onloginIM", error);
                            }
                        });
                addTokenListener2(tokenListener);
                addSdkListener(sdkListener);
                imService.addFriendObserver(friendObserver);
                callback.onSuccess(new HashMap());
                break;
            }
            // Same flow as loginIM, but login2 logs in by user id alone, with no token or
            // application context. Its result also goes out as the onloginIM event, so receivers
            // cannot tell the two login paths apart by event name.
            case "loginIMV2": {
                login2(IMMapUtil.getAsLong(params, "userID"),
                        new IResultCallback() {
                            @Override
                            public void onSuccess(HashMap result) {
                                sendBridgeEvent("onloginIM", result);
                            }

                            @Override
                            public void onFailed(HashMap error) {
                                sendBridgeEvent("onloginIM", error);
                            }
                        });
                addTokenListener2(tokenListener);
                addSdkListener(sdkListener);
                imService.addFriendObserver(friendObserver);
                callback.onSuccess(new HashMap());
                break;
            }
            // logout2 runs first, so the service is logged out and the local observer, receiver
            // and image caches are emptied before the three listeners are detached. The callback
            // then succeeds with an empty map, since logout2 returns nothing to check.
            case "logoutIM": {
                logout2();
                removeTokenListener2(tokenListener);
                removeSdkListener(sdkListener);
                imService.removeFriendObserver(friendObserver);
                callback.onSuccess(new HashMap());
                break;
            }
            // Passes the new token together with the application context, and the callback
            // succeeds at once. A token that later becomes invalid is reported through
            // tokenListener as an onIMTokenExpired event.
            case "refreshIMToken": {
                refreshToken2(IMMapUtil.getAsString(params, "token"));
                callback.onSuccess(new HashMap());
                break;
            }
            // getAsObj turns the config entry into a GMIMConfig. setConfig skips the call when the
            // service cannot be found, and the callback still succeeds.
            case "configIM": {
                setConfig(IMMapUtil.getAsObj(params, "config", GMIMConfig.class));
                callback.onSuccess(new HashMap());
                break;
            }

            // setAutoPullMessageIntervalSeconds, pullNewMessage, connectWS, disconnectWS and
            // usePPE share one pattern. When imService is null the service call is skipped, yet
            // the callback still reports success, so the answer does not show whether anything
            // happened.
            case "setAutoPullMessageIntervalSeconds": {
                if (imService != null) {
                    imService.setPollingIntervalSeconds(IMMapUtil.getAsDouble(params, "seconds"));
                }
                callback.onSuccess(new HashMap());
                break;
            }

            case "pullNewMessage": {
                if (imService != null) {
                    imService.pullNewMessage(IMMapUtil.getAsInt(params, "inbox"));
                }
                callback.onSuccess(new HashMap());
                break;
            }

            case "connectWS": {
                if (imService != null) {
                    imService.connectWebSocket();
                }
                callback.onSuccess(new HashMap());
                break;
            }

            case "disconnectWS": {
                if (imService != null) {
                    imService.disconnectWebSocket();
                }
                callback.onSuccess(new HashMap());
                break;
            }

            // Reports false when the service is missing, so false means either disconnected or no
            // service. The answer holds the boolean under connected.
            case "isWSConnected": {
                boolean connected = false;
                if (imService != null) {
                    connected = imService.isWebSocketConnected();
                }
                putAndSucceed(callback, "connected", connected);
                break;
            }

            case "usePPE": {
                if (imService != null) {
                    imService.usePPE(IMMapUtil.getAsBool(params, "open"));
                }
                callback.onSuccess(new HashMap());
                break;
            }

            // The numeric uid is returned as a string; for example, uid 1234 becomes "1234". The
            // string "0" is returned when the service is missing.
            case "getCurrentUserId": {
                String currentUserId = "0";
                if (imService != null) {
                    currentUserId = String.valueOf(imService.getCurrentUid());
                }
                putAndSucceed(callback, "userId", currentUserId);
                break;
            }

            // initWithInboxes returns an id naming a conversation data source. A null id skips
            // observer setup and is returned unchanged in the answer. For a non-null id, the
            // observer cached in conversationObservers is reused if present; otherwise one is
            // created and cached before registration.
            case "initConversationDataSourceWithInboxes": {
                final String conversationDataSourceId = initWithInboxes2(IMMapUtil.getAsLongList(params, "inboxes"));
                if (conversationDataSourceId != null) {
                    IIMSimpleConversationObserver observer = conversationObservers.get(conversationDataSourceId);
                    if (observer == null) {
                        // Turns service callbacks into bridge events. List changes are tagged with
                        // the data source id; conversation and member updates carry conversationId
                        // plus a numeric reason. The two single-argument overloads do nothing, so
                        // in this observer only the variants that carry a reason produce events.
                        observer = new IIMSimpleConversationObserver() {
                            @Override
                            public void onConversationListChange(List<String> beforeUpdateConversationIds, List<String> afterUpdateConversationIds) {
                                HashMap map = new HashMap<>();
                                map.put("conversationDataSourceID", conversationDataSourceId);
                                map.put("beforeUpdateConversationIds", beforeUpdateConversationIds);
                                map.put("afterUpdateConversationIds", afterUpdateConversationIds);
                                sendBridgeEvent("onConversationDataSourceDidUpdate", map);
                            }

                            @Override
                            public void onConversationUpdate(String conversationID, int updateType) {
                                HashMap map = new HashMap<>();
                                map.put("conversationId", conversationID);
                                map.put("reason", updateType);
                                sendBridgeEvent("onIMConversationUpdated", map);
                            }

                            @Override
                            public void onMemberUpdate(String conversationID, int memberUpdateReason) {
                                HashMap map = new HashMap<>();
                                map.put("conversationId", conversationID);
                                map.put("reason", memberUpdateReason);
                                sendBridgeEvent("onIMParticipantsUpdated", map);
                            }

                            @Override
                            public void onConversationUpdate(String conversationID) {
                            }

                            @Override
                            public void onMemberUpdate(String conversationID) {
                            }
                        };
                        conversationObservers.put(conversationDataSourceId, observer);
                    }
                    // Registration happens on every init call with a non-null id, including when
                    // the cached observer is reused.
                    registerConversationObserver2(conversationDataSourceId, observer);
                }
                putAndSucceed(callback, "conversationDataSourceID", conversationDataSourceId);
                break;
            }

            // Looks up the cached observer by id. An id never initialised through this bridge, or
            // one already unregistered, is ignored, and the callback still succeeds.
            case "unregisterConversationDataSourceObserver": {
                String conversationDataSourceId = IMMapUtil.getAsString(params, "conversationDataSourceID");
                unregisterConversationObserver(conversationDataSourceId);
                callback.onSuccess(new HashMap());
                break;
            }

            // The count comes from the data source created by
            // initConversationDataSourceWithInboxes. conversationAtIndex then reads single entries
            // by position from that same data source.
            case "numberOfConversations": {
                final String conversationDataSourceId = IMMapUtil.getAsString(params, "conversationDataSourceID");
                int count = getConversationCount2(conversationDataSourceId);
                putAndSucceed(callback, "count", count);
                break;
            }

            // Unlike messageAtIndex, the index is passed to the service unchanged, with no
            // reversal of order.
            case "conversationAtIndex": {
                final String conversationDataSourceId = IMMapUtil.getAsString(params, "conversationDataSourceID");
                int index = IMMapUtil.getAsInt(params, "index");
                Map conversation = getConversationAtIndex(conversationDataSourceId, index);
                putAndSucceed(callback, "conversation", conversation);
                break;
            }

            // Converts whatever the service's synchronous getConversation returns with
            // convertConversation. getConversationAsync is the variant that takes inbox and
            // conversation type and answers through a listener.
            case "getConversationWithID": {
                Map conversation = getConversation2(IMMapUtil.getAsString(params, "conversationId"));
                putAndSucceed(callback, "conversation", conversation);
                break;
            }

            case "getConversationAsync": {
                getConversationAsync(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsInt(params, "conversationType"),
                        callback);
                break;
            }

            // updateConversation2 is the only conversation operation that dispatches with
            // wrapResult false. Its answer therefore lacks the ret entry that the setters below
            // include.
            case "updateCurrentIfNeeded": {
                updateConversation2(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }

            // setName, setDesc, setIcon and setNotice each pass the ext map through to the
            // service. Of these, only setName and setIcon also reject an empty value, so an empty
            // desc or notice is sent on to the service.
            case "setName": {
                setConversationName2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "name"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            }

            case "setDesc": {
                setConversationDesc2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "desc"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            }

            case "setIcon": {
                setConversationIcon2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "icon"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            }

            case "setNotice": {
                setConversationNotice2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "notice"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            }

            // The three ext setters differ only in which service method receives the map. Each one
            // checks for an empty conversationId and then for a missing service before the call.
            case "setConversationLocalExt": {
                setConversationLocalExt(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);

                break;
            }

            case "setConversationSettingExt": {
                setConversationSettingExt(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            }

            case "setConversationCoreExt": {
                setConversationCoreExt(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            }

            // idempotentID is passed through unchanged. A null participant list fails here with
            // -170003, while type and inbox are not checked.
            case "createConversationWithOtherParticipants": {
                createConversation2(IMMapUtil.getAsLongList(params, "otherParticipants"),
                        IMMapUtil.getAsInt(params, "type"),
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsString(params, "idempotentID"),
                        callback);
                break;
            }

            // The integer mode is collapsed to a boolean: mode 0 passes true, and any other value,
            // such as 1 or -1, passes false.
            case "deleteWithMode": {
                deleteConversation2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsInt(params, "mode"),
                        callback);
                break;
            }

            // Despite the broad name, this clears the messages of a single conversation,
            // identified by conversationId.
            case "deleteAllMessages": {
                clearConversationMessages(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }

            // The answer lists the uids the service reports as added or removed, which is not
            // checked against the requested list. A failure carries a ret entry built from the
            // error's status and check fields.
            case "addParticipants": {
                addMembers2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLongList(params, "participants"),
                        IMMapUtil.getAsMap(params, "bizExtension"),
                        callback);
                break;
            }

            case "removeParticipants": {
                removeMembers2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLongList(params, "participants"),
                        IMMapUtil.getAsMap(params, "bizExtension"),
                        callback);
                break;
            }

            case "leaveConversation": {
                leaveConversation2(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }

            case "dismissConversation": {
                dissolveConversation2(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }

            // participant is read as a long uid. The role and alias values are passed through
            // without any range or emptiness check.
            case "setRoleForParticipant": {
                setMemberRole2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLong(params, "participant"),
                        IMMapUtil.getAsInt(params, "role"),
                        callback);
                break;
            }

            case "setAliasForParticipant": {
                setMemberName2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLong(params, "participant"),
                        IMMapUtil.getAsString(params, "alias"),
                        callback);
                break;
            }

            // saveDraft2 returns nothing and checks nothing, so the callback succeeds whatever the
            // conversationId or draft is.
            case "setDraft": {
                saveDraft2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "draft"));
                callback.onSuccess(new HashMap());
                break;
            }

            case "setMute": {
                setConversationMute2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsBool(params, "shouldMute"), callback);
                break;
            }

            // Opens the message list of one conversation. mode is passed as enterChatRoom2's load
            // sequence and offset as its position. The observer given here turns list changes into
            // onIMMessageListUpdated events and single-message changes into onIMMessageUpdated
            // events. The callback succeeds at once, before any messages load.
            case "userWillEnterCurrentConversation": {
                enterChatRoom2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsInt(params, "mode", 0),
                        IMMapUtil.getAsInt(params, "offset"),
                        new IIMSimpleMessageObserver() {
                            @Override
                            public void onMessageListChange(String conversationId, int reason, @Nullable List<String> insertMessageIds, @Nullable List<String> deleteMessageIds) {
                                HashMap map = new HashMap<>();
                                map.put("conversationId", conversationId);
                                map.put("reason", reason);
                                map.put("insertMessageIds", insertMessageIds);
                                map.put("deleteMessageIds", deleteMessageIds);
                                sendBridgeEvent("onIMMessageListUpdated", map);
                            }

                            @Override
                            public void onMessageUpdate(String conversationId, String messageId) {
                                HashMap map = new HashMap<>();
                                map.put("conversationId", conversationId);
                                map.put("messageId", messageId);
                                sendBridgeEvent("onIMMessageUpdated", map);
                            }
                        });
                callback.onSuccess(new HashMap());
                break;
            }

            case "userWillExitCurrentConversation": {
                exitChatRoom2(IMMapUtil.getAsString(params, "conversationId"));
                callback.onSuccess(new HashMap());
                break;
            }

            case "fetchConversationAllParticipants": {
                fetchConversationMembers(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }

            // Both names share one body. markRead picks the service overload by whether a
            // non-empty messageId was supplied.
            case "markAllMessagesAsRead":
            case "markAllMessagesAsReadBeforeMessage": {
                markRead(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "messageId"));
                callback.onSuccess(new HashMap());
                break;
            }

            // The two names share sendMessage2 and differ only in the sendAsync flag. That flag
            // picks the service overload and decides whether the callback is answered from the
            // service's return value or from its listener.
            case "sendMessage":
                sendMessage2(params, false, callback);
                break;

            case "sendMessageAsync":
                sendMessage2(params, true, callback);
                break;

            case "resendMessage": {
                resendMessage2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "messageId"),
                        callback);
                break;
            }

            // getMessage falls back to the conversation's last message when the id is not in the
            // loaded list, so a message seen only as the latest message of a conversation can
            // still be found.
            case "getMessageWithID": {
                Map ret = getMessage(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "messageId"));
                putAndSucceed(callback, "message", ret);
                break;
            }

            case "deleteMessageID": {
                deleteMessage2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "messageId"),
                        callback);
                break;
            }

            // These two are used together. messageAtIndex reverses positions against this count
            // unless ConversationFlags.debugLog is set.
            case "numberOfMessages": {
                int count = getMessageCount2(IMMapUtil.getAsString(params, "conversationId"));
                putAndSucceed(callback, "count", count);
                break;
            }

            case "messageAtIndex": {
                Map ret = getMessageAtIndex(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsInt(params, "index"));
                putAndSucceed(callback, "message", ret);
                break;
            }

            case "loadOlderMessages": {
                loadOlderMessages(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }
            case "loadNewerMessages": {
                loadNewerMessages(IMMapUtil.getAsString(params, "conversationId"), callback);
                break;
            }

            // Builds the message object locally without contacting the service. The answer holds
            // success true and the object converted to a map under sendMessage. It is the same
            // GMIMSendMessage type that sendMessage2 and broadCastSendMessage read from their
            // message entry.
            case "constructTextMessage": {
                GMIMSendMessage sendMessage;
                sendMessage = GMIMSendMessage.constructTextMessage(IMMapUtil.getAsString(params,  "text"));
                HashMap result = buildResult(0, "");
                result.put("success", true);
                result.put("sendMessage", IMMapUtil.toMap(sendMessage));
                callback.onSuccess(result);
                break;
            }

            // This is answered later, from the result callback inside constructImageMessage, not
            // within this switch.
            case "constructImageMessage": {
                constructImageMessage(
                        IMMapUtil.getAsString(params, "imagePath"),
                        IMMapUtil.getAsInt(params, "imageWidth"),
                        IMMapUtil.getAsInt(params, "imageHeight"),
                        IMMapUtil.getAsString(params, "mime"),
                        IMMapUtil.getAsString(params, "format"),
                        IMMapUtil.getAsInt(params, "thumbWidth"),
                        IMMapUtil.getAsInt(params, "thumbHeight"),
                        IMMapUtil.getAsInt(params, "previewWidth"),
                        IMMapUtil.getAsInt(params, "previewHeight"),
                        callback);
                break;
            }

            case "constructVoiceMessage": {
                GMIMSendMessage sendMessage;
                sendMessage = GMIMSendMessage.constructVoiceMessage(IMMapUtil.getAsString(params, "voiceId"));
                HashMap result = buildResult(0, "");
                result.put("success", true);
                result.put("sendMessage", IMMapUtil.toMap(sendMessage));
                callback.onSuccess(result);
                break;
            }

            // duration is read as a long and stored with the local path. No file check is made
            // here, unlike the image case, which resolves the path first.
            case "constructVoiceMessageWithLocalPath": {
                GMIMSendMessage sendMessage;
                sendMessage = GMIMSendMessage.constructVoiceMessageWithLocalPath(IMMapUtil.getAsString(params, "localPath"), IMMapUtil.getAsLong(params,"duration"));
                HashMap result = buildResult(0, "");
                result.put("success", true);
                result.put("sendMessage", IMMapUtil.toMap(sendMessage));
                callback.onSuccess(result);
                break;
            }

            // All four readers look up the message through getLoadMessage. They differ in what
            // they extract and in what they return when the message is not found: an empty string
            // for text, null for the voice id, 0 for the duration, and for images a fallback to
            // ImageCache.
            case "getTextContent":
                replyText(params, callback);
                break;
            case "getImage":
                replyImage(params, callback);
                break;
            case "getVoiceId":
                replyVoiceId(params, callback);
                break;
            case "getVoiceDuration":
                replyVoiceDuration(params, callback);
                break;

            // Only sets bSkipRealSend on the supplied object and returns it converted back to a
            // map; nothing is sent. If getAsObj yields null, setting the flag throws, and
            // onBridgeCalled answers -179999.
            case "skipRealSendAndMarkAsSent": {
                GMIMSendMessage msg = IMMapUtil.getAsObj(params, "sendMessage", GMIMSendMessage.class);
                msg.bSkipRealSend = true;
                putAndSucceed(callback, "sendMessage", IMMapUtil.toMap(msg));
                break;
            }

            case "recallMessage": {
                recallMessage2(IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsString(params, "messageId"),
                        callback);
                break;
            }

            // These checks fail with -179999 and log nothing. They run before
            // broadcastSendMessage's own identical checks, which would fail with -170003 through
            // failWithMessage, so from this entry point those inner checks are not reached.
            case "broadCastSendMessage": {
                String conversationId = IMMapUtil.getAsString(params, "conversationId");
                GMIMSendMessage gmimSendMessage = IMMapUtil.getAsObj(params, "message", GMIMSendMessage.class);
                int inbox = IMMapUtil.getAsInt(params, "inbox");
                if (TextUtils.isEmpty(conversationId)) {
                    callback.onFailed(buildResult(-179999, "empty conversationId " + conversationId));
                    break;
                }
                if (gmimSendMessage == null) {
                    callback.onFailed(buildResult(-179999, "message == null"));
                    break;
                }
                // The local id that broadcastSendMessage returns is discarded here. The callback
                // is answered from that method's listener.
                broadcastSendMessage(gmimSendMessage, inbox, conversationId, callback);
                break;
            }


            // Answers asynchronously with a page map from buildMsgPageMap. Filling its
            // messagesArray also stores parsed images in ImageCache for later getImage calls.
            case "loadNewBroadCastMessage": {
                loadNewBroadcastMessages(
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "cursor"),
                        IMMapUtil.getAsLong(params, "limit"),
                        IMMapUtil.getAsBool(params, "force", true),
                        callback);
                break;
            }

            // Produces the same page answer as the new-message case. This direction reads no force
            // flag.
            case "loadOldBroadCastMessage": {
                loadOldBroadcastMessages(
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "cursor"),
                        IMMapUtil.getAsLong(params, "limit"),
                        callback);
                break;
            }

            // Entering registers a receiver for the id if none exists and hands the stored
            // receiver to the service, so messages arrive as onReceiveBroadCastMessage events.
            // Exiting removes the receiver from broadcastReceivers.
            case "enterBroadCastConversation": {
                enterBroadcastChatRoom(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsString(params, "conversationId"));
                break;
            }
            case "exitBroadCastConversation": {
                exitBroadcastChatRoom(IMMapUtil.getAsString(params, "conversationId"));
                break;
            }
            // Resume and pause go straight to the imService field looked up in the constructor,
            // with no null check. fromLast is read as a boolean and passed through.
            case "resumeBroadCastConversation": {
                imService.resumeBroadcastChatRoom(
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsBool(params, "fromLast"));
                break;
            }
            case "pauseBroadCastConversation": {
                imService.pauseBroadcastChatRoom(
                        IMMapUtil.getAsString(params, "conversationId"));
                break;
            }

            // getAsBroadCastRetList parses conversationsArray into GMIMBroadCastRet objects. A
            // null list fails with -170003 before the service is called.
            case "broadCastUserCounter": {
                getBroadcastUserCount(
                        IMMapUtil.getAsBroadCastRetList(params, "conversationsArray"),
                        IMMapUtil.getAsInt(params, "inbox"),
                        callback);
                break;
            }
            // delay is read as a long and handed over unchanged; no unit conversion is done here.
            case "setBroadCastThrottleDelay": {
               imService.setBroadcastReceiveInterval(IMMapUtil.getAsLong(params, "delay"));
               break;
            }
            // Unlike enterBroadCastConversation, registering starts receiving only when no
            // receiver exists yet for the id. A second register is therefore ignored until
            // unregister removes the entry.
            case "registerBroadCastListener": {
                startBroadcastReceive(IMMapUtil.getAsString(params, "conversationId"));
                break;
            }

            case "unregisterBroadCastListener": {
                stopBroadcastReceive(IMMapUtil.getAsString(params, "conversationId"));
                break;
            }

            case "fetchUserInfoInInbox": {
                fetchUserInfoInInbox2(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "userID"),
                        callback);
                break;
            }
            // In all three block-list cases, conversationType is read with a third argument of 1,
            // and conversationId and shortId are passed alongside the inbox. Only
            // modifyUsersBlockList rejects a null uid list.
            case "modifyUsersBlockList": {
                modifyUsersBlockList2(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLongList(params, "arrUserID"),
                        IMMapUtil.getAsBool(params, "toBlockList"),
                        IMMapUtil.getAsBool(params, "blockType"),
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLong(params, "shortId"),
                        IMMapUtil.getAsInt(params, "conversationType", 1),
                        callback);
                break;
            }
            case "fetchUserBlockStatusInInbox": {
                fetchUserBlockStatus(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "userID"),
                        IMMapUtil.getAsBool(params, "blockType"),
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLong(params, "shortId"),
                        IMMapUtil.getAsInt(params, "conversationType", 1),
                        callback);
                break;
            }
            case "fetchBlockListUsersInInbox": {
                fetchBlockListUsers(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "cursor"),
                        IMMapUtil.getAsInt(params, "limit"),
                        IMMapUtil.getAsBool(params, "blockType"),
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsLong(params, "shortId"),
                        IMMapUtil.getAsInt(params, "conversationType", 1),
                        callback);
                break;
            }
            case "setLogOpen": {
                imService.setLogOpen(IMMapUtil.getAsBool(params, "open"));
                callback.onSuccess(new HashMap());
                break;
            }

            // Reads hasMore from the conversation the service already knows. An unknown
            // conversation reports false rather than failing.
            case "hasOlderMessages": {
                IMConversation imConversation = imService.getConversation(IMMapUtil.getAsString(params, "conversationId"));
                putAndSucceed(callback, "hasOlder", imConversation != null && imConversation.hasMore);
                break;
            }
            case "joinGroup":
                joinGroup(
                        IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsString(params, "conversationId"),
                        IMMapUtil.getAsMap(params, "bizExtension"),
                        callback);
                break;

            // fromSource is passed as queryUserInfo2's refresh flag.
            case "queryUserInfo":
                queryUserInfo2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "uid"),
                        IMMapUtil.getAsBool(params, "fromSource"),
                        callback);
                break;
            case "batchQueryUserInfo":
                batchQueryUserInfo2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLongList(params, "uidList"),
                        callback);
                break;
            case "searchUser":
                searchUser2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsString(params, "key"),
                        callback);
                break;
            case "deleteFriends":
                deleteFriends2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLongList(params, "uidList"),
                        callback);
                break;
            case "getFriendList":
                getFriendList2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "cursor"),
                        IMMapUtil.getAsLong(params, "limit"),
                        IMMapUtil.getAsBool(params, "getTotalCount"),
                        callback);
                break;
            // Both apply-list cases take cursor, limit, the getTotalCount flag and status. The
            // answer is the converted list result with code 0 and an empty message set on it.
            case "getSentApplyList":
                getSentApplyList2(IMMapUtil.getAsInt(params, "inbox"),
                IMMapUtil.getAsLong(params, "cursor"),
                        IMMapUtil.getAsLong(params, "limit"),
                        IMMapUtil.getAsBool(params, "getTotalCount"),
                        IMMapUtil.getAsInt(params, "status"),
                        callback);
                break;
            case "getReceivedApplyList":
                getReceivedApplyList2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "cursor"),
                        IMMapUtil.getAsLong(params, "limit"),
                        IMMapUtil.getAsBool(params, "getTotalCount"),
                        IMMapUtil.getAsInt(params, "status"),
                        callback);
                break;
            case "sendFriendApply":
                sendFriendApply2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLong(params, "uid"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
            // attitude is passed through as an integer without checking its value here.
            case "replyFriendApply":
                replyFriendApply2(IMMapUtil.getAsInt(params, "inbox"),
                        IMMapUtil.getAsLongList(params, "uidList"),
                        IMMapUtil.getAsInt(params, "attitude"),
                        IMMapUtil.getAsMap(params, "ext"),
                        callback);
                break;
        }
    }

    /**
     * Reads the voice id from the message returned by getLoadMessage for this conversation and
     * message id; a message that cannot be loaded yields a null id, as one without a voice does.
     */
    private void replyVoiceId(HashMap params, final IResultCallback callback) {
        final String conversationId = IMMapUtil.getAsString(params, "conversationId");
        final String messageId = IMMapUtil.getAsString(params, "messageId");
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMMessage imMessage = service.getLoadMessage(conversationId, messageId);
        String voiceId = imMessage != null ? imMessage.getVoiceIdFromContent() : null;
        putAndSucceed(callback, "voiceID", voiceId);
    }

    /**
     * Same lookup as replyVoiceId, but returns the duration as a long (0 for a message that
     * cannot be loaded).
     */
    private void replyVoiceDuration(HashMap params, final IResultCallback callback) {
        final String conversationId = IMMapUtil.getAsString(params, "conversationId");
        final String messageId = IMMapUtil.getAsString(params, "messageId");
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMMessage imMessage = service.getLoadMessage(conversationId, messageId);
        long voiceDuration = imMessage != null ? imMessage.getVoiceDurationFromContent() : 0;
        putAndSucceed(callback, "voiceDuration", voiceDuration);
    }

    /**
     * Copies each field of the stored MsgImgData into a GMIMImage one by one, renaming as it goes;
     * for example, md5 becomes originMD5 and type becomes imageFormat. A loaded message without
     * image data answers null. The ImageCache lookup is filled by buildMsgPageMap from broadcast
     * pages, keyed by message uuid.
     */
    private void replyImage(HashMap params, final IResultCallback callback) {
        final String conversationId = IMMapUtil.getAsString(params, "conversationId");
        final String messageId = IMMapUtil.getAsString(params, "messageId");
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMMessage imMessage = service.getLoadMessage(conversationId, messageId);
        GMIMImage image = null;
        if (imMessage != null) {
            MsgImgData imgDataFromContent = imMessage.getImgDataFromContent();
            if (imgDataFromContent != null) {
                image = new GMIMImage();
                image.originImageURL = imgDataFromContent.originUrl;
                image.imageWidth = imgDataFromContent.imageWidth;
                image.imageHeight = imgDataFromContent.imageHeight;
                image.originMD5 = imgDataFromContent.md5;
                image.mimeType = imgDataFromContent.mimeType;
                image.imageFormat = imgDataFromContent.type;
                image.previewImageWidth = imgDataFromContent.previewWidth;
                image.previewImageHeight = imgDataFromContent.previewHeight;
                image.previewImageURL = imgDataFromContent.previewUrl;
                image.thumbImageWidth = imgDataFromContent.thumbWidth;
                image.thumbImageHeight = imgDataFromContent.thumbHeight;
                image.thumbImageURL = imgDataFromContent.thumbUrl;
            }
        } else {
            // 尝试获取解析旧的 img cache
            image = ImageCache.get(messageId);
        }
        putAndSucceed(callback, "image", image != null ? IMMapUtil.toMap(image) : null);
    }

    /**
     * Answers an empty string for a message that getLoadMessage cannot find. For a found message
     * it answers whatever getTextFromContent returns.
     */
    private void replyText(HashMap params, final IResultCallback callback) {
        final String conversationId = IMMapUtil.getAsString(params, "conversationId");
        final String messageId = IMMapUtil.getAsString(params, "messageId");
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMMessage imMessage = service.getLoadMessage(conversationId, messageId);
        String text = "";
        if (imMessage != null) {
            text = imMessage.getTextFromContent();
        }
        putAndSucceed(callback, "text", text);
    }

    /**
     * Passes the application context taken from IMainInternalService, the uid and the token. The
     * listener's Long parameter shadows the uid argument and is not used. Success answers a code 0
     * map; failure answers buildErrorMap of the error.
     */
    public void loginWithToken(long uid, String token, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).login(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getApplicationContext(),
                uid, token, new IMRequestListener<Long>() {
                    @Override
                    public void onSuccess(Long uid) {
                        HashMap map = buildResult(0, "");
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * Login without a token. Its success and failure maps are built the same way as in
     * loginWithToken.
     */
    public void login2(long uid, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class)
                .login(uid, new IMRequestListener<Long>() {
                    @Override
                    public void onSuccess(Long uid) {
                        HashMap map = buildResult(0, "");
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * After the service logout, this clears the bridge's own state: cached conversation observers,
     * broadcast receivers and parsed images. Afterwards, an unregister call for an old data source
     * id finds no observer and returns without telling the service.
     */
    public void logout2() {
        ModuleManager.INSTANCE.getService(IIMService.class).logout();
        conversationObservers.clear();
        broadcastReceivers.clear();
        ImageCache.clear();
    }

    public void refreshToken2(String token) {
        ModuleManager.INSTANCE.getService(IIMService.class).refreshToken(
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getApplicationContext(), token);
    }

    public void addTokenListener2(TokenListener listener) {
        ModuleManager.INSTANCE.getService(IIMService.class).addTokenListener(listener);
    }

    public void removeTokenListener2(TokenListener listener) {
        ModuleManager.INSTANCE.getService(IIMService.class).removeTokenListener(listener);
    }

    /**
     * Unlike the token listener helpers, these two skip the call when the service lookup returns
     * null. The token helpers call through directly and would throw NullPointerException in that
     * case.
     */
    public void addSdkListener(SdkListener sdkListener) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (null != service) {
            service.addSdkListener(sdkListener);
        }
    }

    public void removeSdkListener(SdkListener sdkListener) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (null != service) {
            service.removeSdkListener(sdkListener);
        }
    }

    public void setConfig(GMIMConfig config) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (null != service) {
            service.setConfig(config);
        }
    }

    public String initWithInboxes2(List<Long> inboxes) {
        return ModuleManager.INSTANCE.getService(IIMService.class).initWithInboxes(inboxes);
    }

    public void registerConversationObserver2(final String conversationDataSourceId, final IIMSimpleConversationObserver callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).registerConversationObserver(conversationDataSourceId, callback);
    }

    /**
     * Needs a non-null id, a service and a cached observer; if any one is missing it returns
     * silently. The map entry is removed only after the service call, so an exception from the
     * service leaves the cache unchanged.
     */
    public void unregisterConversationObserver(String conversationDataSourceID) {
        if (conversationDataSourceID == null) {
            return;
        }
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (service == null) {
            return;
        }
        IIMSimpleConversationObserver observer = conversationObservers.get(conversationDataSourceID);
        if (observer == null) {
            return;
        }
        service.unregisterConversationObserver(conversationDataSourceID, observer);
        conversationObservers.remove(conversationDataSourceID);
    }

    public int getConversationCount2(String conversationDataSourceId) {
        return ModuleManager.INSTANCE.getService(IIMService.class).getConversationCount(conversationDataSourceId);
    }

    public Map getConversationAtIndex(String conversationDataSourceId, int index) {
        IMConversation imConversation = ModuleManager.INSTANCE.getService(IIMService.class).getConversationByPosition(conversationDataSourceId, index);
        return IMMapUtil.convertConversation(imConversation);
    }

    public Map getConversation2(String conversationId) {
        IMConversation imConversation = ModuleManager.INSTANCE.getService(IIMService.class).getConversation(conversationId);
        return IMMapUtil.convertConversation(imConversation);
    }

    /**
     * Validates the id and then the service before the asynchronous lookup. A successful answer
     * holds the converted conversation under conversation, with code 0.
     */
    public void getConversationAsync(int inbox, final String conversationId, int conversationType, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
        if (imService == null) {
            failNoService(callback);
            return;
        }
        imService.getConversationAsync(inbox, conversationId, conversationType, new IMRequestListener<IMConversation>() {
            @Override
            public void onSuccess(IMConversation imConversation) {
                HashMap map = buildResult(0, "");
                map.put("conversation", IMMapUtil.convertConversation(imConversation));
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    public void updateConversation2(final String conversationId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).updateConversation(conversationId, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, false);
            }
        });
    }

    /**
     * Rejects an empty id and an empty name with -170003 before any service call. The service's
     * result goes through dispatchConversationResult with the ret entry, so success depends on the
     * result's code being 0.
     */
    public void setConversationName2(final String conversationId, String name, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            failWithMessage(callback, "empty name " + name);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setConversationName(conversationId, name, ext,
                new ConversationOpListener() {
                    @Override
                    public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                        dispatchConversationResult(callback, conversationOpResult, true);
                    }
                });
    }

    public void setConversationDesc2(final String conversationId, String desc, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setConversationDesc(conversationId, desc, ext, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void setConversationIcon2(final String conversationId, String icon, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId");
            return;
        }
        if (TextUtils.isEmpty(icon)) {
            failWithMessage(callback, "empty icon");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setConversationIcon(conversationId, icon, ext,
                new ConversationOpListener() {
                    @Override
                    public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                        dispatchConversationResult(callback, conversationOpResult, true);
                    }
                });
    }

    public void setConversationLocalExt(final String conversationId, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId");
            return;
        }
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (service == null) {
            failNoService(callback);
            return;
        }
        service.setConversationLocalExt(conversationId, ext, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void setConversationSettingExt(final String conversationId, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId");
            return;
        }
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (service == null) {
            failNoService(callback);
            return;
        }
        service.setConversationSettingExt(conversationId, ext, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void setConversationCoreExt(final String conversationId, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId");
            return;
        }
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (service == null) {
            failNoService(callback);
            return;
        }
        service.setConversationCoreExt(conversationId, ext, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void setConversationNotice2(final String conversationId, String notice, Map<String, String> ext, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setConversationNotice(conversationId, notice, ext,
                new ConversationOpListener() {
                    @Override
                    public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                        dispatchConversationResult(callback, conversationOpResult, true);
                    }
                });
    }

    /**
     * Unlike dispatchConversationResult, which decides by code, this listener picks success or
     * failure by the result's status. For example, code 0 with status 5 goes to onFailed. The code
     * still goes into the map, and the id of a returned conversation is added under
     * conversationIdentifier.
     */
    public void createConversation2(List<Long> otherParticipants, int type, int inbox, String idempotentId, final IResultCallback callback) {
        if (otherParticipants == null) {
            failWithMessage(callback, "otherParticipants == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).createConversation(inbox, type, otherParticipants, idempotentId, null,
                new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                HashMap map = IMBridge.buildResultMap (conversationOpResult.code, conversationOpResult.extraInfo, conversationOpResult.logId);
                Map conversationOpRet = IMMapUtil.convertConversationOpRet(conversationOpResult);
                map.put("ret", conversationOpRet);
                if(conversation != null) {
                    map.put("conversationIdentifier", conversation.conversationId);
                }
                if (conversationOpResult.status == 0) {
                    callback.onSuccess(map);
                } else {
                    callback.onFailed(map);
                }
            }
        });
    }

    public void deleteConversation2(String conversationId, int mode, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }

        ModuleManager.INSTANCE.getService(IIMService.class).deleteConversation(conversationId, mode == 0, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                callback.onSuccess(buildResult(0, ""));
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    public void clearConversationMessages(String conversationId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).clearConversationMsg(conversationId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                callback.onSuccess(buildResult(0, ""));
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    /**
     * Uses the imService field directly. On success, ret is a fixed map with status 0 and an empty
     * extraInfo. On failure, the error's status, checkCode, checkMsg and extraInfo are packed into
     * a ConversationOpResult, so ret has the shape convertConversationOpRet gives conversation
     * operations.
     */
    public void joinGroup(int inbox, String conversationId, Map<String, String> bizExtension, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        imService.joinGroup(inbox, conversationId, bizExtension, new IMRequestListener<IMMember>() {
            @Override
            public void onSuccess(IMMember data) {
                HashMap successMap = buildResult(0, "");
                Map retMap = new HashMap();
                retMap.put("status", 0);
                retMap.put("extraInfo", "");
                successMap.put("ret", retMap);
                callback.onSuccess(successMap);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                HashMap map = buildErrorMap(data);
                Map retMap = IMMapUtil.convertConversationOpRet(new ConversationOpResult(data.status, data.checkCode, data.checkMsg, data.extraInfo));
                map.put("ret", retMap);
                callback.onFailed(map);
            }
        });
    }

    /**
     * addedParticipants holds only the uid of each member the service returns, not the full member
     * data. removeMembers2 below builds removedParticipants the same way.
     */
    public void addMembers2(String conversationId, List<Long> participants, Map<String, String> bizExtension, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        if (participants == null) {
            failWithMessage(callback, "participants == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).addMembers(conversationId, participants, bizExtension, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> data) {
                HashMap successMap = buildResult(0, "");
                List uids = new ArrayList();
                for (IMMember member: data) {
                    uids.add(member.uid);
                }
                successMap.put("addedParticipants", uids);
                Map retMap = new HashMap();
                retMap.put("status", 0);
                retMap.put("extraInfo", "");
                successMap.put("ret", retMap);
                callback.onSuccess(successMap);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                HashMap map = buildErrorMap(data);
                Map retMap = IMMapUtil.convertConversationOpRet(new ConversationOpResult(data.status, data.checkCode, data.checkMsg, data.extraInfo));
                map.put("ret", retMap);
                callback.onFailed(map);
            }
        });
    }

    public void removeMembers2(String conversationId, List<Long> participants, Map<String, String> bizExtension, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        if (participants == null) {
            failWithMessage(callback, "participants == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).removeMembers(conversationId, participants, bizExtension, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> data) {
                HashMap successMap = buildResult(0, "");
                List uids = new ArrayList();
                for (IMMember member: data) {
                    uids.add(member.uid);
                }
                successMap.put("removedParticipants", uids);
                Map retMap = new HashMap();
                retMap.put("status", 0);
                retMap.put("extraInfo", "");
                successMap.put("ret", retMap);
                callback.onSuccess(successMap);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                HashMap map = buildErrorMap(data);
                Map retMap = IMMapUtil.convertConversationOpRet(new ConversationOpResult(data.status, data.checkCode, data.checkMsg, data.extraInfo));
                map.put("ret", retMap);
                callback.onFailed(map);
            }
        });
    }

    public void leaveConversation2(String conversationId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).leaveConversation(conversationId, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void dissolveConversation2(String conversationId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).dissolveConversation(conversationId, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void setMemberRole2(String conversationId, long uid, int role, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setMemberRole(conversationId, uid, role, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void setMemberName2(final String conversationId, long uid, String name, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setMemberName(conversationId, uid, name, new ConversationOpListener() {
            @Override
            public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                dispatchConversationResult(callback, conversationOpResult, true);
            }
        });
    }

    public void saveDraft2(String conversationId, String draft) {
        ModuleManager.INSTANCE.getService(IIMService.class).saveDraft(conversationId, draft);
    }

    public void setConversationMute2(final String conversationId, boolean mute, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).setConversationMute(conversationId, mute,
                new ConversationOpListener() {
                    @Override
                    public void onResult(ConversationOpResult conversationOpResult, IMConversation conversation) {
                        dispatchConversationResult(callback, conversationOpResult, true);
                    }
                });
    }

    /**
     * Wraps the caller's observer so insertion order can be adjusted before forwarding. The
     * adjustment depends on the same ConversationFlags.debugLog flag that decides whether
     * messageAtIndex reverses positions. Single-message updates are forwarded unchanged.
     */
    public void enterChatRoom2(final String conversationId, int loadMessageSequence, int position, final IIMSimpleMessageObserver callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).enterChatRoom(conversationId,
                loadMessageSequence, position, new IIMSimpleMessageObserver() {
                    @Override
                    public void onMessageListChange(
                            String conversationId,
                            int reason,
                            @Nullable List<String> insertMessageIds,
                            @Nullable List<String> deleteMessageIds) {
                        // When debugLog is false and the reason is not 2, the insert list is
                        // reversed in place, which changes the list object the service passed in.
                        // For example, ids [a, b, c] with reason 1 are forwarded as [c, b, a];
                        // with reason 2 they pass unchanged.
                        if (!ConversationFlags.debugLog && reason != 2 && insertMessageIds != null) {
                            Collections.reverse(insertMessageIds);
                        }
                        callback.onMessageListChange(conversationId, reason, insertMessageIds, deleteMessageIds);
                    }

                    @Override
                    public void onMessageUpdate(String conversationId, String messageId) {
                        callback.onMessageUpdate(conversationId, messageId);
                    }
                });
    }

    public void exitChatRoom2(final String conversationId) {
        ModuleManager.INSTANCE.getService(IIMService.class).exitChatRoom(conversationId);
    }

    /**
     * Each member is converted with convertMember, and the list is answered under participants
     * with code 0.
     */
    public void fetchConversationMembers(String conversationId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).getConversationMembers(conversationId, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> data) {
                HashMap map = buildResult(0, "");
                List infos = new ArrayList();
                for (IMMember member : data) {
                    infos.add(IMMapUtil.convertMember(member));
                }
                map.put("participants", infos);
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    /**
     * The return value is always 0. An empty messageId marks the conversation through the
     * single-argument markRead; otherwise the overload taking the message id and a null third
     * argument is used.
     */
    public int markRead(String conversationId, String msgId) {
        IIMService imService = ModuleManager.INSTANCE.getService(IIMService.class);
        if (TextUtils.isEmpty(msgId)) {
            imService.markRead(conversationId);
        } else {
            imService.markRead(conversationId, msgId, null);
        }
        return 0;
    }

    /**
     * Checks params, conversationId, message and service in that order. The first three fail
     * through failWithMessage (-170003) and the last through failNoService (-179999). The
     * synchronous path answers with the id that service.sendMessage returns, before the send
     * finishes, and only when that id is non-empty. The asynchronous path also passes inbox and
     * conversationType and is answered from the listener.
     */
    public void sendMessage2(Map params, final boolean sendAsync, final IResultCallback callback) {
        if (params == null) {
            failWithMessage(callback, "param map is null");
            return;
        }
        final String conversationId = IMMapUtil.getAsString(params, "conversationId");
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        GMIMSendMessage gmimSendMessage = IMMapUtil.getAsObj(params, "message", GMIMSendMessage.class);
        if (gmimSendMessage == null) {
            failWithMessage(callback, "message == null");
            return;
        }

        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (service == null) {
            failNoService(callback);
            return;
        }

        // Used by both paths. Every result, success or failure, goes out as an onSendMessage
        // event, so the send outcome is reported there and not through the callback. In the async
        // case the callback is also answered here, with the request message's uuid, whenever a
        // request message is present.
        MsgOpListener listener = new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult msgOpResult, IMMessage reqMessage) {
                if (reqMessage != null && sendAsync) {
                    putAndSucceed(callback, "messageId", reqMessage.uuid);
                }
                sendBridgeEvent("onSendMessage", buildMsgOpMap(msgOpResult));
            }
        };
        MsgSendData sendMessage = IMMapUtil.convert(gmimSendMessage, null);
        if (!sendAsync) {
            String msgId = service.sendMessage(conversationId, sendMessage, listener);
            if (!TextUtils.isEmpty(msgId)) {
                putAndSucceed(callback, "messageId", msgId);
            }
        } else {
            service.sendMessage(
                    IMMapUtil.getAsInt(params, "inbox"),
                    conversationId,
                    IMMapUtil.getAsInt(params, "conversationType"),
                    sendMessage,
                    listener);
        }
    }

    /**
     * Uses resultCode as code and extraInfo as message, then adds messageId and the converted
     * result under ret. A null result gives an empty map, so code is absent.
     */
    private HashMap buildMsgOpMap(MsgOpResult result) {
        if (result == null) {
            return new HashMap();
        }
        HashMap retMap = buildResult(result.resultCode, result.extraInfo);
        retMap.put("messageId", result.messageIdentifier);
        retMap.put("ret", IMMapUtil.convertMsgOpRet(result));
        return retMap;
    }

    /**
     * Logs the event name and forwards the name and map through the inherited sendMessage. Some
     * callers, such as tokenListener and onInitMessageEnd, pass a null map.
     */
    private void sendBridgeEvent(String methodName, HashMap result) {
        ImLogger.info("RNIMBridge sendBridgeEvent:" + methodName);
        sendMessage(methodName, result);
    }

    /**
     * Success needs a non-null result whose resultCode is 0. Anything else, including a null
     * result, goes to onFailed with the map buildMsgOpMap produced, which is empty for a null
     * result.
     */
    public void resendMessage2(final String conversationId, final String messageId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            failWithMessage(callback, "empty messageId " + messageId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).resendMessage(conversationId, messageId, new MsgOpListener() {
            @Override
            public void onResult(MsgOpResult msgOpResult, IMMessage imMessage) {
                HashMap map = buildMsgOpMap(msgOpResult);
                if (callback != null) {
                    if (msgOpResult == null || msgOpResult.resultCode != 0) {
                        callback.onFailed(map);
                    } else {
                        callback.onSuccess(map);
                    }
                }
            }
        }, null);
    }

    /**
     * If getLoadMessage returns null for id m9 and the conversation's lastMessage has uuid m9,
     * that last message is converted. Otherwise convertMessage receives the null message.
     */
    public Map getMessage(String conversationId, String uuid) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMMessage message = service.getLoadMessage(conversationId, uuid);
        if (message == null) {
            IMConversation conversation = service.getConversation(conversationId);
            if (conversation != null && conversation.lastMessage != null) {
                if (conversation.lastMessage.uuid.equals(uuid)) {
                    message = conversation.lastMessage;
                }
            }
        }
        return IMMapUtil.convertMessage(message);
    }

    public void deleteMessage2(String conversationId, String messageId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            failWithMessage(callback, "empty messageId " + messageId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).deleteMessage(conversationId, messageId, new IMRequestListener<IMMessage>() {
            @Override
            public void onSuccess(IMMessage imMessage) {
                callback.onSuccess(buildResult(0, ""));
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });

    }

    public int getMessageCount2(String conversationId) {
        return ModuleManager.INSTANCE.getService(IIMService.class).getMessageCount(conversationId);
    }

    /**
     * Unless debugLog is set, the position is mirrored against the message count. With 10
     * messages, index 0 reads position 9 and index 9 reads position 0; with debugLog set, index 3
     * reads position 3.
     */
    public Map getMessageAtIndex(String conversationId, int index) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMMessage imMessage = service.getMessageByPosition(conversationId,
                ConversationFlags.debugLog ? index :
                        service.getMessageCount(conversationId) - 1 - index);
        return IMMapUtil.convertMessage(imMessage);
    }

    /**
     * When the conversation is not known locally, this answers -170001 before any loading is
     * requested. The Boolean load result is not passed back; success carries only code 0.
     */
    public void loadOlderMessages(String conversationId, final IResultCallback callback) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationId);
        if (conversation == null) {
            callback.onFailed(buildResult(-170001, ""));
            return;
        }
        service.loadOldMessages(conversationId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean loadResult) {
                HashMap map = buildResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                HashMap map = buildErrorMap(data);
                callback.onFailed(map);
            }
        });
    }

    /**
     * Mirrors loadOlderMessages in the newer direction, with the same -170001 check for an unknown
     * conversation.
     */
    public void loadNewerMessages(String conversationId, final IResultCallback callback) {
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        IMConversation conversation = service.getConversation(conversationId);
        if (conversation == null) {
            callback.onFailed(buildResult(-170001, ""));
            return;
        }
        service.loadNewMessages(conversationId, new IMRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean loadResult) {
                HashMap map = buildResult(0, "");
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                HashMap map = buildErrorMap(data);
                callback.onFailed(map);
            }
        });
    }


    /**
     * Only the path resolution runs inside the Task given to TaskExecutor. Building the message
     * and answering the callback happen in the ResultCallback, which receives the resolved path. A
     * null message from constructImageMessage fails with -179999 and success false.
     */
    public void constructImageMessage(String imagePath, int imageWidth, int imageHeight, String mimeType, String format, int thumbWidth, int thumbHeight, int previewWidth, int previewHeight, final IResultCallback callback) {
        TaskExecutor.execute(new Task<String>() {
            @Override
            public String call() {
                // A path naming an existing file is used unchanged. Any other string is parsed as
                // a Uri and resolved through ConversationUtils.getPathFromUri; if that yields
                // null, the original string is kept and passed to constructImageMessage.
                String filePath = imagePath;
                // the path may be a content uri rather than a file path
                if (!new File(imagePath).exists()) {
                    String tmpPath = ConversationUtils.getPathFromUri(
                            ModuleManager.INSTANCE.getService(IMainInternalService.class)
                                    .getAppContext(), Uri.parse(imagePath));
                    if (tmpPath != null) {
                        filePath = tmpPath;
                    }
                }
                return filePath;
            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(String filePath) {
                GMIMSendMessage sendMessage;
                sendMessage = GMIMSendMessage.constructImageMessage(
                        filePath, imageWidth, imageHeight, mimeType, format, thumbWidth, thumbHeight, previewWidth, previewHeight);

                if (sendMessage != null) {
                    HashMap result = buildResult(0, "");
                    result.put("sendMessage", IMMapUtil.toMap(sendMessage));
                    result.put("success", true);
                    callback.onSuccess(result);
                } else {
                    HashMap result = buildResult(-179999, "message not found");
                    result.put("success", false);
                    callback.onFailed(result);
                }
            }
        });

    }

    public void recallMessage2(final String conversationId, final String messageId, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            failWithMessage(callback, "empty messageId " + messageId);
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).recallMessage(conversationId, messageId, new IMRequestListener<IMMessage>() {
            @Override
            public void onSuccess(IMMessage imMessage) {
                callback.onSuccess(buildResult(0, ""));
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }


    /**
     * Returns the service's local id, or null when validation fails. The string conversation id is
     * converted by ConversationUtils.parseConversationId before sending. The listener answers
     * success only for a non-null result with resultCode 0.
     */
    public String broadcastSendMessage(GMIMSendMessage gmimSendMessage, int inbox, String conversationId, final IResultCallback callback) {
        if (gmimSendMessage == null) {
            failWithMessage(callback, "message == null");
            return null;
        }
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return null;
        }
        IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
        if (service == null) {
            failNoService(callback);
            return null;
        }
        MsgSendData sendMessage = IMMapUtil.convert(gmimSendMessage, null);
        return service.broadcastSendMessage(inbox,
                ConversationUtils.parseConversationId(conversationId),
                sendMessage, new MsgOpListener() {
                    @Override
                    public void onResult(MsgOpResult msgOpResult, IMMessage imMessage) {
                        HashMap map = buildMsgOpMap(msgOpResult);
                        if (callback != null) {
                            if (msgOpResult == null || msgOpResult.resultCode != 0) {
                                callback.onFailed(map);
                            } else {
                                callback.onSuccess(map);
                            }
                        }
                    }
                });
    }

    /**
     * Walks the page's messages and skips null entries. For each message with image data, the
     * converted image is stored in ImageCache under the message uuid, so getImage can answer later
     * even when getLoadMessage cannot find that message. A null page returns an empty map without
     * code, and a null messageList leaves out messagesArray.
     */
    private HashMap buildMsgPageMap(IMMsgPageData msgPageData) {
        HashMap map = buildResult(0, "");
        if (msgPageData == null) {
            return new HashMap();
        }
        map.put("nextCursor", msgPageData.nextCursor);
        map.put("conversationId", msgPageData.conversationId);
        if (msgPageData.messageList != null) {
            List messages = new ArrayList();
            for (IMMessage imMessage: msgPageData.messageList) {
                if (imMessage == null) {
                    continue;
                }
                // 尝试解析
                GMIMImage image = null;
                MsgImgData imgDataFromContent = imMessage.getImgDataFromContent();
                if (imgDataFromContent != null) {
                    image = IMMapUtil.convert(imgDataFromContent);
                    ImageCache.put(imMessage.uuid, image);
                }
                messages.add(IMMapUtil.convertMessage(imMessage));
            }
            map.put("messagesArray", messages);
        }
        return map;
    }

    public void loadNewBroadcastMessages(String conversationId, int inbox, long limit, long upper, boolean isCount, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }

        // The conversation id must be a decimal number. Otherwise Long.parseLong throws. That
        // exception is caught only in onBridgeCalled, which fails the callback.
        ModuleManager.INSTANCE.getService(IIMService.class).broadcastRecvNewMessage(inbox, Long.parseLong(conversationId), limit, upper, isCount, new IMRequestListener<IMMsgPageData>() {
            @Override
            public void onSuccess(IMMsgPageData imMsgPageData) {
                // A success callback with a null page is routed to onFailure(null), and
                // buildErrorMap(null) turns that into an empty failure map.
                if (imMsgPageData == null) {
                    onFailure(null);
                    return;
                }
                callback.onSuccess(buildMsgPageMap(imMsgPageData));
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    /**
     * Has the same shape as loadNewBroadcastMessages. The conversation id is again parsed with
     * Long.parseLong, so a non-numeric id ends in onBridgeCalled's -179999 failure.
     */
    public void loadOldBroadcastMessages(String conversationId, int inbox, long limit, long lower, final IResultCallback callback) {
        if (TextUtils.isEmpty(conversationId)) {
            failWithMessage(callback, "empty conversationId " + conversationId);
            return;
        }

        ModuleManager.INSTANCE.getService(IIMService.class).broadcastLoadOldMessage(inbox, Long.parseLong(conversationId), limit, lower, new IMRequestListener<IMMsgPageData>() {
            @Override
            public void onSuccess(IMMsgPageData imMsgPageData) {
                if (imMsgPageData == null) {
                    onFailure(null);
                    return;
                }
                callback.onSuccess(buildMsgPageMap(imMsgPageData));
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    /**
     * Returns true only when it creates and stores a new receiver; an empty id, or an id already
     * present, returns false. The receiver turns each received page into an
     * onReceiveBroadCastMessage event via buildMsgPageMap, and each deletion into
     * onDeleteBroadCastMessage with the server message id.
     */
    private boolean registerBroadcastReceiver(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // register
        if (broadcastReceivers == null) {
            broadcastReceivers = new ConcurrentHashMap<>();
        }
        BroadcastMsgReceiver observer = broadcastReceivers.get(conversationId);
        if (observer == null) {
            observer = new BroadcastMsgReceiver() {
                @Override
                public void onReceiveBroadcastMsg(IMMsgPageData imMsgPageData) {
                    sendBridgeEvent("onReceiveBroadCastMessage", buildMsgPageMap(imMsgPageData));
                }

                @Override
                public void onDeleteBroadcastMsg(String conversationId, long msgId) {
                    HashMap map = buildResult(0, "");
                    map.put("msgServerId", msgId);
                    map.put("conversationId", conversationId);
                    sendBridgeEvent("onDeleteBroadCastMessage", map);
                }
            };
            broadcastReceivers.put(conversationId, observer);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when an entry existed and was removed. startBroadcastReceive and
     * stopBroadcastReceive use that to call the service once per registration.
     */
    private boolean unregisterBroadcastReceiver(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        BroadcastMsgReceiver observer = broadcastReceivers.get(conversationId);
        if (observer != null) {
            broadcastReceivers.remove(conversationId);
            return true;
        }
        return false;
    }

    /**
     * Tells the service to start receiving only on the first registration for an id. Later calls
     * find the entry already present and do nothing.
     */
    public void startBroadcastReceive(String conversationId) {
        if (registerBroadcastReceiver(conversationId)) {
            imService.startReceiveBroadcastMessage(conversationId, broadcastReceivers.get(conversationId));
        }
    }

    public void stopBroadcastReceive(String conversationId) {
        // The receiver is read before unregisterBroadcastReceiver removes it, because the service
        // is given the same instance to stop; reading it afterwards would yield null.
        BroadcastMsgReceiver receiver = broadcastReceivers.get(conversationId);
        if (unregisterBroadcastReceiver(conversationId)) {
            imService.stopReceiveBroadcastMessage(conversationId, receiver);
        }
    }

    /**
     * Ignores whether registration was new, so it always passes the receiver stored for the id,
     * whether just created or already present. An empty id registers nothing and passes null.
     */
    public void enterBroadcastChatRoom(int inbox, String conversationId) {
        registerBroadcastReceiver(conversationId);
        imService.enterBroadcastChatRoom(inbox, conversationId, broadcastReceivers.get(conversationId));
    }

    /**
     * Removes the receiver from the map before telling the service to exit. The receiver instance
     * is not handed to the service here.
     */
    public void exitBroadcastChatRoom(String conversationId) {
        unregisterBroadcastReceiver(conversationId);
        imService.exitBroadcastChatRoom(conversationId);
    }

    /**
     * Converts the request list with IMMapUtil.convert. The answer holds infosArray, with one
     * converted entry per count the service returns.
     */
    public void getBroadcastUserCount(List<GMIMBroadCastRet> conversations, int inbox, final IResultCallback callback) {
        if (conversations == null) {
            failWithMessage(callback, "conversationsArray == null");
            return;
        }

        ModuleManager.INSTANCE.getService(IIMService.class).getUserCount(inbox, IMMapUtil.convert(conversations),
                new IMRequestListener<List<IMConversationUserCount>>() {
                    @Override
                    public void onSuccess(List<IMConversationUserCount> data) {
                        HashMap map = buildResult(0, "");
                        List infos = new ArrayList();
                        for (IMConversationUserCount conversationUserCount : data) {
                            infos.add(IMMapUtil.convertBroadCastRet(conversationUserCount));
                        }
                        map.put("infosArray", infos);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * The profile is converted with convertUserProfile and placed under profile. queryUserInfo2
     * uses the same converter but the key userInfo.
     */
    public void fetchUserInfoInInbox2(int inbox, long uid, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).fetchUserInfoInInbox(inbox, uid, new IMRequestListener<IMDetailUserInfo>() {
            @Override
            public void onSuccess(IMDetailUserInfo data) {
                HashMap map = buildResult(0, "");
                Map profileMap = IMMapUtil.convertUserProfile(data);
                map.put("profile", profileMap);
                callback.onSuccess(map);
            }

            @Override
            public void onFailure(IMErrorInfo data) {
                callback.onFailed(buildErrorMap(data));
            }
        });
    }

    /**
     * modifiedUsers holds the uid list the service reports back, not the requested list.
     */
    public void modifyUsersBlockList2(int inbox, List<Long> arrUserID, boolean toBlockList, boolean blockType, String conversationId, long shortId, int conversationType, final IResultCallback callback) {
        if (arrUserID == null) {
            failWithMessage(callback, "arrUserID == null");
            return;
        }

        ModuleManager.INSTANCE.getService(IIMService.class).modifyUsersBlockList(inbox, arrUserID,
                toBlockList, blockType, conversationId, shortId, conversationType, new IMRequestListener<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> data) {
                        HashMap map = buildResult(0, "");
                        map.put("modifiedUsers", data);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * isInBlackList holds the Boolean exactly as the service gives it.
     */
    public void fetchUserBlockStatus(int inbox, long uid, boolean blockType, String conversationId, long shortId, int conversationType, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).fetchUserBlockStatusInInbox(inbox, uid,
                blockType, conversationId, shortId, conversationType, new IMRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        HashMap map = buildResult(0, "");
                        map.put("isInBlackList", data);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * nextCursor and hasMore are always copied, but blackListUsers is added only when the
     * service's userList is non-null.
     */
    public void fetchBlockListUsers(int inbox, long cursor, int limit, boolean blockType, String conversationId, long shortId, int conversationType, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).fetchBlockListUsersInInbox(inbox, cursor, limit,
                blockType, conversationId, shortId, conversationType, new IMRequestListener<IMBlockListInfo>() {
                    @Override
                    public void onSuccess(IMBlockListInfo data) {
                        HashMap map = buildResult(0, "");
                        map.put("nextCursor",data.nextCursor);
                        map.put("hasMore", data.hasMore);
                        if (data.userList != null) {
                            List users = new ArrayList();
                            for (IMBlockUserInfo userInfo : data.userList) {
                                users.add(IMMapUtil.convertBlockUserInfo(userInfo));
                            }
                            map.put("blackListUsers", users);
                        }
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    public void queryUserInfo2(int inbox, long uid, boolean refresh, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).queryUserInfo(inbox, uid, refresh,
                new IMRequestListener<IMDetailUserInfo>() {
                    @Override
                    public void onSuccess(IMDetailUserInfo data) {
                        HashMap map = buildResult(0, "");
                        Map userInfoMap = IMMapUtil.convertUserProfile(data);
                        map.put("userInfo",userInfoMap);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * A null result list answers an empty userInfoList rather than failing.
     */
    public void batchQueryUserInfo2(int inbox, List<Long> arrUserID, final IResultCallback callback) {
        if (arrUserID == null) {
            failWithMessage(callback, "uidList == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).batchQueryUserInfo(inbox, arrUserID,
                new IMRequestListener<List<IMDetailUserInfo>>() {
                    @Override
                    public void onSuccess(List<IMDetailUserInfo> data) {
                        HashMap map = buildResult(0, "");
                        List infoList = new ArrayList();
                        if (data != null) {
                            for (IMDetailUserInfo info: data) {
                                Map userInfoMap = IMMapUtil.convertUserProfile(info);
                                infoList.add(userInfoMap);
                            }
                        }
                        map.put("userInfoList", infoList);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * The check rejects both a null and an empty key. The answer has the same userInfoList shape
     * as batchQueryUserInfo2, and a null result gives an empty list.
     */
    public void searchUser2(int inbox, String key, final IResultCallback callback) {
        if (TextUtils.isEmpty(key)) {
            failWithMessage(callback, "key == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).searchUser(inbox, key,
                new IMRequestListener<List<IMDetailUserInfo>>() {
                    @Override
                    public void onSuccess(List<IMDetailUserInfo> data) {
                        HashMap map = buildResult(0, "");
                        List infoList = new ArrayList();
                        if (data != null) {
                            for (IMDetailUserInfo info: data) {
                                Map userInfoMap = IMMapUtil.convertUserProfile(info);
                                infoList.add(userInfoMap);
                            }
                        }
                        map.put("userInfoList", infoList);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }


    /**
     * The uidList in the answer is the list the service returns.
     */
    public void deleteFriends2(int inbox, List<Long> uidList, final IResultCallback callback) {
        if (uidList == null) {
            failWithMessage(callback, "uidList == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).deleteFriends(inbox, uidList,
                new IMRequestListener<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> data) {
                        HashMap map = buildResult(0, "");
                        map.put("uidList", data);
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * Starts from the converted list result, then sets code 0 and an empty message on it,
     * overwriting those keys if the converter set them. The cast requires the converter to return
     * a HashMap or null.
     */
    public void getFriendList2(int inbox, long cursor, long limit, boolean fetchTotal, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).getFriendList(inbox, cursor, limit, fetchTotal,
                new IMRequestListener<IMFriendListResult>() {
                    @Override
                    public void onSuccess(IMFriendListResult data) {
                        Map map = IMMapUtil.convertFriendListResult(data);
                        if (map == null) {
                            map = new HashMap();
                        }
                        map.put("code", 0);
                        map.put("message", "");
                        callback.onSuccess((HashMap) map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * Builds the answer the same way as getFriendList2, using the apply-list converter.
     * getReceivedApplyList2 below does the same for received applies.
     */
    public void getSentApplyList2(int inbox, long cursor, long limit, boolean fetchTotal, int status, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).getSentApplyList(inbox, cursor, limit, fetchTotal, status,
                new IMRequestListener<IMFriendApplyListResult>() {
                    @Override
                    public void onSuccess(IMFriendApplyListResult data) {
                        Map map = IMMapUtil.convertFriendApplyListResult(data);
                        if (map == null) {
                            map = new HashMap();
                        }
                        map.put("code", 0);
                        map.put("message", "");
                        callback.onSuccess((HashMap) map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    public void getReceivedApplyList2(int inbox, long cursor, long limit, boolean fetchTotal, int status, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).getReceivedApplyList(inbox, cursor, limit, fetchTotal, status,
                new IMRequestListener<IMFriendApplyListResult>() {
                    @Override
                    public void onSuccess(IMFriendApplyListResult data) {
                        Map map = IMMapUtil.convertFriendApplyListResult(data);
                        if (map == null) {
                            map = new HashMap();
                        }
                        map.put("code", 0);
                        map.put("message", "");
                        callback.onSuccess((HashMap) map);
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * Success is answered with buildErrorMap of the IMErrorInfo the service supplies on success,
     * so code, message and the optional status fields come from the service. A null value gives an
     * empty map.
     */
    public void sendFriendApply2(int inbox, long uid, Map<String, String> extra, final IResultCallback callback) {
        ModuleManager.INSTANCE.getService(IIMService.class).sendFriendApply(inbox, uid, extra,
                new IMRequestListener<IMErrorInfo>() {
                    @Override
                    public void onSuccess(IMErrorInfo data) {
                        callback.onSuccess(buildErrorMap(data));
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    public void replyFriendApply2(int inbox, List<Long> uidList, int attitude, Map<String, String> extra, final IResultCallback callback) {
        if (uidList == null) {
            failWithMessage(callback, "uidList == null");
            return;
        }
        ModuleManager.INSTANCE.getService(IIMService.class).replyFriendApply(inbox, uidList, attitude, extra,
                new IMRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        callback.onSuccess(buildResult(0, ""));
                    }

                    @Override
                    public void onFailure(IMErrorInfo data) {
                        callback.onFailed(buildErrorMap(data));
                    }
                });
    }

    /**
     * Added on login and removed on logout. Each callback packs inbox, uid and ext into a map and
     * emits an event named after the callback. Failures while building or sending are logged and
     * swallowed, so they do not propagate back into the service.
     */
    public IIMFriendObserver friendObserver = new IIMFriendObserver() {
        @Override
        public void onReceiveFriendApply(int inbox, long uid, Map<String, String> ext) {
            try {
                HashMap params = new HashMap();
                params.put("inbox", inbox);
                params.put("uid", uid);
                params.put("ext", ext);
                sendBridgeEvent("onReceiveFriendApply", params);
            } catch (Throwable e) {
                ImLogger.logException(e);
            }
        }

        @Override
        public void onDeleteFriend(int inbox, long uid, Map<String, String> ext) {
            try {
                HashMap params = new HashMap();
                params.put("inbox", inbox);
                params.put("uid", uid);
                params.put("ext", ext);
                sendBridgeEvent("onDeleteFriend", params);
            } catch (Throwable e) {
                ImLogger.logException(e);
            }
        }

        @Override
        public void onAddFriend(int inbox, long uid, Map<String, String> ext) {
            try {
                HashMap params = new HashMap();
                params.put("inbox", inbox);
                params.put("uid", uid);
                params.put("ext", ext);
                sendBridgeEvent("onAddFriend", params);
            } catch (Throwable e) {
                ImLogger.logException(e);
            }
        }


    };

    /**
     * Emits onIMTokenExpired with a null map when the service reports the token as invalid.
     */
    public TokenListener tokenListener = new TokenListener() {
        @Override
        public void onTokenInvalid() {
            sendBridgeEvent("onIMTokenExpired", null);
        }
    };

    /**
     * Both overrides call super first. They then emit onInboxInitMessageEnd with the inbox number,
     * or onInitMessageEnd with a null map.
     */
    public SdkListener sdkListener = new SdkListener() {

        @Override
        public void onInboxInitMessageEnd(int inbox) {
            super.onInboxInitMessageEnd(inbox);

            HashMap params = new HashMap();
            params.put("inbox", inbox);
            sendBridgeEvent("onInboxInitMessageEnd", params);
        }

        @Override
        public void onInitMessageEnd() {
            super.onInitMessageEnd();
            sendBridgeEvent("onInitMessageEnd", null);
        }
    };

    /**
     * Every map built here has code and message; logId is added only when non-null. For example,
     * buildResultMap(0, "", null) gives code 0 and an empty message.
     */
    public static HashMap buildResultMap(int ret, String msg, String logId) {
        HashMap map = new HashMap();
        map.put("code", ret);
        map.put("message", msg);
        if (logId != null) {
            map.put("logId", logId);
        }
        return map;
    }

    public static HashMap buildResult(int ret, String msg) {
        return buildResultMap(ret, msg, null);
    }

    /**
     * Copies code, extraInfo as message, and logId. It then adds status and checkCode only when
     * non-zero, and checkMsg only when non-null. For example, code 5, status 0, checkCode 3 and a
     * null checkMsg yield code, message and checkCode. A null error gives an empty map with no
     * code.
     */
    public static HashMap buildErrorMap(IMErrorInfo error) {
        if (error == null) {
            return new HashMap();
        }
        HashMap errorInfo = buildResultMap(error.code, error.extraInfo, error.logId);
        if (error.status != 0) {
            errorInfo.put("status", error.status);
        }
        if (error.checkCode != 0) {
            errorInfo.put("checkCode", error.checkCode);
        }
        if (error.checkMsg != null) {
            errorInfo.put("checkMsg", error.checkMsg);
        }
        return errorInfo;
    }

    /**
     * Builds a code 0 answer with one extra key. A null callback makes this a no-op, and a null
     * value is still stored under the key.
     */
    private void putAndSucceed(IResultCallback callback, String key, Object value) {
        if (callback == null) {
            return;
        }
        HashMap result = buildResult(0, "");
        result.put(key, value);
        callback.onSuccess(result);
    }

    /**
     * Success is decided by code 0. wrapResult adds the converted result under ret, and
     * updateConversation2 is the only caller passing false. A null result fails with -179999
     * before any map is built.
     */
    private void dispatchConversationResult(IResultCallback callback, ConversationOpResult conversationOpResult, boolean wrapResult) {
        if (callback == null) {
            return;
        }
        if (conversationOpResult == null) {
            callback.onFailed(buildResult(-179999, "ConversationOpResult is null"));
            return;
        }
        HashMap conversationOpMap = buildResultMap(conversationOpResult.code, conversationOpResult.extraInfo, conversationOpResult.logId);
        if (wrapResult) {
            Map conversationOpRet = IMMapUtil.convertConversationOpRet(conversationOpResult);
            conversationOpMap.put("ret", conversationOpRet);
        }
        if (conversationOpResult.code == 0) {
            callback.onSuccess(conversationOpMap);
        } else {
            callback.onFailed(conversationOpMap);
        }
    }

    /**
     * Input validation failures in this class report -170003 through this method.
     */
    private void failWithMessage(IResultCallback callback, String msg) {
        failWithCode(callback, -170003, msg);
    }

    /**
     * Logs the message before the callback null check, so a failed check is logged even when there
     * is no callback.
     */
    private void failWithCode(IResultCallback callback, int code, String msg) {
        ImLogger.warn(msg);
        if (callback == null) {
            return;
        }
        callback.onFailed(buildResult(code, msg));
    }

    /**
     * Used when the service lookup returns null; it answers -179999 with a fixed message.
     */
    private void failNoService(IResultCallback callback) {
        if(callback != null) {
            failWithCode(callback, -179999, "cannot find IIMService");
        }
    }

    /**
     * Returns false for every activity result, taking no part in handling it.
     */
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
