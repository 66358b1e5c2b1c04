/*
 * Handles NEW_FRIEND_MSG_NOTIFY pushes: it ignores those with no body or no
 * new_friend_message_notify, and passes the rest to FriendManager, printing any exception instead
 * of rethrowing it.
 */
package gsdk.impl.im.DEFAULT

import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.ResponseBody

class NewFriendMessageHandler : BaseNotifyHandler(IMCMD.NEW_FRIEND_MSG_NOTIFY.value) {
    override fun onNotify(requestCode: Int, body: ResponseBody?) {
        body ?: return
        val messageNotify = body.new_friend_message_notify ?: return
        try {
            FriendManager.dispatchNewFriendMessage(requestCode, messageNotify)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
