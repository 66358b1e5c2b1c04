package com.bytedance.ttgame.module.im.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyListResult;
import com.bytedance.ttgame.module.im.api.model.IMFriendListResult;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMFriendObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;

import java.util.List;
import java.util.Map;

/**
 * Instant messaging: conversations (single, group and broadcast rooms), their members and
 * messages. inbox selects the message box a call works on (0 is the default box).
 */
public interface IIMService extends IModuleApi {

    // ---- session ----

    /**
     * Logs the game user in; onSuccess gets the IM user id.
     */
    void login(long userId, IMRequestListener<Long> listener);

    void logout();

    void setConfig(GMIMConfig config);

    /**
     * true lists the messages of a chat room newest first.
     */
    void setReverseMessageOrder(boolean reverse);

    boolean isWebSocketConnected();

    /**
     * (Re)opens the long connection of the logged-in user.
     */
    void connectWebSocket();

    long getCurrentUid();

    // ---- conversations ----

    /**
     * Observes the conversation list of the default inbox.
     */
    void registerConversationObserver(IIMSimpleConversationObserver observer);

    IMConversation getConversation(String conversationId);

    /**
     * Fetches the conversation from the server even if it is known locally.
     */
    void getConversationAsync(int inbox, String conversationId, int conversationType, IMRequestListener<IMConversation> listener);

    /**
     * Creates a conversation of conversationType with the given members; idempotentId keeps a
     * repeated request from creating a second one.
     */
    void createConversation(int inbox, int conversationType, List<Long> members, String idempotentId,
                            Map<String, String> bizExt, ConversationOpListener listener);

    void setConversationName(String conversationId, String name, Map<String, String> bizExt, ConversationOpListener listener);

    void setConversationDesc(String conversationId, String desc, Map<String, String> bizExt, ConversationOpListener listener);

    void setConversationIcon(String conversationId, String icon, Map<String, String> bizExt, ConversationOpListener listener);

    void setConversationNotice(String conversationId, String notice, Map<String, String> bizExt, ConversationOpListener listener);

    /**
     * Ext kept on this device only.
     */
    void setConversationLocalExt(String conversationId, Map<String, String> ext, ConversationOpListener listener);

    void setConversationCoreExt(String conversationId, Map<String, String> ext, ConversationOpListener listener);

    void setConversationSettingExt(String conversationId, Map<String, String> ext, ConversationOpListener listener);

    void setConversationMute(String conversationId, boolean mute, ConversationOpListener listener);

    /**
     * Deletes the messages of the conversation.
     */
    void clearConversationMsg(String conversationId, IMRequestListener<Boolean> listener);

    void leaveConversation(String conversationId, ConversationOpListener listener);

    // ---- members ----

    void getConversationMembers(String conversationId, IMRequestListener<List<IMMember>> listener);

    void addMembers(String conversationId, List<Long> uids, Map<String, String> bizExt, IMRequestListener<List<IMMember>> listener);

    void removeMembers(String conversationId, List<Long> uids, Map<String, String> bizExt, IMRequestListener<List<IMMember>> listener);

    void setMemberRole(String conversationId, long uid, int role, ConversationOpListener listener);

    void setMemberName(String conversationId, long uid, String alias, ConversationOpListener listener);

    // ---- messages ----

    /**
     * Opens the conversation's message list; changes to it are reported to observer until
     * exitChatRoom.
     */
    void enterChatRoom(String conversationId, IIMSimpleMessageObserver observer);

    void exitChatRoom(String conversationId);

    /**
     * Marks every message of the conversation read.
     */
    void markRead(String conversationId);

    /**
     * The message uuid of an entered conversation.
     */
    IMMessage getLoadMessage(String conversationId, String uuid);

    /**
     * Loads older messages into the entered conversation; onSuccess tells whether there were
     * any.
     */
    void loadOldMessages(String conversationId, IMRequestListener<Boolean> listener);

    /**
     * Sends a message; returns its uuid at once, the result comes through listener.
     */
    String sendMessage(String conversationId, MsgSendData data, MsgOpListener listener);

    void resendMessage(String conversationId, String uuid, MsgOpListener listener);

    // ---- broadcast rooms ----

    /**
     * Starts receiving the messages of a broadcast room.
     */
    void enterBroadcastChatRoom(int inbox, String conversationId, BroadcastMsgReceiver receiver);

    void exitBroadcastChatRoom(String conversationId);

    /**
     * Pulls the messages of a broadcast room (by its short id) after cursor.
     */
    void broadcastRecvNewMessage(int inbox, long conversationShortId, long cursor, long limit, IMRequestListener<IMMsgPageData> listener);

    /**
     * Sends a message to a broadcast room (by its short id); returns its uuid.
     */
    String broadcastSendMessage(int inbox, long conversationShortId, MsgSendData data, MsgOpListener listener);

    /**
     * Counts the users in each broadcast room of conversations.
     */
    void getUserCount(int inbox, List<IMConversationUserCount> conversations, IMRequestListener<List<IMConversationUserCount>> listener);

    // ---- friends and users ----

    void addFriendObserver(IIMFriendObserver observer);

    void removeFriendObserver(IIMFriendObserver observer);

    void queryUserInfo(int inbox, long uid, boolean useCache, IMRequestListener<IMDetailUserInfo> listener);

    void batchQueryUserInfo(int inbox, List<Long> uids, IMRequestListener<List<IMDetailUserInfo>> listener);

    /**
     * Users whose nick name holds keyword, or whose uid it is.
     */
    void searchUser(int inbox, String keyword, IMRequestListener<List<IMDetailUserInfo>> listener);

    void getFriendList(int inbox, long cursor, long limit, boolean getTotalCount, IMRequestListener<IMFriendListResult> listener);

    /**
     * The friend requests the user sent (status: the requests' status, -1 all).
     */
    void getSentApplyList(int inbox, long cursor, long limit, boolean getTotalCount, int status, IMRequestListener<IMFriendApplyListResult> listener);

    /**
     * The friend requests the user received (status: the requests' status, -1 all).
     */
    void getReceivedApplyList(int inbox, long cursor, long limit, boolean getTotalCount, int status, IMRequestListener<IMFriendApplyListResult> listener);

    /**
     * Asks uid to be friends; onSuccess gets the server's verdict (code 0 when the request went
     * out).
     */
    void sendFriendApply(int inbox, long uid, Map<String, String> ext, IMRequestListener<IMErrorInfo> listener);

    /**
     * Answers the requests of uids; attitude 1 agrees.
     */
    void replyFriendApply(int inbox, List<Long> uids, int attitude, Map<String, String> ext, IMRequestListener<Boolean> listener);

    void deleteFriends(int inbox, List<Long> uids, IMRequestListener<List<Long>> listener);

    // ---- for the JS bridge (IMBridge) ----

    /**
     * Logs the user in with the IM token the game got for it.
     */
    void login(Context context, long userId, String token, IMRequestListener<Long> listener);

    void refreshToken(Context context, String token);

    void addTokenListener(TokenListener listener);

    void removeTokenListener(TokenListener listener);

    void addSdkListener(SdkListener listener);

    void removeSdkListener(SdkListener listener);

    void setPollingIntervalSeconds(double seconds);

    /**
     * Fetches what the server holds that this device may lack.
     */
    void pullNewMessage(int reason);

    void disconnectWebSocket();

    void usePPE(boolean usePPE);

    void setLogOpen(boolean open);

    /**
     * A conversation list of the inboxes given; returns its id.
     */
    String initWithInboxes(List<Long> inboxes);

    void registerConversationObserver(String dataSourceId, IIMSimpleConversationObserver observer);

    void unregisterConversationObserver(String dataSourceId, IIMSimpleConversationObserver observer);

    int getConversationCount(String dataSourceId);

    IMConversation getConversationByPosition(String dataSourceId, int position);

    /**
     * Fetches the conversation from the server again.
     */
    void updateConversation(String conversationId, ConversationOpListener listener);

    void saveDraft(String conversationId, String draft);

    /**
     * Deletes the conversation on this device, or (isLocal false) for the user on the server too.
     */
    void deleteConversation(String conversationId, boolean isLocal, IMRequestListener<Boolean> listener);

    /**
     * The owner ends the group for all members.
     */
    void dissolveConversation(String conversationId, ConversationOpListener listener);

    /**
     * Joins the group.
     */
    void joinGroup(int inbox, String conversationId, Map<String, String> bizExt, IMRequestListener<IMMember> listener);

    void enterChatRoom(String conversationId, int loadSequence, int position, IIMSimpleMessageObserver observer);

    /**
     * Marks the messages up to msgId read.
     */
    void markRead(String conversationId, String msgId, IMRequestListener<Boolean> listener);

    String sendMessage(int inbox, String conversationId, int conversationType, MsgSendData data, MsgOpListener listener);

    void resendMessage(String conversationId, String uuid, MsgOpListener listener, MediaMsgUploadListener mediaListener);

    int getMessageCount(String conversationId);

    IMMessage getMessageByPosition(String conversationId, int position);

    void loadNewMessages(String conversationId, IMRequestListener<Boolean> listener);

    /**
     * Removes the message from this device.
     */
    void deleteMessage(String conversationId, String uuid, IMRequestListener<IMMessage> listener);

    /**
     * Takes the user's message back from every member.
     */
    void recallMessage(String conversationId, String uuid, IMRequestListener<IMMessage> listener);

    void broadcastRecvNewMessage(int inbox, long conversationShortId, long cursor, long limit, boolean force, IMRequestListener<IMMsgPageData> listener);

    /**
     * The broadcast room's messages before cursor.
     */
    void broadcastLoadOldMessage(int inbox, long conversationShortId, long limit, long cursor, IMRequestListener<IMMsgPageData> listener);

    void startReceiveBroadcastMessage(String conversationId, BroadcastMsgReceiver receiver);

    void stopReceiveBroadcastMessage(String conversationId, BroadcastMsgReceiver receiver);

    void resumeBroadcastChatRoom(String conversationId, boolean isContinuing);

    void pauseBroadcastChatRoom(String conversationId);

    void setBroadcastReceiveInterval(long millis);

    void fetchUserInfoInInbox(int inbox, long uid, IMRequestListener<IMDetailUserInfo> listener);

    /**
     * Puts uids on (toBlockList) or takes them off the user's block list: of the inbox, or
     * (blockType) of the conversation.
     */
    void modifyUsersBlockList(int inbox, List<Long> uids, boolean toBlockList, boolean blockType, String conversationId,
                              long conversationShortId, int conversationType, IMRequestListener<List<Long>> listener);

    void fetchUserBlockStatusInInbox(int inbox, long uid, boolean blockType, String conversationId, long conversationShortId,
                                     int conversationType, IMRequestListener<Boolean> listener);

    void fetchBlockListUsersInInbox(int inbox, long cursor, int limit, boolean blockType, String conversationId,
                                    long conversationShortId, int conversationType, IMRequestListener<IMBlockListInfo> listener);
}
