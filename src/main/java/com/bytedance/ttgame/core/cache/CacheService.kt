/*
 * Serves every ICacheService call from one ImEnvironment that is built once and then kept. Each
 * repo call goes through env(), which calls init with ModuleManager's app context when nobody has
 * yet. The environment's config lists two repos, the default one and REMOTE_CONFIG, plus one SDK
 * settings request. The opt* readers look up a key in REMOTE_CONFIG and parse its stored text,
 * returning the fallback when the key is missing or the text does not parse. Remote-update
 * listeners can be moved onto the main thread.
 */
package com.bytedance.ttgame.core.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.impl.core.DEFAULT.BridgeRule
import gsdk.impl.core.DEFAULT.ConfigListener
import gsdk.impl.core.DEFAULT.CursorCache
import gsdk.impl.core.DEFAULT.ImEnvironment
import gsdk.impl.core.DEFAULT.Logger3
import gsdk.impl.core.DEFAULT.SharedPreferencesStorage
import org.json.JSONArray
import org.json.JSONObject

/**
 * ICacheService: repos kept in SharedPreferences, and the remote config. In the main process the
 * environment is BridgeRule, whose update() fetches the GSDK settings (LuffyRequestImpl) and
 * stores each setting as text in the repo "_gsdk_remote_config_repo"; other processes use Logger3,
 * which only reads. The opt* readers parse that text.
 */
class CacheService : ICacheService {

    /**
     * Volatile so env() can read it without a lock; it is written only inside the synchronized
     * init.
     */
    @Volatile
    private var environment: ImEnvironment? = null

    @Synchronized
    override fun init(context: Context?) {
        // A second init is ignored, so the first context and process choice stay; a null context
        // leaves the field unset for env() to retry.
        if (context == null || environment != null) return
        val config = CursorCache().apply {
            executor = SchedulerService.getInstance().getExecutor(0)
            configSource = SharedPreferencesStorage()
            // REMOTE_CONFIG is the repo that contains(key) and the opt* readers read.
            repoNames = listOf(ICacheService.DEFAULT_REPO_NAME, ICacheService.REMOTE_CONFIG)
            requests = listOf(LuffyRequestImpl(SettingsMode.SDK, HashMap()))
        }
        // The process check runs once, at init, and its choice holds for the life of this object.
        environment = if (ProcessUtils.isInMainProcess(context)) {
            BridgeRule(context, config)
        } else {
            Logger3(context, config)
        }
    }

    /** Inits with the app context on first use when init was not called. */
    private fun env(): ImEnvironment {
        // The fast path skips the lock; init re-checks under its lock, so two threads racing here
        // still build only one environment.
        environment?.let { return it }
        init(ModuleManager.appContext)
        // Reached when ModuleManager has no app context either, since init then returns without
        // building anything.
        return environment ?: throw IllegalStateException("cache service used before an app context exists")
    }

    override fun contains(repo: String, key: String): Boolean = env().contains(repo, key)

    /**
     * The form without a repo looks in REMOTE_CONFIG, the same repo the opt* readers use.
     */
    override fun contains(key: String): Boolean = env().contains(ICacheService.REMOTE_CONFIG, key)

    override fun putBoolean(repo: String, key: String, value: Boolean) = env().putBoolean(repo, key, value)

    override fun putBytes(repo: String, key: String, value: ByteArray) = env().putBytes(repo, key, value)

    override fun putInt(repo: String, key: String, value: Int) = env().putInt(repo, key, value)

    override fun putLong(repo: String, key: String, value: Long) = env().putLong(repo, key, value)

    override fun putFloat(repo: String, key: String, value: Float) = env().putFloat(repo, key, value)

    override fun putString(repo: String, key: String, value: String?) = env().putString(repo, key, value)

    /**
     * Null entries are dropped and the rest copied into a mutable set, e.g. {"a", null} is stored
     * as {"a"}; a null set is passed on as null.
     */
    override fun putStringSet(repo: String, key: String, values: Set<String?>?) =
        env().putStringSet(repo, key, values?.filterNotNull()?.toMutableSet())

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean? =
        env().getBoolean(repo, key, defValue)

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray? =
        env().getBytes(repo, key, defValue)

    override fun getInt(repo: String, key: String, defValue: Int): Int? = env().getInt(repo, key, defValue)

    override fun getLong(repo: String, key: String, defValue: Long): Long? = env().getLong(repo, key, defValue)

    override fun getFloat(repo: String, key: String, defValue: Float): Float? = env().getFloat(repo, key, defValue)

    override fun getString(repo: String, key: String, defValue: String?): String? =
        env().getString(repo, key, defValue)

    /**
     * defValues is copied into a mutable set before it is handed over.
     */
    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>? =
        env().getStringSet(repo, key, defValues.toMutableSet())

    override fun getAll(repo: String): Map<String, Any?> = env().getRepoMap(repo)

    override fun remove(repo: String, key: String) = env().remove(repo, key)

    override fun clear(repo: String) = env().clear(repo)

    override fun update() = env().update()

    override fun addRemoteUpdateListener(
        key: String,
        remoteUpdateListener: IRemoteConfigListener?,
        isCallBackOnUIThread: Boolean
    ) {
        // A null listener is ignored rather than registered.
        if (remoteUpdateListener == null) return
        env().addRemoteConfigListener(key, object : ConfigListener {
            override fun onUpdate() {
                // When a UI-thread callback is asked for and the update arrives off the main
                // looper, it is posted to the main thread and runs later; on the main thread, or
                // when not asked for, it runs at once.
                if (isCallBackOnUIThread && Looper.myLooper() != Looper.getMainLooper()) {
                    Handler(Looper.getMainLooper()).post { remoteUpdateListener.onUpdate() }
                } else {
                    remoteUpdateListener.onUpdate()
                }
            }
        })
    }

    /** The stored text of a remote setting, or null when the server never sent it. */
    private fun remote(key: String): String? = env().getString(ICacheService.REMOTE_CONFIG, key, null)

    /**
     * Only exact lowercase "true" or "false" parse; "TRUE", "1" or any other text gives the
     * fallback.
     */
    override fun optBoolean(key: String, fallback: Boolean): Boolean =
        remote(key)?.toBooleanStrictOrNull() ?: fallback

    override fun optInt(key: String, fallback: Int): Int {
        val text = remote(key) ?: return fallback
        // An integer is tried first, then a decimal cut toward zero, e.g. "12" gives 12 and "3.9"
        // gives 3; Double.toInt clamps, so "1e20" gives Int.MAX_VALUE, and text that is neither
        // gives the fallback.
        return text.toIntOrNull() ?: text.toDoubleOrNull()?.toInt() ?: fallback
    }

    override fun optLong(key: String, fallback: Long): Long {
        val text = remote(key) ?: return fallback
        // Same order as optInt, with Long: "3.9" gives 3.
        return text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong() ?: fallback
    }

    /**
     * Any text Kotlin parses as a Double counts, e.g. "1e3" gives 1000.0.
     */
    override fun optDouble(key: String, fallback: Double): Double = remote(key)?.toDoubleOrNull() ?: fallback

    /**
     * The stored text is returned as it is; only a missing key gives the fallback.
     */
    override fun optString(key: String, fallback: String): String = remote(key) ?: fallback

    /** An empty object when the setting is absent or not an object. */
    override fun optJsonObject(key: String): JSONObject =
        remote(key)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()

    /** An empty array when the setting is absent or not an array. */
    override fun optJsonArray(key: String): JSONArray =
        remote(key)?.let { runCatching { JSONArray(it) }.getOrNull() } ?: JSONArray()
}
