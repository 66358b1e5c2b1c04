/*
 * Adapts the core friend service to the IM API. Friend notifications from FriendManager are
 * forwarded to registered IIMFriendObserver instances, and each request method becomes a
 * FriendManager call whose proto response is converted to an IM model for an IMRequestListener.
 * The singleton registers itself with FriendManager.instance when it is built, so the notify
 * methods are wired up by the first getInstance call. Every request method has the same shape:
 * onSuccess gets the converted result, and an ApiError becomes IMErrorInfo through
 * ConversationConverter. Any Throwable thrown while issuing the call is logged and reported
 * through notifyFailure. The static convert methods map proto fields and turn missing numbers into
 * 0.
 */
package gsdk.impl.im.DEFAULT;

import android.util.Log;

import com.bytedance.im.core.proto.ApplyUserInfo;
import com.bytedance.im.core.proto.FriendUserInfo;
import com.bytedance.im.core.proto.GetFriendApplyListResponseBody;
import com.bytedance.im.core.proto.GetFriendListResponseBody;
import com.bytedance.im.core.proto.GetFriendReceiveApplyListResponseBody;
import com.bytedance.im.core.proto.NewFriendMessageNotify;
import com.bytedance.im.core.proto.Profile;
import com.bytedance.im.core.proto.ReplyFriendApplyResponseBody;
import com.bytedance.im.core.proto.SendFriendApplyResponseBody;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendApplyListResult;
import com.bytedance.ttgame.module.im.api.model.IMFriendInfo;
import com.bytedance.ttgame.module.im.api.model.IMFriendListResult;
import com.bytedance.ttgame.module.im.api.observer.IIMFriendObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

public class FriendManager2 implements FriendObserver {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * manager.
     */
    public static volatile FriendManager2 instance;
    /**
     * Copy-on-write, so observers can be added or removed, even from inside a callback, while a
     * notification loop runs over a snapshot.
     */
    public Set<IIMFriendObserver> friendObservers = new CopyOnWriteArraySet<>();

    public FriendManager2() {
        // Registering with FriendManager here means that building the singleton is also what
        // subscribes it to friend notifications.
        FriendManager.instance.addObserver(this);
    }

    public static FriendManager2 getInstance() {
        if (instance == null) {
            synchronized (FriendManager2.class) {
                if (instance == null) {
                    instance = new FriendManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Null listeners are ignored, and the set holds at most one entry per listener.
     */
    public void addObserver(IIMFriendObserver listener) {
        if (listener != null) {
            friendObservers.add(listener);
        }
    }

    public void removeObserver(IIMFriendObserver listener) {
        if (listener != null) {
            friendObservers.remove(listener);
        }
    }

    @Override
    public void notifyFriendAdded(int requestId, @NotNull NewFriendMessageNotify messageNotify) {
        // Notifications without a sender id are dropped before any observer is called. The two
        // notify methods below use the same guard.
        if (messageNotify.from_id == null) { //对方的id
            return;
        }

        // Each observer receives the request id, sender id and ext unchanged.
        for (IIMFriendObserver id : friendObservers) {
            if (null != id) {
                id.onAddFriend(requestId, messageNotify.from_id, messageNotify.ext);
            }
        }
    }

    @Override
    public void notifyFriendDeleted(int requestId, @NotNull NewFriendMessageNotify messageNotify) {
        if (messageNotify.from_id == null) { //对方的id
            return;
        }
        for (IIMFriendObserver id : friendObservers) {
            if (null != id) {
                id.onDeleteFriend(requestId, messageNotify.from_id, messageNotify.ext);
            }
        }
    }

    @Override
    public void notifyFriendApplyReceived(int requestId, @NotNull NewFriendMessageNotify messageNotify) {
        if (messageNotify.from_id == null) { //对方的id
            return;
        }

        for (IIMFriendObserver id : friendObservers) {
            if (null != id) {
                id.onReceiveFriendApply(requestId, messageNotify.from_id, messageNotify.ext);
            }
        }
    }

    /**
     * useCache and requestId are passed straight to getProfile. A null Profile reaches the
     * callback as null through convertProfile.
     */
    public void fetchUserInfo(int requestId, long uid, boolean useCache, IMRequestListener<IMDetailUserInfo> callback) {
        try {
            FriendManager.instance.getProfile(uid, new Callback2<Profile>() {
                @Override
                public void onSuccess(Profile result) {
                    if (callback != null) {
                        callback.onSuccess(convertProfile(result));
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, useCache, requestId);
        } catch (Throwable e) {
            // Catches only failures thrown synchronously while starting the request. Errors
            // reported later come through onFailure instead.
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * The delivered list matches the returned profiles one to one, including null entries, because
     * convertProfiles maps each element.
     */
    public void fetchUserInfoList(int requestId, List<Long> uidList, IMRequestListener<List<IMDetailUserInfo>> callback) {
        try {
            FriendManager.instance.getProfiles(uidList, new Callback2<List<Profile>>() {
                @Override
                public void onSuccess(List<Profile> result) {
                    if (callback != null) {
                        callback.onSuccess(convertProfiles(result));
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    public void fetchUsersByKeyword(int requestId, String keyword, IMRequestListener<List<IMDetailUserInfo>> callback) {
        try {
            FriendManager.instance.getProfilesByKey(keyword, new Callback2<List<Profile>>() {
                @Override
                public void onSuccess(List<Profile> result) {
                    if (callback != null) {
                        callback.onSuccess(convertProfiles(result));
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * Issues the request through FriendManager.deleteFriends and passes its List<Long> result
     * through without conversion.
     */
    public void filterFriendIds(int requestId, List<Long> uidList, IMRequestListener<List<Long>> callback) {
        try {
            FriendManager.instance.deleteFriends(uidList, new Callback2<List<Long>>() {
                @Override
                public void onSuccess(List<Long> result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * The cursor, timestamp and shouldPull arguments are passed through untouched. The caller
     * pages by feeding nextCursor from the result into the next call.
     */
    public void fetchFriendList(int requestId, long lastCursor, long lastMinApplyTimestampSecond, boolean shouldPull, IMRequestListener<IMFriendListResult> callback) {
        try {
            FriendManager.instance.getFriendList(lastCursor, lastMinApplyTimestampSecond, shouldPull, new Callback2<GetFriendListResponseBody>() {
                @Override
                public void onSuccess(GetFriendListResponseBody result) {
                    // A null response body reaches onSuccess as a null result, not as a failure.
                    IMFriendListResult friendListResult = null;
                    if (result != null) {
                        friendListResult = new IMFriendListResult();
                        // Missing proto fields get defaults here. A null has_more gives false, and
                        // a null next_cursor or total_count gives 0. For example, a body holding
                        // only user_list reads as a final page with cursor 0 and count 0.
                        friendListResult.hasMore = result.has_more != null && result.has_more;
                        friendListResult.nextCursor = result.next_cursor == null ? 0 : result.next_cursor;
                        friendListResult.totalCount = result.total_count == null ? 0 : result.total_count;
                        friendListResult.friendList = convertFriendUsers(result.user_list);
                    }
                    if (callback != null) {
                        callback.onSuccess(friendListResult);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    public void fetchFriendApplyList(int requestId, long lastCursor, long lastMinApplyTimestampSecond, boolean shouldPull, int client_type, IMRequestListener<IMFriendApplyListResult> callback) {
        try {
            FriendManager.instance.getFriendApplyList(lastCursor, lastMinApplyTimestampSecond, shouldPull, client_type, new Callback2<GetFriendApplyListResponseBody>() {
                @Override
                public void onSuccess(GetFriendApplyListResponseBody result) {
                    IMFriendApplyListResult friendListResult = null;
                    if (result != null) {
                        friendListResult = new IMFriendApplyListResult();
                        friendListResult.hasMore = result.has_more != null && result.has_more;
                        friendListResult.nextCursor = result.next_cursor == null ? 0 : result.next_cursor;
                        friendListResult.totalCount = result.total_count == null ? 0 : result.total_count;
                        friendListResult.applyList = convertApplyUsers(result.user_list);
                    }
                    if (callback != null) {
                        callback.onSuccess(friendListResult);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * Uses the same mapping as fetchFriendApplyList but calls the received-apply request. Both
     * fill applyList through convertApplyUsers.
     */
    public void fetchReceivedApplyList(int requestId, long lastCursor, long lastMinApplyTimestampSecond, boolean shouldPull, int client_type, IMRequestListener<IMFriendApplyListResult> callback) {
        try {
            FriendManager.instance.getFriendReceiveApplyList(lastCursor, lastMinApplyTimestampSecond, shouldPull, client_type, new Callback2<GetFriendReceiveApplyListResponseBody>() {
                @Override
                public void onSuccess(GetFriendReceiveApplyListResponseBody result) {
                    IMFriendApplyListResult friendListResult = null;
                    if (result != null) {
                        friendListResult = new IMFriendApplyListResult();
                        friendListResult.hasMore = result.has_more != null && result.has_more;
                        friendListResult.nextCursor = result.next_cursor == null ? 0 : result.next_cursor;
                        friendListResult.totalCount = result.total_count == null ? 0 : result.total_count;
                        friendListResult.applyList = convertApplyUsers(result.user_list);
                    }
                    if (callback != null) {
                        callback.onSuccess(friendListResult);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * A null bizAttribute is replaced by an empty map, so FriendManager always receives a map.
     */
    public void sendFriendApply(int requestId, long uid, Map<String, String> bizAttribute, IMRequestListener<IMErrorInfo> callback) {
        try {
            if (bizAttribute == null) {
                bizAttribute = new HashMap<>();
            }
            FriendManager.instance.sendFriendApply(uid, bizAttribute, new Callback2<SendFriendApplyResponseBody>() {
                @Override
                public void onSuccess(SendFriendApplyResponseBody result) {
                    IMErrorInfo errorInfo = null;
                    if (result != null) {
                        int errorCode = 0;
                        // Maps the server status to an error code: 0 stays 0, and 1 to 4 become
                        // -171009 to -171012, so status 2 gives -171010. Any other status falls
                        // through with code 0, while the status field still keeps the raw value.
                        int status = result.status == null ? 0 : result.status;
                        switch (status) {
                            case 0:
                                errorCode = 0;
                                break;
                            case 1:
                                errorCode = -171009;
                                break;
                            case 2:
                                errorCode = -171010;
                                break;
                            case 3:
                                errorCode = -171011;
                                break;
                            case 4:
                                errorCode = -171012;
                                break;
                        }
                        // The request itself succeeded, so this outcome goes to onSuccess even
                        // when code is non-zero, and callers must check code or status. A null
                        // body gives onSuccess(null).
                        errorInfo = new IMErrorInfo();
                        errorInfo.code = errorCode;
                        errorInfo.status = status;
                        errorInfo.checkCode = result.check_code == null ? 0 : result.check_code;
                        errorInfo.checkMsg = result.check_message;
                    }
                    if (callback != null) {
                        callback.onSuccess(errorInfo);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * The response body is ignored and any success is reported as true. Inside onSuccess, the
     * parameter name result shadows the int argument.
     */
    public void replyFriendApply(int requestId, List<Long> uidList, int result, Map<String, String> bizAttribute, IMRequestListener<Boolean> callback) {
        try {
            if (bizAttribute == null) {
                bizAttribute = new HashMap<>();
            }
            FriendManager.instance.replyFriendApply(uidList, result, bizAttribute, new Callback2<ReplyFriendApplyResponseBody>() {
                @Override
                public void onSuccess(ReplyFriendApplyResponseBody result) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    if (callback != null) {
                        callback.onFailure(ConversationConverter.toIMErrorInfo(error));
                    }
                }
            }, requestId);
        } catch (Throwable e) {
            ImLogger.logError(e);
            notifyFailure(callback, e);
        }
    }

    /**
     * Builds the fallback error used by every catch block: a fixed code of -179999, with the stack
     * trace text in extraInfo. It does nothing when there is no callback.
     */
    private void notifyFailure(IMRequestListener callback, Throwable e) {
        if (callback != null) {
            IMErrorInfo errorInfo = new IMErrorInfo();
            errorInfo.code = -179999;
            if (e != null) {
                errorInfo.extraInfo = Log.getStackTraceString(e);
            }
            callback.onFailure(errorInfo);
        }
    }

    /**
     * Returns null for a null profile. A missing uid becomes 0, and the other fields are passed as
     * they are, nulls included.
     */
    public static IMDetailUserInfo convertProfile(Profile profile) {
        if (profile == null) {
            return null;
        }
        IMDetailUserInfo imDetailUserInfo = new IMDetailUserInfo(profile.uid == null ? 0L : profile.uid, profile.nick_name,
                profile.protrait, profile.basic_ext_info, profile.detail_ext_info);
        return imDetailUserInfo;
    }

    /**
     * A null list gives null and an empty list gives an empty list. Null entries become null
     * elements, so the sizes always match.
     */
    public static List<IMDetailUserInfo> convertProfiles(List<Profile> profiles) {
        if (profiles == null) {
            return null;
        }

        List<IMDetailUserInfo> list = new ArrayList<>();
        for (Profile profile : profiles) {
            list.add(convertProfile(profile));
        }
        return list;
    }

    /**
     * Unlike convertProfiles, this skips null entries, so the result can be shorter than the
     * input. A missing apply time, status or user id becomes 0.
     */
    public static List<IMFriendApplyInfo> convertApplyUsers(List<ApplyUserInfo> userList) {
        if (userList == null) {
            return null;
        }
        List<IMFriendApplyInfo> list = new ArrayList<>();
        for (ApplyUserInfo applyUser : userList) {
            if (applyUser == null) {
                continue;
            }
            IMFriendApplyInfo imApplyUserInfo = new IMFriendApplyInfo();
            imApplyUserInfo.applyTimeSecond = applyUser.apply_time_second == null ? 0 : applyUser.apply_time_second;
            imApplyUserInfo.applyStatus = applyUser.status == null ? 0 : applyUser.status;
            imApplyUserInfo.uid = applyUser.user_id == null ? 0 : applyUser.user_id;
            imApplyUserInfo.ext = applyUser.ext;
            imApplyUserInfo.userInfo = convertProfile(applyUser.profile);
            list.add(imApplyUserInfo);
        }
        return list;
    }

    /**
     * Builds IMFriendApplyInfo objects and adds them to the IMFriendInfo list, skipping null
     * entries. Only apply time, uid, ext and profile are copied; applyStatus is not set.
     */
    public static List<IMFriendInfo> convertFriendUsers(List<FriendUserInfo> userList) {
        if (userList == null) {
            return null;
        }
        List<IMFriendInfo> list = new ArrayList<>();
        for (FriendUserInfo applyUser : userList) {
            if (applyUser == null) {
                continue;
            }
            IMFriendApplyInfo imApplyUserInfo = new IMFriendApplyInfo();
            imApplyUserInfo.applyTimeSecond = applyUser.apply_time_second == null ? 0 : applyUser.apply_time_second;
            imApplyUserInfo.uid = applyUser.user_id == null ? 0 : applyUser.user_id;
            imApplyUserInfo.ext = applyUser.ext;
            imApplyUserInfo.userInfo = convertProfile(applyUser.profile);
            list.add(imApplyUserInfo);
        }
        return list;
    }
}
