/*
 * Fetches the friend-apply list. requestFriendApplyList wraps the caller's body in a RequestBody
 * and sends it with requestCode. onResult then passes the reply's get_friend_apply_list_body to
 * the listener on success, or the whole response to notifyFailure.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.GetFriendApplyListRequestBody
import com.bytedance.im.core.proto.GetFriendApplyListResponseBody
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.RequestBody

class GetFriendApplyListTask(
    listener: Callback2<GetFriendApplyListResponseBody>,
    @JvmField val requestCode: Int
) : BaseImHandler<GetFriendApplyListResponseBody>(
    IMCMD.GET_FRIEND_APPLY_LIST.value, listener
) {
    override fun onResult(item: ImResponse, key: Runnable?) {
        if (isSuccess(item)) {
            val body = item.getResponse()?.body?.get_friend_apply_list_body
            notifySuccess(body)
        } else {
            notifyFailure(item)
        }
    }

    fun requestFriendApplyList(requestBody: GetFriendApplyListRequestBody) {
        val body = RequestBody.Builder().get_friend_apply_list_body(requestBody).build()
        sendRequest(body, requestCode)
    }

    override fun isSuccess(item: ImResponse?): Boolean {
        // A reply marked successful but lacking the apply-list body is treated as failure, so
        // notifySuccess in onResult never receives a null body.
        return item != null && item.isSuccessful() && item.getResponse()?.body?.get_friend_apply_list_body != null
    }


    override fun isCacheable(): Boolean {
        return true
    }
}
