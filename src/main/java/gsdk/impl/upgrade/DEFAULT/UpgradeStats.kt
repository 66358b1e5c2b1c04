package gsdk.impl.upgrade.DEFAULT

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the user's answers to optional upgrades in SharedPreferences, as one JSON record:
 * {"declined": <last answer was "not now">, "upgrade_count": <store jumps>, "last_upgrade_time": <ms>}.
 */
object UpgradeStats {
    private const val SP_NAME = "gsdk_upgrade_stats"
    private const val KEY_STATS = "upgrade_stats"

    /** true when the user declined the upgrade, false when they accepted it. */
    fun setUpgradeFlag(declined: Boolean) {
        update { it.put("declined", declined) }
    }

    /** Counts one jump to the store. */
    fun recordUpgrade() {
        update {
            it.put("upgrade_count", it.optInt("upgrade_count") + 1)
            it.put("last_upgrade_time", System.currentTimeMillis())
        }
    }

    private fun update(change: (JSONObject) -> Unit) {
        val context = ModuleManager.getService(IMainInternalService::class.java)?.appContext ?: return
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val stats = try {
            JSONObject(sp.getString(KEY_STATS, null) ?: "{}")
        } catch (e: JSONException) {
            UpgradeLogger.logJsonError(e.toString())
            JSONObject()
        }
        try {
            change(stats)
        } catch (e: JSONException) {
            UpgradeLogger.logJsonError(e.toString())
            return
        }
        sp.edit().putString(KEY_STATS, stats.toString()).apply()
    }
}
