package gsdk.impl.push.DEFAULT

import android.content.Context

/**
 * The app's two push switches, kept on the device and sent with the sender registration: the
 * primary switch (pushes to this device on) and the secondary one.
 */
class PushStatusManager private constructor() {

    fun setPrimaryEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_PRIMARY, enabled).apply()
    }

    fun setSecondaryEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_SECONDARY, enabled).apply()
    }

    fun isPrimaryEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_PRIMARY, true)

    fun isSecondaryEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_SECONDARY, false)

    private fun prefs(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val SP_NAME = "gsdk_push_status"
        private const val KEY_PRIMARY = "primary_enabled"
        private const val KEY_SECONDARY = "secondary_enabled"

        private val instance = PushStatusManager()

        @JvmStatic
        fun getInstance(): PushStatusManager = instance
    }
}
