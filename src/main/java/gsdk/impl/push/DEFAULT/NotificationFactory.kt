package gsdk.impl.push.DEFAULT

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap

/**
 * Lets the app build the notification of a channel's message; null leaves it to the channel.
 */
interface NotificationFactory {
    fun buildNotification(context: Context?, category: Int, msg: PushMessage?, icon: Bitmap?): Notification?
}
