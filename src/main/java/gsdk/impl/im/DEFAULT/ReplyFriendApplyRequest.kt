/*
 * Sends a reply to a friend application and reports the response body. replyFriendApply wraps the
 * caller's body in a generic RequestBody and sends it with requestId. handleResponse passes
 * reply_friend_apply_body to notifySuccess only when isValidResponse accepts the reply; otherwise
 * it hands the whole response to notifyFailure.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.ReplyFriendApplyRequestBody
import com.bytedance.im.core.proto.ReplyFriendApplyResponseBody
import com.bytedance.im.core.proto.RequestBody

class ReplyFriendApplyRequest(
    listener: Callback2<ReplyFriendApplyResponseBody>,
    val requestId: Int,
) : ImRequest<ReplyFriendApplyResponseBody>(IMCMD.REPLY_FRIEND_APPLY.value, listener) {

    /**
     * A null item, an unsuccessful response, or a response without the reply body all count as
     * invalid.
     */
    override fun isValidResponse(item: ImResponse?) =
        item != null && item.isSuccess() && item.getResponse()?.body?.reply_friend_apply_body != null

    override fun handleResponse(item: ImResponse, runnable: Runnable?) {
        if (isValidResponse(item)) {
            notifySuccess(item.getResponse()?.body?.reply_friend_apply_body)
        } else {
            notifyFailure(item)
        }
    }

    fun replyFriendApply(requestBody: ReplyFriendApplyRequestBody) {
        sendRequest(
            RequestBody.Builder()
                .reply_friend_apply_body(requestBody).build(),
            requestId
        )
    }

    override fun isEnabled() = true
}
