package gsdk.impl.push.DEFAULT

import android.content.Context

/**
 * The app icon badge settings of the push config, kept on the device: whether the badge is shown,
 * and the badge strategy (JSON: query_waiting_duration, max_show_times, strategy).
 */
class RedBadgeSettings private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun setRedBadgeShow(show: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW, show).apply()
    }

    fun isRedBadgeShow(): Boolean = prefs.getBoolean(KEY_SHOW, false)

    fun setStrategyConfig(config: String) {
        prefs.edit().putString(KEY_STRATEGY, config).apply()
    }

    companion object {
        private const val SP_NAME = "gsdk_push_red_badge"
        private const val KEY_SHOW = "red_badge_show"
        private const val KEY_STRATEGY = "red_badge_strategy"

        @Volatile
        private var instance: RedBadgeSettings? = null

        @JvmStatic
        fun getInstance(context: Context): RedBadgeSettings =
            instance ?: synchronized(this) {
                instance ?: RedBadgeSettings(context).also { instance = it }
            }
    }
}
