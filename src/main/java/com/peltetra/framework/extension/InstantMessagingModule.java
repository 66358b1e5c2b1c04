/*
 * Connects a client's chat and voice requests to the IM, media upload, speech recognition, voice
 * message, voice translation and RTC services that Rocket supplies, and sends every outcome back
 * through callBackToClient as a function name, a string code and a Gson-serialised map. Most
 * public methods take a JSONObject and read its fields. They call one service and answer either at
 * once or from that service's listener. The conversation observer, the broadcast receivers and the
 * request methods all work on the same state: the conversation list, the per-conversation unread
 * counts, the current conversation id, the pending voice callback and the last broadcast message.
 * intMoudleAndAddListener has to run first, because only it sets mContext, which several methods
 * cast to Activity, and only it initialises the speech, voice and RTC services.
 */
package com.peltetra.framework.extension;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;
import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult;
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioResult;
import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateListener;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.peltetra.Util.okhttp3.Call;
import com.peltetra.Util.okhttp3.Callback;
import com.peltetra.Util.okhttp3.FormBody;
import com.peltetra.Util.okhttp3.OkHttpClient;
import com.peltetra.Util.okhttp3.Request;
import com.peltetra.Util.okhttp3.RequestBody;
import com.peltetra.Util.okhttp3.Response;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.base.AsynchronousCallBack;
import com.peltetra.framework.base.CreatMsgSendDataCallBack;
import com.peltetra.framework.base.ObjectConversionToMap;
import com.peltetra.framework.cmd.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds every service handle and all chat state. getInstance creates it on the
 * first call without locking, and every later caller gets the same object, so all callers share
 * the counters and maps below.
 */
public class InstantMessagingModule {

    /**
     * Stays null until the first getInstance call. The field is public, so code that assigns it
     * directly replaces the shared instance.
     */
    public static InstantMessagingModule mInstance = null;

    public static final String TAG = "ByteDance";
    /**
     * Set only by intMoudleAndAddListener. ASR setup, voice setup, image picking and joining an
     * RTC room all cast it to Activity, so a non-Activity Context fails with ClassCastException
     * there.
     */
    public Context mContext = null;

    /**
     * Replaced on every "startRecord" operation. The ASR listener's finalResultSuccess calls it
     * with the recorded voice data. This is how a finished recording gets back to the
     * conversation, type and ext that were captured when recording began.
     */
    public CreatMsgSendDataCallBack creatVoiceMsgSendDataCallback;

    /**
     * Filled when an image has been picked in creatImageSendData and set back to null once the SDK
     * reports that the upload succeeded. Only the most recent picked image is held here.
     */
    public MsgSendData.ImgSendData imImageData;

    public IIMService imService;
    public IMediaUploadService imageService;
    public ISpeechRecognitionService speechService;
    public IVoiceMessageService voiceMessageService;
    public IVoiceTranslateService voiceTranslateService;
    public IRtcService rtcService;
    /**
     * A shared parser used to turn JSON strings embedded in request params, such as user lists and
     * ext maps, into Java collections. callBackToClient builds its own Gson instead of using this
     * one.
     */
    public static Gson gson = new Gson();

    // 会话Map集合
    public ArrayList<Map> conversationMapList = new ArrayList();

    //会话未读消息
    public java.util.HashMap<String, Long> unReadMessageCountMap = new HashMap<String, Long>();
    //总未读消息
    public long unReadMessageCount = 0;
    //记录当前所在会话
    public String currentConversationId = "";
    //判断客户端是否是第一次进入聊天界面
    public Boolean isEnterChatRoomFirstCallBack = false;

    //广播会话最后一条消息
    public IMMessage broadcastChatLastMessage;

    /**
     * A lazy singleton: the first call runs the constructor, which looks up all six services.
     * Later calls return the same object without doing the lookups again.
     */
    public static InstantMessagingModule getInstance() {
        if (mInstance == null) {
            mInstance = new InstantMessagingModule();
        }
        return mInstance;
    }

    /**
     * Each service field keeps the component that Rocket returned at construction time and is
     * never looked up again. Services that need an Activity are initialised later, in
     * intMoudleAndAddListener.
     */
    public InstantMessagingModule() {
        imService = Rocket.getInstance().getComponent(IIMService.class);
        imageService = Rocket.getInstance().getComponent(IMediaUploadService.class);
        speechService = Rocket.getInstance().getComponent(ISpeechRecognitionService.class);
        voiceMessageService = Rocket.getInstance().getComponent(IVoiceMessageService.class);
        voiceTranslateService = Rocket.getInstance().getComponent(IVoiceTranslateService.class);
        rtcService = Rocket.getInstance().getComponent(IRtcService.class);
    }

    /**
     * @功能：对im模块进行初始化和添加监听
     */
    public void intMoudleAndAddListener(Context activity) {
        // Stored before any service setup, because the ASR config, the voice config and later
        // requests all read mContext as an Activity.
        mContext = activity;
        //语音消息
        final ISpeechRecognitionListener iSpeechRecognitionListener = new ISpeechRecognitionListener() {
            @Override
            public void initSuccess(String val) {
                Log.d(TAG, "===ASRInitConfig: 初始化成功");
            }

            @Override
            public void initFiled(GSDKError error) {
                Log.d(TAG, "===ASRInitConfig: 初始化失败");
            }

            @Override
            public void engineError(GSDKError val) {
                Log.d(TAG, "===ASRInitConfig: 录音引擎错误");
            }

            @Override
            public void volumeLevel(double volume) {
            }

            @Override
            public void startRecordFailed(GSDKError error) {
            }

            @Override
            public void startRecordSuccess() {
                Log.d(TAG, "===开始录制语音消息");
            }

            @Override
            public void stopRecordFailed(GSDKError error) {
            }

            @Override
            public void stopRecordSuccess() {
                Log.d(TAG, "===结束录制语音消息");
            }

            @Override
            public void cancelRecordFailed(GSDKError error) {
            }

            @Override
            public void cancelRecordSuccess() {
            }

            @Override
            public void finalResultSuccess(ASRResult result) {
                Log.d(TAG, "===语音消息录制成功" + result.getVoiceId());
                // The voice id from the ASR result becomes voice message data. The pending
                // callback then stamps it with the ext, localExt and msgType captured at
                // "startRecord" and sends it.
                MsgSendData msgSendData = MsgSendData.constructSendVoiceMsgData(result.getVoiceId());
                creatVoiceMsgSendDataCallback.onSuccess(msgSendData);
            }

            @Override
            public void finalResultFailed(ASRResult error, GSDKError errorInfo) {
                Log.d(TAG, "===语音消息上传失败" + error.getVoiceId());
                // Code "-3" keeps a failed recording apart from the other sendMessage failures:
                // "-1" for bad params or a send failure, and "-2" for an unknown message type or a
                // failed image upload.
                callBackToClient("sendMessage", "-3", Collections.emptyMap());
            }

            @Override
            public void translateResult(String msg) {
                Log.d(TAG, "===语音转文字消息" + msg);
            }

            @Override
            public void partialResult(String res, String error) {
            }

            @Override
            public void engineStart(String msg) {
            }

            @Override
            public void engineStop(String msg) {
            }
        };

        // Download notifications for played voice messages are accepted and ignored.
        final IPlayVoiceListener iPlayVoiceListener = new IPlayVoiceListener() {
            @Override
            public void onDownLoadSuccess(String voiceId, File localFile) {
            }
        };

        // Both listeners go to the speech service together with the Activity. This init has to
        // happen before creatVoiceMessage calls startRecord or stopRecord.
        ASRInitConfig asrInitConfig = new ASRInitConfig((Activity) mContext, 1, 1, iSpeechRecognitionListener, iPlayVoiceListener);
        speechService.init(asrInitConfig);

        //初始化VoiceMessageService
        VoiceMessageConfig config = new VoiceMessageConfig.Builder()
                .setVoiceStorePath(Environment.getExternalStorageDirectory().getPath())
                .setExpireTime(30L, TimeUnit.DAYS)
                .setPlayMode(1)
                .setRecordVoiceListener(new IRecordVoiceListener() {
                })
                .setPlayVoiceListener(new com.bytedance.ttgame.module.voice.api.IPlayVoiceListener() {
                })
                .build();
        // Voice files are stored under the external storage root and expire after 30 days. The
        // record and play listeners are empty implementations, so this service reports nothing
        // back through this class.
        voiceMessageService.initWithConfig((Activity) mContext, config);

        // 会话更新监听
        imService.registerConversationObserver(new IIMSimpleConversationObserver() {
            @Override
            public void onConversationListChange(List<String> addList, List<String> allConversationList) {
                // The list is built only while conversationMapList is empty, and nothing in this
                // class ever clears it. After the first non-empty build, later list changes are
                // ignored here, and single conversations are refreshed through
                // onConversationUpdate instead. If the first call finds no conversation with
                // coreInfo, the list stays empty and the next call tries again.
                if (conversationMapList.size() == 0) {
                    String allianceConversationId = "";
                    for (String conversationId : allConversationList) {
                        // Conversations without coreInfo are left out of both the list and the
                        // unread map. Only positive unread counts are recorded, so a conversation
                        // with 0 unread has no map entry until some other path adds one.
                        IMConversation imConversation = imService.getConversation(conversationId);
                        if (imConversation.coreInfo != null) {
                            if (imConversation.unreadCount > 0) {
                                unReadMessageCountMap.put(conversationId, imConversation.unreadCount);
                            }
                            Map map = ObjectConversionToMap.IMConversationToMap(imConversation, imConversation.unreadCount);
                            conversationMapList.add(map);
                        }
                        // When more than one conversation has groupType "alliance" in its core
                        // ext, the one that comes last in allConversationList wins, because each
                        // match overwrites allianceConversationId.
                        if (imConversation.coreInfo != null && imConversation.coreInfo.ext.containsKey("groupType")) {
                            if (imConversation.coreInfo.ext.get("groupType").equals("alliance")) {
                                allianceConversationId = conversationId;
                            }
                        }
                    }
                    // The unread total is pushed before the full list, so the client has the badge
                    // count when conversationListPush arrives. An empty list sends neither push.
                    if (conversationMapList.size() > 0) {
                        sendUnredeMessageCount();
                        Map map = new HashMap();
                        map.put("conversationList", conversationMapList);
                        callBackToClient("conversationListPush", "0", map);
                    }
                    // The alliance conversation's messages are pulled once by briefly entering its
                    // chat room. See enterAllianceChatRoom.
                    if (!allianceConversationId.equals("")) {
                        enterAllianceChatRoom(allianceConversationId);
                    }
                }
            }

            @Override
            public void onConversationUpdate(String conversationId) {
                // Called for each changed conversation. It either pushes the updated conversation
                // with an unread count or, when this user is no longer in it, a leave notice.
                IMConversation imConversation = imService.getConversation(conversationId);
                // A conversation that has been dissolved, or that this user is no longer a member
                // of, takes the else branch. The client gets leaveConversationResultPush, the same
                // push that dissolveConversation and leaveConversation send on success.
                if (!imConversation.dissolved && imConversation.isMember) {
                    if (imConversation.lastMessage != null) {
                        //判断一个会话是否需要增加未读消息数 1.如果是接收该消息，且未读，需要增加未读消息 2.消息撤回，减去一个未读消息数
                        boolean isNeedAddUnReadMessage = imConversation.lastMessage.msgStatus == 2 && !imConversation.lastMessage.read;
                        // The push and the map update happen only when the last message has
                        // msgStatus 2 and is unread, or has msgStatus 5. Any other status only
                        // triggers the total check below.
                        boolean isNeedRquc = imConversation.lastMessage.msgStatus == 5;
                        if (isNeedAddUnReadMessage || isNeedRquc) {
                            long unReadCount = imConversation.unreadCount;
                            //正在聊天的会话未读消息数一直为0。在切换会话时，获取该会话对应的未读消息，最新未读消息为sdk接受但是缓存还未回调更新的未读消息。
                            if (currentConversationId.equals(conversationId)) {
                                // Example: the SDK reports 3 unread for the conversation the user
                                // is viewing. The map stores 0 and the pushed conversation shows
                                // 0, so the total badge leaves it out.
                                unReadCount = 0;
                            }
                            unReadMessageCountMap.put(conversationId, unReadCount);
                            Map map = ObjectConversionToMap.IMConversationToMap(imConversation, unReadCount);
                            callBackToClient("conversationUpdatePush", "0", map);
                        }
                        // Runs even when nothing in the map changed. sendUnredeMessageCount only
                        // pushes when the recomputed total differs from the last value it pushed.
                        sendUnredeMessageCount();
                    } else {
                        // Without a last message, the conversation is pushed with 0 unread and its
                        // entry in the unread map is left as it is.
                        Map map = ObjectConversionToMap.IMConversationToMap(imConversation, 0L);
                        callBackToClient("conversationUpdatePush", "0", map);
                    }
                } else {
                    //用户主动解散群聊或者被服务器踢出
                    Map map = new HashMap();
                    // Only the id is sent, so the client must remove the conversation by id.
                    map.put("conversationId", conversationId);
                    callBackToClient("leaveConversationResultPush", "0", map);
                }
            }

            @Override
            public void onMemberUpdate(String conversationId) {
                // Member changes cause a member fetch, but neither callback forwards anything to
                // the client. getConversationMembers is the method that reports members.
                imService.getConversationMembers(conversationId, new IMRequestListener<List<IMMember>>() {
                    @Override
                    public void onSuccess(List<IMMember> list) {
                    }

                    @Override
                    public void onFailure(IMErrorInfo imErrorInfo) {
                    }
                });
            }
        });

        // 初始化rtcService
        RtcConfig rtcConfig = new RtcConfig();
        rtcConfig.setClientRole(1);
        // RTC is initialised last, with client role 1. enterRtcRoom's joinRoom relies on this init
        // having run.
        rtcService.init(rtcConfig);
    }

    //统计所有会话的未读消息总数，只累加大于0的未读数
    private void sendUnredeMessageCount() {
        // Sums only positive entries, because broadcast rooms hold -1 until their first batch of
        // messages arrives. Example: {a:3, b:-1, c:0, d:2} gives 5. If the last pushed total was
        // already 5, nothing is sent. Otherwise unReadMessageCount becomes 5 and
        // "unReadMessageCount" is pushed.
        long unReadMessageTempCount = 0;
        for (long time : unReadMessageCountMap.values()) {
            if (time > 0) {
                unReadMessageTempCount += time;
            }
        }
        // This comparison keeps repeated calls from flooding the client. Only a change in the
        // total produces a push.
        if (unReadMessageTempCount != unReadMessageCount) {
            unReadMessageCount = unReadMessageTempCount;
            Map map = new HashMap();
            map.put("unreadCount", unReadMessageCount);
            callBackToClient("unReadMessageCount", "0", map);
        }

    }

    /**
     * @功能：对im模块进行登录
     */
    public void imLogin(JSONObject params) {
        try {
            // A missing or mistyped key makes getLong, getInt, getBoolean or getString throw
            // JSONException. The catch below then answers "imLogin" with "-1" and a "parameter
            // error" message, before any login is attempted.
            Long userId = params.getLong("userId");
            int serverId = params.getInt("serverId");
            boolean isNeedShark = params.getBoolean("isNeedShark");
            String broadcastChatConversationIdsString = params.getString("broadcastChatConversationIds");
            // broadcastChatConversationIds is itself a JSON array encoded as a string inside
            // params. Gson parses it into the list of broadcast room ids that are entered after
            // login.
            ArrayList<String> broadcastChatConversationIds = gson.fromJson(broadcastChatConversationIdsString, new TypeToken<ArrayList<String>>() {
            }.getType());
            // The login is asynchronous. The config, the message order, the client reply and the
            // broadcast room entry all happen in onSuccess, in that order.
            imService.login(userId, new IMRequestListener<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    Log.d(TAG, "IM登陆成功 " + aLong);
                    // The GM config is built from the captured userId, serverId and isNeedShark.
                    // Empty conversations are kept, while dissolved groups and groups this user
                    // was removed from are filtered out.
                    GMIMConfig gmimConfig = new GMIMConfig();
                    gmimConfig.roleID = String.valueOf(userId);
                    gmimConfig.serverID = serverId;
                    gmimConfig.isNeedShark = isNeedShark;
                    gmimConfig.filterEmptyConversation = false;
                    gmimConfig.filterDissolvedGroup = true;
                    gmimConfig.filterSelfRemovedGroup = true;
                    gmimConfig.broadCastPollingLimit = 20;
                    gmimConfig.broadCastPollingIntervalWhenWSDisconnected = 50000000l;
                    // Config and reverse message order are set before the client is told login
                    // succeeded, so any request the client sends after that reply runs under this
                    // config.
                    imService.setConfig(gmimConfig);
                    imService.setReverseMessageOrder(true);
                    callBackToClient("imLogin", "0", Collections.emptyMap());
                    // Each listed broadcast room is entered, which sets its unread entry to -1
                    // until its first messages arrive.
                    for (String broadcastChatConversationId : broadcastChatConversationIds) {
                        enterBroadcastChatRoom(broadcastChatConversationId);
                    }
                }

                @Override
                public void onFailure(IMErrorInfo imErrorInfo) {
                    Map map = new HashMap();
                    map.put("resultCode", imErrorInfo.code);
                    // Error codes -1007 and -9999 map to "-1" and every other code maps to "-2".
                    // The original code travels in resultCode, so the client can tell these apart
                    // from a parameter error, which also uses "-1" but carries a "message" key.
                    if (imErrorInfo.code == -1007 || imErrorInfo.code == -9999) {
                        callBackToClient("imLogin", "-1", map);
                    } else {
                        callBackToClient("imLogin", "-2", map);
                    }
                    Log.d(TAG, "IM登陆失败 ");
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("imLogin", "-1", map);
        }
    }

    /**
     * @功能：进入聊天界面
     */
    public void enterChatRoom(JSONObject params) {
        try {
            // enterChatRoom: the unread entry is zeroed and the conversation is marked current for
            // every conversationType. The unread total is not recomputed here, so the badge
            // changes at the next sendUnredeMessageCount call.
            String conversationId = params.getString("conversationId");
            int conversationType = params.getInt("conversationType");
            unReadMessageCountMap.put(conversationId, 0L);
            currentConversationId = conversationId;
            // Types 1 and 2 go through the SDK chat room. Type 4 only replays the cached broadcast
            // message. Any other type gets just the unread reset and the current-id change.
            if (conversationType == 2 || conversationType == 1) {
                imService.markRead(conversationId);
                // The flag is set before enterChatRoom. The first non-empty onMessageListChange
                // then forwards every added message, and later callbacks are filtered.
                isEnterChatRoomFirstCallBack = true;
                imService.enterChatRoom(conversationId, new IIMSimpleMessageObserver() {
                    @Override
                    public void onMessageListChange(String conversationId, int messageListChangeType, @Nullable List<String> addedMessages, @Nullable List<String> updatedMessages) {
                        List<Map> messageMapList = new ArrayList<>();
                        //当客户端重新进入已经存在的会话，服务器会返回近期聊天记录。onMessageListChange会回调两次，第一次只返回最新的消息，第二次才是最近消息的列表。
                        if (addedMessages.size() > 0) {
                            // On the first callback all added messages are forwarded, whoever sent
                            // them. The flag is cleared so that the following callbacks apply the
                            // filter in the else branch.
                            if (isEnterChatRoomFirstCallBack) {
                                for (String messageUuid : addedMessages) {
                                    IMMessage imMessage = imService.getLoadMessage(conversationId, messageUuid);
                                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(imMessage);
                                    messageMapList.add(imMessageToMapResult);
                                }
                                isEnterChatRoomFirstCallBack = false;
                            } else {
                                for (String messageUuid : addedMessages) {
                                    IMMessage imMessage = imService.getLoadMessage(conversationId, messageUuid);
                                    //过滤自己重新进入会话，返回消息的历史记录
                                    if (imMessage.sender != imService.getCurrentUid() && !imMessage.read) {
                                        Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(imMessage);
                                        messageMapList.add(imMessageToMapResult);
                                    }
                                }
                            }
                            // A batch that has been filtered down to nothing sends no "newMessage"
                            // push.
                            if (messageMapList.size() > 0) {
                                Map callBackMap = new HashMap();
                                callBackMap.put("conversationId", conversationId);
                                callBackMap.put("messageList", messageMapList);
                                callBackToClient("newMessage", "0", callBackMap);
                            }
                        }
                    }

                    @Override
                    public void onMessageUpdate(String conversationId, String uuid) {
                    }
                });
            } else if (conversationType == 4) {
                // broadcastChatLastMessage is one field shared by all broadcast rooms. It holds
                // the newest message from whichever room received last, and it is pushed here as
                // this conversation's update with 0 unread.
                IMMessage tempBroadcastChatLastMessage = broadcastChatLastMessage;
                callBackToClient("conversationUpdatePush", "0", ObjectConversionToMap.IMMessageConvertIMConversationMap(tempBroadcastChatLastMessage, 0L, conversationId));
            }
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("enterChatRoom", "-1", map);
        }
    }

    /**
     * @功能：向上加载历史消息
     */
    public void loadOldMessages(JSONObject params) {
        try {
            // loadOldMessages: only types 1 and 2 call the SDK. The success flag is only logged,
            // and nothing is sent to the client from this method unless the params cannot be
            // parsed.
            String conversationId = params.getString("conversationId");
            int conversationType = params.getInt("conversationType");
            if (conversationType == 2 || conversationType == 1) {
                imService.loadOldMessages(conversationId, new IMRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            Log.d(TAG, "onSuccess: ===拉取历史消息成功");
                        }
                    }

                    @Override
                    public void onFailure(IMErrorInfo imErrorInfo) {
                        Log.d(TAG, "onSuccess: ===拉取历史消息失败");
                    }
                });
            }
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("loadOldMessages", "-1", map);
        }
    }

    /**
     * @功能：退出聊天界面
     */
    public void exitChatRoom(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            int conversationType = params.getInt("conversationType");
            // The current id is cleared before the SDK exit, so later onConversationUpdate calls
            // count unread for this conversation again instead of forcing 0.
            currentConversationId = "";
            if (conversationType == 2 || conversationType == 1) {
                imService.exitChatRoom(conversationId);
                imService.markRead(conversationId);
            }
            // For every type, the entry is zeroed and the total is re-checked, so the badge drops
            // by this conversation's count. The client then always gets "0" for exitChatRoom.
            unReadMessageCountMap.put(conversationId, 0L);
            sendUnredeMessageCount();
            callBackToClient("exitChatRoom", "0", Collections.emptyMap());
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("exitChatRoom", "-1", map);
        }
    }

    /**
     * @功能：对im模块进行登出
     */
    public void imLogout() {
        // Only the SDK session is ended here. The cached conversation list, the unread map, the
        // total and the current conversation id keep their values.
        Log.d(TAG, "imLogout: im登出成功");
        imService.logout();
    }

    /**
     * @功能: 创建群组
     */
    public void createConversation(JSONObject params) {
        try {
            int conversationType = params.getInt("conversationType");
            String userListString = params.getString("userList");
            // userList arrives as a JSON array string of numeric user ids, which Gson parses into
            // Longs.
            ArrayList<Long> userList = gson.fromJson(userListString, new com.google.gson.reflect.TypeToken<ArrayList<Long>>() {
            }.getType());
            StringBuilder stringBuilder = new StringBuilder();
            for (Long user : userList) {
                stringBuilder.append(String.valueOf(user));
                stringBuilder.append(",");
            }
            // Drops the trailing comma. Example: [101, 202] builds "101,202," and becomes
            // "101,202". An empty list makes deleteCharAt(-1) throw, which the catch reports as
            // "-1" with "parameter error".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // The fourth argument is the current time in milliseconds as text, and no ext is
            // passed. The result callback is the only place that answers the client.
            imService.createConversation(0, conversationType, userList, Long.toString(new Date().getTime()), null, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, final IMConversation imConversation) {
                    // A conversation counts as created only when status and checkCode are both 0
                    // and a conversation came back. It is then renamed to the comma-joined member
                    // ids, and success is reported only after the rename succeeds.
                    if (result.status == 0 && result.checkCode == 0 && imConversation != null) {
                        imService.setConversationName(imConversation.conversationId, stringBuilder.toString(), null, new ConversationOpListener() {
                            @Override
                            public void onResult(ConversationOpResult result, IMConversation imConversation) {
                                if (result.status == 0 && result.code == 0) {
                                    // The new conversation is sent with 0 unread. It is not added
                                    // to conversationMapList or the unread map here.
                                    callBackToClient("createConversation", "0", ObjectConversionToMap.IMConversationToMap(imConversation, 0l));
                                } else {
                                    callBackToClient("createConversation", "-1", Collections.emptyMap());

                                }
                            }
                        });
                    } else {
                        callBackToClient("createConversation", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("createConversation", "-1", map);
        }
    }

    /**
     * @功能: 发送消息
     */
    public void sendMessage(JSONObject params) {
        try {
            // msgType carries its category in the ten-thousands digit. The switch below uses that
            // digit, so the rest of msgType is passed through unchanged as the message's own type.
            int msgType = params.getInt("msgType");
            String conversationId = params.getString("conversationId");
            int conversationType = params.getInt("conversationType");

            // optString returns "" for a missing key, and Gson returns null for empty input, so an
            // absent ext or localExt becomes null instead of failing.
            String extString = params.optString("ext");
            // Gson builds a LinkedTreeMap for a String-keyed Map, which is why the result can be
            // held in that type.
            LinkedTreeMap ext = gson.fromJson(extString, new TypeToken<Map<String, String>>() {
            }.getType());
            String localExtString = params.optString("localExt");
            LinkedTreeMap localExt = gson.fromJson(localExtString, new TypeToken<Map<String, String>>() {
            }.getType());

            // msgType / 10000 is integer division, so Math.floor does not change the value.
            // Example: 10003 gives 1 (text), 20001 gives 2 (image), 30005 gives 3 (voice), and
            // 9999 gives 0, which falls to default and answers "-2".
            switch ((int) Math.floor(msgType / 10000)) {
                case 1://text message
                    String content = params.getString("content");
                    if (content == null) content = "";
                    sendTextMessage(conversationId, conversationType, msgType, content, ext, localExt);
                    break;
                case 2://image message
                    // sourceType is passed unchanged to the media service to choose where the
                    // image comes from.
                    int sourceType = params.getInt("sourceType");
                    creatImageSendData(conversationId, conversationType, msgType, sourceType, ext, localExt);
                    break;
                case 3:
                    // operation selects recording control: "startRecord" or "stopRecord". Any
                    // other value is ignored without a reply.
                    String operation = params.getString("operation");
                    creatVoiceMessage(conversationId, conversationType, msgType, operation, ext, localExt);
                    break;
                default:
                    callBackToClient("sendMessage", "-2", Collections.emptyMap());
                    break;
            }
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("sendMessage", "-1", map);
        }
    }

    /**
     * @功能: 发送文字消息
     */
    public void sendTextMessage(String conversationId, int conversationType, int msgType, String content, LinkedTreeMap ext, LinkedTreeMap localExt) {
        // Builds the text payload. msgType is stamped on it, and ext and localExt replace the
        // defaults only when they were present in the request.
        final MsgSendData msgData = MsgSendData.constructSendTextMsgData(content);
        msgData.msgType = msgType;
        if (ext != null) {
            msgData.ext = ext;
        }
        if (localExt != null) {
            msgData.localExt = localExt;
        }
        String msgUuid = "";
        // Type 4 goes through the broadcast API, which needs the id as a long. A non-numeric id
        // throws NumberFormatException, and sendMessage's catch reports that as "-1".
        if (conversationType == 4) {
            msgUuid = imService.broadcastSendMessage(0, Long.parseLong(conversationId), msgData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    // The listener reports the SDK's final message under "sendMessage": "0" when
                    // resultCode is 0, otherwise "-1" with the same body.
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    body.put("conversationType", conversationType);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        } else {
            msgUuid = imService.sendMessage(conversationId, msgData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    body.put("conversationType", conversationType);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        }
        // Besides the listener's result, an immediate "0" reply carries a placeholder built from
        // the uuid the send call returned. It has createdAt and index 0, the current user as
        // sender, and the original content and ext maps.
        HashMap body = new HashMap();
        HashMap tempIMMessage = new HashMap();
        tempIMMessage.put("createdAt", 0L);
        tempIMMessage.put("msgType", msgType);
        tempIMMessage.put("sender", imService.getCurrentUid());
        tempIMMessage.put("uuid", msgUuid);
        tempIMMessage.put("index", 0L);
        if (ext != null) {
            tempIMMessage.put("ext", ext);
        }
        if (localExt != null) {
            tempIMMessage.put("localExt", localExt);
        }
        tempIMMessage.put("content", content);
        body.put("message", tempIMMessage);
        body.put("conversationId", conversationId);
        body.put("conversationType", conversationType);
        callBackToClient("sendMessage", "0", body);
    }

    /**
     * @功能: 创建图片消息数据
     */
    public void creatImageSendData(String conversationId, int conversationType, int msgType, int sourceType, LinkedTreeMap ext, LinkedTreeMap localExt) {
        // A 1:1 aspect ratio is asked for in the options passed with the image request.
        Map optional = new HashMap();
        optional.put("aspect_x", "1");
        optional.put("aspect_y", "1");
        imageService.accessLocalImage((Activity) mContext, sourceType, false, optional, new AccessImgCallback() {
            @Override
            public void onAccessFailed(GSDKError val) {
                Log.d(TAG, "获取图片失败：" + val.toString());
                // A failed pick is reported as "localMessagePath" and not as "sendMessage",
                // because no message has been created yet.
                callBackToClient("localMessagePath", "-1", Collections.emptyMap());
            }

            @Override
            public void onAccessSuccess(AccessImageResult accessImageResult) {
                // The preview is at most 300 wide and keeps the aspect ratio. Example: 1200x900
                // gives a 300x225 preview and a 150x112 thumbnail, since 225/2 is integer
                // division. An image 300 wide or narrower, such as 200x400, keeps its own size, so
                // its height is not capped.
                int previewWidth = 3 * 100;
                int previewHeight = 3 * 100;
                if (accessImageResult.getImageWidth() > previewWidth) {
                    previewHeight = previewWidth * accessImageResult.getImageHeight() / accessImageResult.getImageWidth();
                } else {
                    previewWidth = accessImageResult.getImageWidth();
                    previewHeight = accessImageResult.getImageHeight();
                }

                // A local description of the image for the client: the local path, the real size,
                // and the preview and thumbnail sizes. The URLs are empty because nothing has been
                // uploaded yet.
                HashMap localMessagePath = new HashMap();
                localMessagePath.put("localPath", accessImageResult.getImagePath());
                localMessagePath.put("imageHeight", accessImageResult.getImageHeight());
                localMessagePath.put("imageWidth", accessImageResult.getImageWidth());
                localMessagePath.put("originUrl", "");
                localMessagePath.put("previewHeight", previewHeight);
                localMessagePath.put("previewWidth", previewWidth);
                localMessagePath.put("previewUrl", "");
                localMessagePath.put("thumbHeight", previewHeight / 2);
                localMessagePath.put("thumbWidth", previewWidth / 2);
                localMessagePath.put("thumbUrl", "");

                // The SDK image data reuses the preview and thumbnail sizes computed above, so the
                // client's placeholder and the uploaded message agree on dimensions.
                imImageData = new MsgSendData.ImgSendData();
                imImageData.path = accessImageResult.getImagePath();
                imImageData.type = accessImageResult.getFormat();
                imImageData.mimeType = accessImageResult.getMime();
                imImageData.realHeight = accessImageResult.getImageHeight();
                imImageData.realWidth = accessImageResult.getImageWidth();
                imImageData.previewHeight = previewHeight;
                imImageData.previewWidth = previewWidth;
                imImageData.thumbHeight = previewHeight / 2;
                imImageData.thumbWidth = previewWidth / 2;
                final MsgSendData msgData = MsgSendData.constructSendImgMsgData(imImageData, new MediaMsgUploadListener() {
                    @Override
                    public void onUploadProgress(String uuid) {
                    }

                    @Override
                    public void onUploadSuccess(String uuid, boolean isAck) {
                        Log.d(TAG, "=================onUploadImageSuccess: " + uuid);
                        // Clearing the field after a successful upload means imImageData is
                        // non-null only while an upload is pending.
                        imImageData = null;
                    }

                    @Override
                    public void onUploadFail(String uuid, boolean isAck) {
                        Log.d(TAG, "==================onUploadFail: " + uuid);
                        // An upload failure answers "sendMessage" with "-2" and an empty map, so
                        // the client gets no uuid to match it to a message.
                        callBackToClient("sendMessage", "-2", Collections.emptyMap());
                    }

                    @Override
                    public void onGetUrlSuccess(String uuid, boolean isAck) {
                        Log.d(TAG, "==================onGetUrlSuccess: " + uuid);
                    }

                    @Override
                    public void onGetUrlFail(String uuid, boolean isAck) {
                        Log.d(TAG, "==================onGetUrlFail: " + uuid);
                    }
                });
                // ext and localExt are assigned even when they are null, while sendTextMessage
                // only assigns maps that are present.
                msgData.ext = ext;
                msgData.localExt = localExt;
                msgData.msgType = msgType;
                sendImageMessage(conversationId, conversationType, msgType, msgData, localMessagePath);
            }
        });
    }

    /**
     * @功能: 发送image消息
     */
    public void sendImageMessage(String conversationId, int conversationType, int msgType, MsgSendData msgSendData, HashMap localMessagePath) {
        // Follows the same two-reply pattern as sendTextMessage. The listener sends the SDK
        // result, and an immediate placeholder follows the send call.
        String msgUuid = "";
        if (conversationType == 4) {
            msgUuid = imService.broadcastSendMessage(0, Long.parseLong(conversationId), msgSendData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    body.put("conversationType", conversationType);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        } else {
            msgUuid = imService.sendMessage(conversationId, msgSendData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    body.put("conversationType", conversationType);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        }

        HashMap body = new HashMap();
        HashMap tempIMMessage = new HashMap();
        tempIMMessage.put("createdAt", 0L);
        tempIMMessage.put("msgType", msgType);
        tempIMMessage.put("sender", imService.getCurrentUid());
        tempIMMessage.put("uuid", msgUuid);
        // imgData carries the local path and sizes, so the client can show the image before any
        // upload URL exists. content is left empty.
        tempIMMessage.put("imgData", localMessagePath);
        tempIMMessage.put("index", 0L);
        tempIMMessage.put("content", "");
        body.put("message", tempIMMessage);
        body.put("conversationId", conversationId);
        body.put("conversationType", conversationType);
        callBackToClient("sendMessage", "0", body);
    }

    /**
     * @功能: 创建发送Voice数据
     */
    public void creatVoiceMessage(String conversationId, int conversationType, int msgType, String operation, LinkedTreeMap ext, LinkedTreeMap localExt) {
        // Recording is controlled in two calls. "startRecord" installs the callback and starts the
        // recorder, "stopRecord" stops it, and the ASR listener's finalResultSuccess then runs the
        // callback, which sends the voice message.
        switch (operation) {
            case "startRecord":
                // The callback captures this call's conversation, type and ext. A later
                // "stopRecord" request's own arguments are ignored, and the values from the latest
                // "startRecord" apply.
                creatVoiceMsgSendDataCallback = new CreatMsgSendDataCallBack() {
                    @Override
                    public void onSuccess(MsgSendData data) {
                        data.ext = ext;
                        data.localExt = localExt;
                        data.msgType = msgType;
                        sendVoiceMessage(conversationId, conversationType, msgType, data);
                    }
                    
                    @Override
                    public void onFail(String error) {
                    }
                };
                // The callback is stored before recording starts, so it is already in place when a
                // result arrives.
                speechService.startRecord();
                break;
            case "stopRecord":
                speechService.stopRecord();
                break;
            default:
                break;
        }
    }

    /**
     * @功能: 发送voice消息
     */
    public void sendVoiceMessage(String conversationId, int conversationType, int msgType, MsgSendData msgSendData) {
        // Sends the recorded voice through the broadcast API for type 4 and through the normal API
        // otherwise, with the same two-reply pattern as text and image.
        String msgUuid = "";
        if (conversationType == 4) {
            msgUuid = imService.broadcastSendMessage(0, Long.parseLong(conversationId), msgSendData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    body.put("conversationType", conversationType);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        } else {
            msgUuid = imService.sendMessage(conversationId, msgSendData, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    body.put("conversationType", conversationType);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        }
        // This placeholder is built as an IMMessage and passed through IMMessageToMap, unlike the
        // hand-built maps for text and image. It holds no content or ext, only type, sender and
        // uuid.
        IMMessage tempIMMessage = new IMMessage();
        tempIMMessage.createdAt = 0;
        tempIMMessage.msgType = msgType;
        tempIMMessage.sender = imService.getCurrentUid();
        tempIMMessage.uuid = msgUuid;
        HashMap body = new HashMap();
        Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(tempIMMessage);
        body.put("message", imMessageToMapResult);
        body.put("conversationId", conversationId);
        body.put("conversationType", conversationType);
        callBackToClient("sendMessage", "0", body);
    }

    /**
     * @功能: 重新发送消息
     */
    public void resendMessage(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String msgUuid = params.getString("msgUuid");
            // The result is answered under "sendMessage" and not "resendMessage", so the client
            // handles it like any send result. The body has no conversationType.
            imService.resendMessage(conversationId, msgUuid, new MsgOpListener() {
                @Override
                public void onResult(MsgOpResult result, IMMessage message) {
                    Map body = new HashMap();
                    body.put("conversationId", conversationId);
                    Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(message);
                    body.put("message", imMessageToMapResult);
                    if (result.resultCode == 0) {
                        callBackToClient("sendMessage", "0", body);
                    } else {
                        callBackToClient("sendMessage", "-1", body);
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("resendMessage", "-1", map);
        }
    }

    /**
     * @功能: 清除会话消息
     */
    public void clearConversationMsg(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            // A false success value is reported as "-1", just like an SDK failure.
            imService.clearConversationMsg(conversationId, new IMRequestListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        callBackToClient("clearConversationMsg", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("clearConversationMsg", "-1", Collections.emptyMap());
                    }
                }

                @Override
                public void onFailure(IMErrorInfo imErrorInfo) {
                    callBackToClient("clearConversationMsg", "-1", Collections.emptyMap());
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("clearConversationMsg", "-1", map);
        }
    }


    /**
     * @功能: 给群聊成员角色
     */
    public void setMemberRole(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            long userId = params.getLong("userId");
            int role = params.getInt("role");
            // role is passed to the SDK as it was sent. Success needs both status and code to be
            // 0, which is the same check every conversation setter below uses.
            imService.setMemberRole(conversationId, userId, role, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setMemberRole", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setMemberRole", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setMemberRole", "-1", map);
        }
    }

    /**
     * @功能: 设置群组禁言
     */
    public void setConversationMute(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            boolean mute = params.getBoolean("mute");
            // mute is a required boolean. A missing key is reported as a parameter error before
            // any SDK call.
            imService.setConversationMute(conversationId, mute, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationMute", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationMute", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationMute", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊名称
     */
    public void setConversationName(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String name = params.getString("name");
            // No ext map is passed with the new name. The updated conversation is not forwarded,
            // so the client gets only the result code.
            imService.setConversationName(conversationId, name, null, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationName", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationName", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationName", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊描述
     */
    public void setConversationDesc(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String desc = params.getString("desc");
            // Same pattern as setConversationName: the text is sent with no ext, and the reply
            // carries only "0" or "-1".
            imService.setConversationDesc(conversationId, desc, null, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationDesc", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationDesc", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationDesc", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊icon
     */
    public void setConversationIcon(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String icon = params.getString("icon");
            // The icon string is passed unchanged. The client receives only a status code.
            imService.setConversationIcon(conversationId, icon, null, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationIcon", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationIcon", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationIcon", "-1", map);
        }
    }

    /**
     * @功能: 修改群公告
     */
    public void setConversationNotice(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String notice = params.getString("notice");
            // Same pattern as the other setters: the notice goes to the SDK with no ext, and the
            // result is reduced to "0" or "-1".
            imService.setConversationNotice(conversationId, notice, null, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationNotice", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationNotice", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationNotice", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊中成员昵称
     */
    public void setMemberName(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            long userId = params.getLong("userId");
            String name = params.getString("name");
            // Sets the nickname of one member, identified by userId, within the given
            // conversation.
            imService.setMemberName(conversationId, userId, name, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setMemberName", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setMemberName", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setMemberName", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊扩展
     */
    public void setConversationLocalExt(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String localExtString = params.getString("localExt");
            // localExt arrives as a JSON object string and is parsed into a String-to-String map
            // before it goes to the SDK.
            LinkedTreeMap localExt = gson.fromJson(localExtString, new TypeToken<Map<String, String>>() {
            }.getType());
            imService.setConversationLocalExt(conversationId, localExt, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationLocalExt", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationLocalExt", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationLocalExt", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊CoreExt
     */
    public void setConversationCoreExt(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            // The key read here is "CoreExt" with a capital C, unlike the lower-case keys the
            // other methods read.
            String coreExtString = params.getString("CoreExt");
            LinkedTreeMap coreExt = gson.fromJson(coreExtString, new TypeToken<Map<String, String>>() {
            }.getType());
            imService.setConversationCoreExt(conversationId, coreExt, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationCoreExt", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationCoreExt", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationCoreExt", "-1", map);
        }
    }

    /**
     * @功能: 修改群聊SettingExt
     */
    public void setConversationSettingExt(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            // The key read here is "SettingExt" with a capital S. Its value must be a JSON object
            // string of string pairs.
            String settingExtString = params.getString("SettingExt");
            LinkedTreeMap settingExt = gson.fromJson(settingExtString, new TypeToken<Map<String, String>>() {
            }.getType());
            imService.setConversationSettingExt(conversationId, settingExt, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        callBackToClient("setConversationSettingExt", "0", Collections.emptyMap());
                    } else {
                        callBackToClient("setConversationSettingExt", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("setConversationSettingExt", "-1", map);
        }
    }

    /**
     * @功能: 获取群聊所有成员
     */
    public void getConversationMembers(String conversationId) {
        // This method takes the id directly instead of a JSONObject, so it has no parameter-error
        // reply. Each member is converted with IMMemberToMap and sent under "userList".
        imService.getConversationMembers(conversationId, new IMRequestListener<List<IMMember>>() {
            @Override
            public void onSuccess(List<IMMember> imMembers) {
                Map body = new HashMap();
                ArrayList userList = new ArrayList();
                for (IMMember imMember : imMembers) {
                    userList.add(ObjectConversionToMap.IMMemberToMap(imMember));
                }
                body.put("userList", userList);
                callBackToClient("getConversationMembers", "0", body);
            }

            @Override
            public void onFailure(IMErrorInfo imErrorInfo) {
                callBackToClient("getConversationMembers", "-1", Collections.emptyMap());
            }
        });
    }

    /**
     * @功能: 群聊中增加成员
     */
    public void addConversationMembers(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String userListString = params.getString("userList");
            ArrayList<Long> userList = gson.fromJson(userListString, new com.google.gson.reflect.TypeToken<ArrayList<Long>>() {
            }.getType());
            // Adds the parsed user ids with no ext. The members the SDK returns are sent under
            // "addUserList".
            imService.addMembers(conversationId, userList, null, new IMRequestListener<List<IMMember>>() {
                @Override
                public void onSuccess(List<IMMember> imMembers) {
                    Map body = new HashMap();
                    ArrayList userList = new ArrayList();
                    for (IMMember imMember : imMembers) {
                        userList.add(ObjectConversionToMap.IMMemberToMap(imMember));
                    }
                    body.put("addUserList", userList);
                    callBackToClient("addConversationMembers", "0", body);
                }

                @Override
                public void onFailure(IMErrorInfo imErrorInfo) {
                    callBackToClient("addConversationMembers", "-1", Collections.emptyMap());
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("addConversationMembers", "-1", map);
        }
    }

    /**
     * @功能: 群聊中删除成员
     */
    public void removeConversationMembers(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            String userListString = params.getString("userList");
            ArrayList<Long> userList = gson.fromJson(userListString, new com.google.gson.reflect.TypeToken<ArrayList<Long>>() {
            }.getType());
            // The members the SDK returns as removed are sent under "removeUserList".
            imService.removeMembers(conversationId, userList, null, new IMRequestListener<List<IMMember>>() {
                @Override
                public void onSuccess(List<IMMember> imMembers) {
                    Map body = new HashMap();
                    ArrayList userList = new ArrayList();
                    for (IMMember imMember : imMembers) {
                        userList.add(ObjectConversionToMap.IMMemberToMap(imMember));
                    }
                    body.put("removeUserList", userList);
                    callBackToClient("removeConversationMembers", "0", body);
                }

                @Override
                public void onFailure(IMErrorInfo imErrorInfo) {
                    callBackToClient("removeConversationMembers", "-1", Collections.emptyMap());
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("removeConversationMembers", "-1", map);
        }
    }

    /**
     * @功能: 解散群组
     */
    public void dissolveConversation(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            int conversationType = params.getInt("conversationType");
            // Clears the current id first. Type 2 leaves the chat room and marks it read, type 4
            // leaves the broadcast room, and other types skip both.
            currentConversationId = "";
            if (conversationType == 2) {
                imService.exitChatRoom(conversationId);
                imService.markRead(conversationId);
            } else if (conversationType == 4) {
                imService.exitBroadcastChatRoom(conversationId);
            }
            // The unread entry is removed, not zeroed, so it no longer counts toward the total.
            // The total itself is recomputed only at the next sendUnredeMessageCount call.
            unReadMessageCountMap.remove(conversationId);
            // The SDK call made here is leaveConversation. On success the client gets the same
            // leaveConversationResultPush as a server-side removal, and on failure it gets a
            // "dissolveConversation" "-1".
            imService.leaveConversation(conversationId, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        Map map = new HashMap();
                        map.put("conversationId", conversationId);
                        callBackToClient("leaveConversationResultPush", "0", map);
                    } else {
                        callBackToClient("dissolveConversation", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("dissolveConversation", "-1", map);
        }
    }

    /**
     * @功能: 离开群聊
     */
    public void leaveConversation(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            // Unlike dissolveConversation, this leaves the current id, the chat room and the
            // unread map untouched. Only the SDK result is reported.
            imService.leaveConversation(conversationId, new ConversationOpListener() {
                @Override
                public void onResult(ConversationOpResult result, IMConversation imConversation) {
                    if (result.status == 0 && result.code == 0) {
                        Map map = new HashMap();
                        map.put("conversationId", conversationId);
                        callBackToClient("leaveConversationResultPush", "0", map);
                    } else {
                        callBackToClient("leaveConversation", "-1", Collections.emptyMap());
                    }
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("leaveConversation", "-1", map);
        }
    }

    /**
     * @功能: 翻译语音消息
     */
    public void voiceTranslateText() {
        // The translation result or error is only logged, and nothing is sent to the client.
        voiceTranslateService.translate("voiceid", new IVoiceTranslateListener() {
            @Override
            public void onSuccess(String translateText) {
                Log.d(TAG, "voiceid--->" + translateText);
            }

            @Override
            public void onFail(GSDKError translateError) {
                Log.d(TAG, "code:" + translateError.getCode() + ",message:" + translateError.getMessage());
            }
        });
    }

    /**
     * @功能: 加入广播群组
     */
    public void addBroadcastChatRoom(JSONObject params) {
        try {
            // A missing conversationId is reported as "addBroadcastChatRoom" "-1". Otherwise the
            // work is the same as entering each room at login.
            enterBroadcastChatRoom(params.getString("conversationId"));
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("addBroadcastChatRoom", "-1", map);
        }
    }

    /**
     * @功能: 真正加入广播群组
     */
    public void enterBroadcastChatRoom(final String conversationId) {
        // -1 marks a room that has not yet received messages. sendUnredeMessageCount skips
        // negatives, so the mark does not affect the total badge.
        unReadMessageCountMap.put(conversationId, -1L);
        imService.enterBroadcastChatRoom(0, conversationId, new BroadcastMsgReceiver() {
            @Override
            public void onReceiveBroadcastMsg(IMMsgPageData imMsgPageData) {
                // The count is read before the batch is handled. Its value decides both the
                // filtering and the unreadCount sent with this push.
                Long unReadCount = unReadMessageCountMap.get(conversationId);
                if (imMsgPageData.messageList.size() > 0) {
                    ArrayList broadcastMessageList = new ArrayList();
                    //如果为第一次进入广播群，未读消息为-1。此时收到广播群消息，不需要增加未读消息。当未读消息为在线拉取到的未读消息个数
                    //当第二次进入广播群会话，未读消息为在线拉取到的个数。在没有关闭该会话之前，都不需要增加未读消息的个数
                    if (unReadCount == -1L) {
                        // The first batch after entering is forwarded whole, including this user's
                        // own messages, as the initial history.
                        broadcastMessageList.addAll(imMsgPageData.messageList);
                    } else {
                        for (IMMessage imMessage : imMsgPageData.messageList) {
                            // In later batches this user's own messages are dropped, because the
                            // send callbacks already delivered them.
                            if (imMessage.sender != imService.getCurrentUid()) {
                                broadcastMessageList.add(imMessage);
                            }
                        }
                    }

                    if (broadcastMessageList.size() > 0) {
                        // The push carries the count from before this batch, so the first batch
                        // arrives with -1.
                        Map map = ObjectConversionToMap.IMBroadcastMessageToMap(broadcastMessageList, unReadCount, conversationId);
                        callBackToClient("broadcastRecvMessagePush", "0", map);
                        // Example: the stored count is -1, so the first batch sets it to 0. With 2
                        // stored and 3 messages from others in a room that is not current, it
                        // becomes 5. In the current room it is reset to 0.
                        if (unReadCount != -1 && !currentConversationId.equals(conversationId)) {
                            unReadCount += broadcastMessageList.size();
                        } else {
                            unReadCount = 0L;
                        }
                        unReadMessageCountMap.put(conversationId, unReadCount);
                        sendUnredeMessageCount();
                    }

                    // The newest message of the page is the last list element. It becomes the
                    // shared broadcastChatLastMessage that enterChatRoom replays for type 4.
                    broadcastChatLastMessage = imMsgPageData.messageList.get(imMsgPageData.messageList.size() - 1);
                    // This push goes out for every non-empty page, even when all its messages were
                    // filtered out, and then carries the unchanged count.
                    Map result = ObjectConversionToMap.IMMessageConvertIMConversationMap(broadcastChatLastMessage, unReadCount, conversationId);
                    callBackToClient("conversationUpdatePush", "0", result);
                }
            }

            @Override
            public void onDeleteBroadcastMsg(String s, long l) {

            }
        });
    }

    /**
     * @param conversationId 该会话id
     * @功能: 第一次模拟登录，没有得到该会话，本地进入这个会话拉取该群会话
     */
    private void enterAllianceChatRoom(final String conversationId) {
        // Enters the room only to receive its recent messages once. After the first non-empty
        // callback they are all forwarded and the room is exited. Callbacks with no added messages
        // leave the room entered.
        imService.enterChatRoom(conversationId, new IIMSimpleMessageObserver() {
            @Override
            public void onMessageListChange(String conversationId, int messageListChangeType, @Nullable List<String> addedMessages, @Nullable List<String> updatedMessages) {
                Log.d(TAG, "===onMessageListChange:回调进联盟群 ");
                List<Map> messageMapList = new ArrayList<>();
                if (addedMessages.size() > 0) {
                    for (String messageUuid : addedMessages) {
                        IMMessage imMessage = imService.getLoadMessage(conversationId, messageUuid);
                        Map imMessageToMapResult = ObjectConversionToMap.IMMessageToMap(imMessage);
                        messageMapList.add(imMessageToMapResult);
                    }
                    if (messageMapList.size() > 0) {
                        Map callBackMap = new HashMap();
                        callBackMap.put("conversationId", conversationId);
                        callBackMap.put("messageList", messageMapList);
                        callBackToClient("newMessage", "0", callBackMap);
                    }
                    imService.exitChatRoom(conversationId);
                }
            }

            @Override
            public void onMessageUpdate(String conversationId, String uuid) {
            }
        });
    }

    /**
     * @功能: 链接是否处于connected状态
     */
    public void isWebSocketConnected() {
        Map map = new HashMap();
        // Reads the SDK's connection flag at the moment of the call and always answers "0" with
        // it.
        map.put("webSocketConnected", imService.isWebSocketConnected());
        callBackToClient("isWebSocketConnected", "0", map);
    }

    /**
     * @功能: 强制拉取一个会话
     */
    public void getConversationAsync(JSONObject params) {
        try {
            String conversationId = params.getString("conversationId");
            int conversationType = params.getInt("conversationType");
            // The SDK's unread count is stored as it is. Unlike onConversationUpdate, this path
            // does not force 0 for the conversation currently open.
            imService.getConversationAsync(0, conversationId, conversationType, new IMRequestListener<IMConversation>() {
                @Override
                public void onSuccess(IMConversation imConversation) {
                    unReadMessageCountMap.put(conversationId, imConversation.unreadCount);
                    Map map = ObjectConversionToMap.IMConversationToMap(imConversation, imConversation.unreadCount);
                    callBackToClient("conversationUpdatePush", "0", map);
                    //调用该方法和接收消息返回的Seq不一致，需要更新总未读消息数
                    sendUnredeMessageCount();
                }

                @Override
                public void onFailure(IMErrorInfo imErrorInfo) {
                    callBackToClient("conversationUpdatePush", "-1", Collections.emptyMap());
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("message", "parameter error");
            callBackToClient("getConversationAsync", "-1", map);
        }
    }

    /**
     * @功能: 批量拉取用户数
     */
    public void getBroadcastGroupUserCount() {
        // Asks for the user count of one type-4 conversation, identified by the literal short id
        // below. The count is only logged, and only when the first returned entry has that same
        // id.
        ArrayList<IMConversationUserCount> conversationUserCountList = new ArrayList<>();
        IMConversationUserCount imConversationUserCount = new IMConversationUserCount();
        imConversationUserCount.conversationShortId = 6932701579808243984L;
        imConversationUserCount.conversationType = 4;
        conversationUserCountList.add(imConversationUserCount);
        imService.getUserCount(0, conversationUserCountList, new IMRequestListener<List<IMConversationUserCount>>() {
            @Override
            public void onSuccess(List<IMConversationUserCount> imConversationUserCounts) {
                IMConversationUserCount tempImConversationUserCount = imConversationUserCounts.get(0);
                if (tempImConversationUserCount.conversationShortId == 6932701579808243984L) {
                    Log.d(TAG, "getBroadcastGroupUserCount当前在线玩家人数:" + tempImConversationUserCount.count);
                }
            }

            @Override
            public void onFailure(IMErrorInfo imErrorInfo) {
            }
        });
    }


    /**
     * Gets an RTC token from a backend by HTTP POST and answers the client with it.
     */
    public void getRtcToken(JSONObject params) {
        try {
            Long userId = params.getLong("userId");
            String roomId = params.optString("roomId");
            String roomName = params.optString("roomName");
            RequestBody body;
            // roomId takes priority over roomName. optString gives "" for missing keys, so when
            // both are absent the client gets "-1" and no request is made.
            if (!roomId.equals("")) {
                body = new FormBody.Builder()
                        .add("gameUserId", String.valueOf(userId))
                        .add("roomId", roomId)
                        .build();
            } else if (!roomName.equals("")) {
                body = new FormBody.Builder()
                        .add("gameUserId", String.valueOf(userId))
                        .add("roomName", roomName)
                        .build();
            } else {
                Log.d(TAG, "getRtcToken: parameters are missing");
                callBackToClient("getRtcToken", "-1", Collections.emptyMap());
                return;
            }
            // The URL comes from ByteDanceWrapper. Both callbacks run on OkHttp's thread, so
            // callBackToClient is called from there.
            post(ByteDanceWrapper.getInstance().getRtcTokenUrl(), body, new AsynchronousCallBack() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject tempResult = (JSONObject) result;
                    // The check is a substring test on the whole JSON text, so the key name
                    // appearing anywhere counts. Only then are rtcToken and roomId sent, with ""
                    // for either one that is missing.
                    if (tempResult.toString().contains("rtcToken")) {
                        Map map = new HashMap();
                        map.put("rtcToken", tempResult.optString("rtcToken"));
                        map.put("roomId", tempResult.optString("roomId"));
                        callBackToClient("getRtcToken", "0", map);
                    }
                }
                @Override
                public void onFail(Object error) {
                    Log.d(TAG, "onFail:get rtcToken failed");
                    callBackToClient("getRtcToken", "-1", Collections.emptyMap());
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            // This catch uses the key "erro" instead of the "message" key that the other methods
            // use.
            map.put("erro", "Parameter error");
            callBackToClient("getRtcToken", "-1", map);
        }
    }

    public void enterRtcRoom(JSONObject params) {
        try {
            Long userId = params.getLong("userId");
            String roomId = params.getString("roomId");
            String rtcToken = params.getString("rtcToken");
            // Every outcome of the join is reported under "enterRtcRoom": "0" when joined, "-1" on
            // error, "1" when another user joins, and "2" when this user leaves the channel.
            rtcService.joinRoom((Activity) mContext, roomId, String.valueOf(userId), rtcToken, new AudioCallback() {
                @Override
                public void onSuccess(@Nullable AudioResult audioResult) {
                    Log.d(TAG, "onSuccess:" + audioResult.getUid() + "加入房间成功 ");
                    callBackToClient("enterRtcRoom", "0", Collections.emptyMap());
                }

                @Override
                public void onError(GSDKError gsdkError) {
                    Log.d(TAG, "onError:加入房间失败:code" + gsdkError.getCode() + "  原因:" + gsdkError.getMessage());
                    callBackToClient("enterRtcRoom", "-1", Collections.emptyMap());
                }


                @Override
                public void onUserJoined(String uid, int elapsed) {
                    // The superclass handler runs before the client is notified.
                    super.onUserJoined(uid, elapsed);
                    Log.d(TAG, "其他用户加入房间: " + uid);
                    callBackToClient("enterRtcRoom", "1", Collections.emptyMap());
                }

                @Override
                public void onLeaveChannel() {
                    super.onLeaveChannel();
                    Log.d(TAG, "离开房间");
                    callBackToClient("enterRtcRoom", "2", Collections.emptyMap());
                }
            });
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("erro", "Parameter error");
            callBackToClient("enterRtcRoom", "-1", map);
        }
    }

    public void exitRtcRoom() {
        // No reply is sent here. Code "2" reaches the client only through the join callback's
        // onLeaveChannel.
        rtcService.leaveRoom();
    }

    /**
     * Sends a form POST asynchronously on a new OkHttpClient for each call. The caller's onSuccess
     * gets a JSONObject. onFail gets an IOException, a JSONException or the HTTP status code as an
     * Integer.
     */
    public void post(String url, RequestBody requestBody, final AsynchronousCallBack callBack) {
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "PostFailure:" + e.getMessage());
                callBack.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses and bodies that are not valid JSON call onFail. OkHttp runs
                // both callbacks on its own dispatcher thread, not the main thread.
                if (response.isSuccessful()) {
                    try {
                        // body().string() reads the whole response and closes it, so this path
                        // needs no explicit close.
                        JSONObject json = new JSONObject(response.body().string());
                        // 响应中含有token，不输出响应内容
                        Log.d(TAG, "Post::: response received");
                        callBack.onSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onFail(e);
                    }
                } else {
                    // On a non-2xx status the body is never read, so it is closed here to release
                    // the connection.
                    response.close();
                    callBack.onFail(response.code());
                }
            }
        });
    }

    /**
     * @功能: 结果回调
     */
    public void callBackToClient(String functionName, String code, Map params) {
        // Wraps each result as JSON. Example: ("exitChatRoom", "0", empty map) sends
        // {"functionName":"exitChatRoom"} with code "0", because params is only added when it is
        // not empty.
        Gson gson = new Gson();
        Map customResultMap = new HashMap<>();
        customResultMap.put("functionName", functionName);
        if (!params.isEmpty()) {
            customResultMap.put("params", params);
        }
        String customResultString = gson.toJson(customResultMap);
        // Every reply goes through the same "sdkcmd_call_custom_func" command. The client tells
        // results apart by functionName and by the separate code string.
        PlatformUtil.cmdRespon("sdkcmd_call_custom_func", code, customResultString);
    }

}
