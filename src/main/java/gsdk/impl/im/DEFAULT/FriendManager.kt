/*
 * This is the entry point for friend and profile requests. Each request method builds a new task
 * or request object for that one call and gives it the listener and request code, so replies go to
 * that object and not back through FriendManager. Overloads taking cursor, limit and flags only
 * build the protobuf body and delegate to the overload that takes a built body. Friend
 * notifications arrive the other way: the factory registered in init creates a
 * NewFriendMessageHandler, which calls dispatchNewFriendMessage to reach every observer.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.FriendMessageType
import com.bytedance.im.core.proto.GetFriendApplyListRequestBody
import com.bytedance.im.core.proto.GetFriendApplyListResponseBody
import com.bytedance.im.core.proto.GetFriendListRequestBody
import com.bytedance.im.core.proto.GetFriendListResponseBody
import com.bytedance.im.core.proto.GetFriendReceiveApplyListRequestBody
import com.bytedance.im.core.proto.GetFriendReceiveApplyListResponseBody
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.NewFriendMessageNotify
import com.bytedance.im.core.proto.Profile
import com.bytedance.im.core.proto.ReplyFriendApplyRequestBody
import com.bytedance.im.core.proto.ReplyFriendApplyResponseBody
import com.bytedance.im.core.proto.SendFriendApplyRequestBody
import com.bytedance.im.core.proto.SendFriendApplyResponseBody

object FriendManager {

    /**
     * Exposes the object itself as a static field so Java callers can write
     * FriendManager.instance; it is the same object as FriendManager.
     */
    @JvmField
    val instance = this

    @JvmField
    var observers = arrayListOf<FriendObserver>()
    /**
     * There is no duplicate check, so an observer added twice is called twice for each
     * notification; nothing here removes observers.
     */
    fun addObserver(observer: FriendObserver) {
        observers.add(observer)
    }

    /**
     * Forwards a friend notification to every observer according to its message type.
     */
    fun dispatchNewFriendMessage(requestCode: Int, messageNotify: NewFriendMessageNotify) {
        // A notification without a message type is dropped before any observer sees it.
        val messageType = messageNotify.message_type ?: return
        // Observers are called in the order they were added. Types other than SendApply,
        // DeleteFriend and AddFriend reach no callback. An exception from one observer ends the
        // loop, so later observers miss that message; NewFriendMessageHandler catches the
        // exception and prints it.
        observers.forEach {
            when (messageType) {
                FriendMessageType.SendApply -> {
                    it.onSendApply(requestCode, messageNotify)
                }
                FriendMessageType.DeleteFriend -> {
                    it.onDeleteFriend(requestCode, messageNotify)
                }
                FriendMessageType.AddFriend -> {
                    it.onAddFriend(requestCode, messageNotify)
                }
                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Kotlin runs this block on the first access to FriendManager, so the factory is registered
     * only from that point on.
     */
    init {
        CommandRouter.registerHandlerFactory(object : CommandRouter.HandlerFactory {
            override fun createHandler(imcmd: IMCMD, imResponse: ImResponse): BaseImHandler<Any>? {
                return when (imcmd) {
                    // Only the new-friend notification gets a handler; this factory returns null
                    // for every other command.
                    IMCMD.NEW_FRIEND_MSG_NOTIFY -> {
                        NewFriendMessageHandler()
                    }
                    else -> null
                }
            }
        })
    }

    /**
     * 查询指定uid的用户信息
     */
    fun getProfile(
        uid: Long,
        listener: Callback2<Profile>,
        fromSource: Boolean?,
        requestCode: Int
    ) {
        // Each call gets a new task, so separate requests share no state; fromSource is passed
        // through unchanged, null included.
        val task = ProfileGetInfoTask(listener, requestCode = requestCode)
        task.requestProfile(uid, fromSource)
    }

    /**
     * 批量查询用户信息
     */
    fun getProfiles(
        uidList: List<Long>,
        listener: Callback2<List<Profile>>,
        requestCode: Int
    ) {
        val task = ProfileBatchGetInfoTask(listener, requestCode = requestCode)
        task.requestProfiles(uidList)
    }

    /**
     * 搜索用户
     */
    fun getProfilesByKey(
        key: String,
        listener: Callback2<List<Profile>>,
        requestCode: Int
    ) {
        // ProfileSearchRequest names its parameter requestId, but it receives the same request
        // code.
        val request = ProfileSearchRequest(listener, requestId = requestCode)
        request.searchProfile(key)
    }


    fun deleteFriends(
        uidList: List<Long>,
        listener: Callback2<List<Long>>,
        requestCode: Int
    ) {
        // On success the listener receives this same uidList back, not a list from the server.
        val request = DeleteFriendTask(listener, requestCode = requestCode)
        request.requestDeleteFriend(uidList)
    }

    fun getFriendList(
        cursor: Long,
        limit: Long,
        getTotalCount: Boolean,
        listener: Callback2<GetFriendListResponseBody>,
        requestCode: Int
    ) {
        // The body holds only the three given values; for example, cursor 0, limit 20 and
        // getTotalCount true are sent exactly as 0, 20 and true.
        val body = GetFriendListRequestBody.Builder()
            .cursor(cursor)
            .limit(limit)
            .get_total_count(getTotalCount)
            .build()
        getFriendList(body, listener, requestCode)
    }

    fun getFriendList(
        request: GetFriendListRequestBody,
        listener: Callback2<GetFriendListResponseBody>,
        requestCode: Int
    ) {
        val task = GetFriendListTask(listener, requestCode = requestCode)
        task.requestFriendList(request)
    }

    fun getFriendApplyList(
        cursor: Long,
        limit: Long,
        getTotalCount: Boolean,
        status: Int,
        listener: Callback2<GetFriendApplyListResponseBody>,
        requestCode: Int
    ) {
        // Same fields as the friend-list body plus status, which is forwarded as a raw Int with no
        // range check here.
        val body = GetFriendApplyListRequestBody.Builder().cursor(cursor).limit(limit)
            .get_total_count(getTotalCount)
            .status(status)
            .build()
        getFriendApplyList(body, listener, requestCode)
    }

    fun getFriendApplyList(
        request: GetFriendApplyListRequestBody,
        listener: Callback2<GetFriendApplyListResponseBody>,
        requestCode: Int
    ) {
        val task = GetFriendApplyListTask(listener, requestCode = requestCode)
        task.requestFriendApplyList(request)
    }

    fun getFriendReceiveApplyList(
        cursor: Long,
        limit: Long,
        getTotalCount: Boolean,
        status: Int,
        listener: Callback2<GetFriendReceiveApplyListResponseBody>,
        requestCode: Int
    ) {
        val body = GetFriendReceiveApplyListRequestBody.Builder().cursor(cursor).limit(limit)
            .get_total_count(getTotalCount)
            .status(status)
            .build()
        getFriendReceiveApplyList(body, listener, requestCode)
    }

    fun getFriendReceiveApplyList(
        request: GetFriendReceiveApplyListRequestBody,
        listener: Callback2<GetFriendReceiveApplyListResponseBody>,
        requestCode: Int
    ) {
        val task = GetFriendReceiveApplyListTask(listener, requestCode = requestCode)
        task.requestFriendReceiveApplyList(request)
    }

    fun sendFriendApply(
        uid: Long,
        ext: Map<String, String>,
        listener: Callback2<SendFriendApplyResponseBody>,
        requestCode: Int
    ) {
        val request = SendFriendApplyRequest(listener, requestId = requestCode)
        val body = SendFriendApplyRequestBody.Builder().user_id(uid).ext(ext).build()
        request.sendFriendApply(body)
    }

    fun replyFriendApply(
        uidList: List<Long>,
        attitude: Int,
        ext: Map<String, String>,
        listener: Callback2<ReplyFriendApplyResponseBody>,
        requestCode: Int
    ) {
        val request = ReplyFriendApplyRequest(listener, requestId = requestCode)
        // attitude and ext are forwarded as given, and the single attitude applies to every uid in
        // uidList.
        val body = ReplyFriendApplyRequestBody.Builder().user_id(uidList).attitude(attitude).ext(ext).build()
        request.replyFriendApply(body)
    }

}
