package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.GetFriendReceiveApplyListRequestBody
import com.bytedance.im.core.proto.GetFriendReceiveApplyListResponseBody
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.RequestBody

/**
 * Fetches the list of friend applications this user has received. requestFriendReceiveApplyList
 * wraps the given body and sends it under GET_FRIEND_RECEIVE_APPLY_LIST with requestCode. onResult
 * then forwards the reply's get_friend_receive_apply_list_body on success, or the response itself
 * on failure.
 */
class GetFriendReceiveApplyListTask(
    listener: Callback2<GetFriendReceiveApplyListResponseBody>,
    @JvmField val requestCode: Int
) : BaseImHandler<GetFriendReceiveApplyListResponseBody>(
    IMCMD.GET_FRIEND_RECEIVE_APPLY_LIST.value, listener
) {
    override fun onResult(item: ImResponse, key: Runnable?) {
        if (isSuccess(item)) {
            val body = item.getResponse()?.body?.get_friend_receive_apply_list_body
            notifySuccess(body)
        } else {
            notifyFailure(item)
        }
    }

    fun requestFriendReceiveApplyList(requestBody: GetFriendReceiveApplyListRequestBody) {
        val body = RequestBody.Builder().get_friend_receive_apply_list_body(requestBody).build()
        sendRequest(body, requestCode)
    }

    override fun isSuccess(item: ImResponse?): Boolean {
        // A successful reply without the received-apply body still counts as failure, so the
        // listener never gets a null body through notifySuccess.
        return item != null && item.isSuccessful() && item.getResponse()?.body?.get_friend_receive_apply_list_body != null
    }


    override fun isCacheable(): Boolean {
        return true
    }
}
