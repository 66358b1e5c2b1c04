/*
 * Deletes friends by user id. requestDeleteFriend stores the ids in uids before sending the
 * request. onResult later reports those stored ids on success, or passes the response to
 * notifyFailure otherwise. A second call on the same task overwrites uids, which changes what a
 * pending reply reports.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.DeleteFriendRequestBody
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.RequestBody

class DeleteFriendTask(listener: Callback2<List<Long>>, @JvmField val requestCode: Int) :
    BaseImHandler<List<Long>>(IMCMD.DELETE_FRIEND.value, listener) {

    @JvmField
    var uids: List<Long> = emptyList()

    override fun onResult(item: ImResponse, key: Runnable?) {
        if (isSuccess(item)) {
            // the response carries no payload, so the requested ids are reported back
            notifySuccess(uids)
        } else {
            notifyFailure(item)
        }
    }

    fun requestDeleteFriend(uids: List<Long>) {
        this.uids = uids
        val body = DeleteFriendRequestBody.Builder().user_id(uids).build()
        sendRequest(RequestBody.Builder().delete_friend_body(body).build(), requestCode)
    }

    override fun isSuccess(item: ImResponse?): Boolean {
        // Success needs a non-null delete_friend_body even though its contents are never read, so
        // a successful reply without that body counts as failure.
        return item != null && item.isSuccessful() && item.getResponse()?.body?.delete_friend_body != null
    }

    override fun isCacheable(): Boolean {
        return true
    }
}
