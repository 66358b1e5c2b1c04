package gsdk.impl.push.DEFAULT

import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * The push library's part in the app's start.
 */
class PushLifecycleManager private constructor() {

    /**
     * Clears the app icon's badge count when the app is opened and the badge is on: launchers count
     * the notifications an app still shows, so the push notifications ("app_notify") are removed.
     *
     * @throws PushCheckedException below API 23, where the shown notifications cannot be listed
     */
    @Throws(PushCheckedException::class)
    fun removeCount(context: Context) {
        if (!RedBadgeSettings.getInstance(context).isRedBadgeShow()) {
            return
        }
        if (Build.VERSION.SDK_INT < 23) {
            throw PushCheckedException("shown notifications cannot be listed below API 23")
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (notification in manager.activeNotifications) {
            if (notification.tag == "app_notify") {
                manager.cancel(notification.tag, notification.id)
            }
        }
    }

    companion object {
        private val instance = PushLifecycleManager()

        @JvmStatic
        fun getInstance(): PushLifecycleManager = instance
    }
}
