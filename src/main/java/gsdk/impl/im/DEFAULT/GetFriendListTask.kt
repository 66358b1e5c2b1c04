/*
 * Fetches one page of the friend list. requestFriendList wraps the caller's body in a RequestBody
 * and sends it with requestCode. onResult hands the reply's get_friend_list_body to the listener
 * when isSuccess holds, and otherwise hands the whole response to notifyFailure.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.GetFriendListRequestBody
import com.bytedance.im.core.proto.GetFriendListResponseBody
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.RequestBody

class GetFriendListTask(listener: Callback2<GetFriendListResponseBody>, @JvmField val requestCode: Int) :
    BaseImHandler<GetFriendListResponseBody>(IMCMD.GET_FRIEND_LIST.value, listener) {
    override fun onResult(item: ImResponse, key: Runnable?) {
        if (isSuccess(item)) {
            val body = item.getResponse()?.body?.get_friend_list_body
            notifySuccess(body)
        } else {
            notifyFailure(item)
        }
    }

    fun requestFriendList(requestBody: GetFriendListRequestBody) {
        val body = RequestBody.Builder().get_friend_list_body(requestBody).build()
        sendRequest(body, requestCode)
    }

    override fun isSuccess(item: ImResponse?): Boolean {
        // The friend-list body must be present as well as the success flag, so notifySuccess is
        // only reached with a non-null body.
        return item != null && item.isSuccessful() && item.getResponse()?.body?.get_friend_list_body != null
    }


    override fun isCacheable(): Boolean {
        return true
    }
}
