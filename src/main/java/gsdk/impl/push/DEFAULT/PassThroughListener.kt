package gsdk.impl.push.DEFAULT

import android.content.Context

/**
 * Told of messages a push channel hands to the app instead of showing them: true means the app
 * handled the message.
 */
interface PassThroughListener {
    fun onReceivePassThroughMessage(context: Context?, category: Int, msg: PushMessage?): Boolean

    fun onReceiveMessage(context: Context?, category: Int, model: PushMessage?): Boolean
}
