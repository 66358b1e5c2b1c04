/*
 * Sends a friend application and reports the response body. sendFriendApply wraps the caller's
 * body in a generic RequestBody and sends it with requestId. handleResponse passes
 * send_friend_apply_body to notifySuccess only when isValidResponse accepts the reply; otherwise
 * it hands the whole response to notifyFailure.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.RequestBody
import com.bytedance.im.core.proto.SendFriendApplyRequestBody
import com.bytedance.im.core.proto.SendFriendApplyResponseBody

class SendFriendApplyRequest(
    listener: Callback2<SendFriendApplyResponseBody>,
    val requestId: Int,
) :
    ImRequest<SendFriendApplyResponseBody>(IMCMD.SEND_FRIEND_APPLY.value, listener) {

    /**
     * A null item, an unsuccessful response, or a response without the send body all count as
     * invalid.
     */
    override fun isValidResponse(item: ImResponse?) =
        item != null && item.isSuccess() && item.getResponse()?.body?.send_friend_apply_body != null

    override fun handleResponse(item: ImResponse, runnable: Runnable?) {
        if (isValidResponse(item)) {
            notifySuccess(item.getResponse()?.body?.send_friend_apply_body)
        } else {
            notifyFailure(item)
        }
    }

    fun sendFriendApply(requestBody: SendFriendApplyRequestBody) {
        sendRequest(
            RequestBody.Builder()
                .send_friend_apply_body(requestBody).build(),
            requestId
        )
    }

    override fun isEnabled() = true
}
