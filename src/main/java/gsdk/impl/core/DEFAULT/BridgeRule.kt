/*
 * Keeps remote configs in a composite store and tells listeners when their keys arrive. update()
 * runs on the executor. Under the onlineKeys lock it calls each configured request, writes every
 * returned config as a string into the remote-config repo of the main storage, calls and drops the
 * listener for each stored key, and collects the keys it saw. After all requests answer, stored
 * keys absent from the round are deleted. The shared updated flag is then set, and a second task
 * calls the listeners whose keys never came. Every typed get and put passes straight to the
 * storage.
 */
package gsdk.impl.core.DEFAULT

import android.content.Context
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class BridgeRule(private val context: Context, private val config: CursorCache): ImEnvironment {

    private val tag = "Internal"
    /**
     * One listener per key, so registering a second listener for the same key before it fires
     * replaces the first; entries are removed when called, so the map holds only listeners still
     * waiting.
     */
    private val listeners = ConcurrentHashMap<String, ConfigListener>()
    private var executor: Executor

    /**
     * Keys seen in the current round; update fills it inside a lock on this list, and
     * removeOfflineConfigs reads it only from inside that lock.
     */
    private val onlineKeys = ArrayList<String>()
    /**
     * Set to the number of requests at the start of a round and decremented once for each non-null
     * response.
     */
    private val pending = AtomicInteger(0)

    private val storage: CompositeStorage

    init {
        config.logImpl?.let {
            Logger2.setImpl(it)
        }
        // The same executor is handed to the storage and carries both update's request round and
        // its listener flush.
        executor = config.executor ?: Executors.newFixedThreadPool(2)
        // Construction throws here when no main source is configured, so a missing source fails at
        // once rather than on a later read.
        val mainSource = config.configSource!!
        val repoNames = config.repoNames
        val cacheSources = config.configSources
        storage = CompositeStorage(mainSource, cacheSources)
        storage.init(context, repoNames, executor)
    }

    override fun update() {
        executor.execute {
            val start = SystemClock.uptimeMillis()
            // The lock serialises overlapping rounds, so one round's clear of onlineKeys cannot
            // wipe keys that another round is still collecting.
            synchronized(onlineKeys) {
            config.requests?.let {
                pending.set(it.size)
                onlineKeys.clear()
                for (r in it) {
                    // A null response is skipped without storing anything.
                    val data = r.request() ?: continue
                    val added = storeRequestConfigs(data)
                    onlineKeys.addAll(added)
                    // Once every request has answered, drop the configs the server no longer sends
                    if (pending.decrementAndGet() == 0) {
                        removeOfflineConfigs()
                    }
                }
            }
            }
            // The flag is set even when requests is null or every response failed, so listeners
            // registered later are then called straight away.
            updated.compareAndSet(false, true)
            // Posted as a separate task, so the flush is queued only after this round's writes and
            // per-key callbacks are done.
            executor.execute {
                // These are the listeners whose keys no response carried. The map allows
                // removal while iterating. Each listener has its own try, so a throwing listener
                // does not stop the ones after it.
                for ((k, v) in listeners) {
                    try {
                        if (listeners.remove(k, v)) {
                            v.onUpdate()
                            Logger2.logError(tag, "call back for $k after requested")
                        }
                    } catch (e: Throwable) {
                        Logger2.logDebug(tag, "call back left listener failed, $e")
                    }
                }
            }
            // The measured time covers the request round only, not the posted flush.
            Logger2.logVerbose(tag, "update configs cost ${SystemClock.uptimeMillis() - start}ms")
        }
    }

    private fun removeOfflineConfigs() {
        // With no online keys, for example when every response failed, nothing is deleted, so a
        // failed round cannot empty the repo.
        if (onlineKeys.size > 0) {
            try {
                val repo = storage.mainStorage.getAll("_gsdk_remote_config_repo")
                // The sweep runs only when the repo holds more keys than the round returned; for
                // example, with a repo of a, b, c, d and a round that returned a and c, b and d
                // are removed.
                if (repo.keys.size > onlineKeys.size) {
                    for (key in repo.keys) {
                        if (!onlineKeys.contains(key)) {
                            storage.mainStorage.remove("_gsdk_remote_config_repo", key)
                            Logger2.logInfo(tag, "config $key deleted because of it is offline")
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger2.logDebug(tag, "removeOfflineConfigs failed $e")
            }
        }
    }

    override fun addRemoteConfigListener(key: String, listener: ConfigListener?) {
        try {
            if (null == listener) return
            // If a round has already ended, the listener is called on the caller's thread and
            // never stored.
            if (updated.get()) {
                listener.onUpdate()
                Logger2.logError(tag, "call back for $key directly")
            } else {
                listeners[key] = listener
                // The first round may have ended and flushed while the listener was being stored
                if (updated.get() && listeners.remove(key, listener)) {
                    listener.onUpdate()
                    Logger2.logError(tag, "call back for $key directly")
                }
            }
        } catch (e: Throwable) {
            Logger2.logDebug(tag, "addRemoteConfigListener failed, $e")
        }
    }

    private fun storeRequestConfigs(data: BridgeMessage?): List<String> {
        if (null == data) {
            Logger2.logDebug(tag, "storeRequestConfigs failed, data is null")
            return emptyList()
        }
        // Success is read before process(); only a successful message with at least one config is
        // stored, and anything else adds no online keys.
        val success = data.isSuccess()
        data.process()
        val configs = data.getConfigs()
        if (success && null != configs && configs.isNotEmpty()) {
            for (key in configs.keys) {
                try {
                    // Each value is saved in its toString() form, for example an Int 3 becomes
                    // "3"; a failed write is logged and the loop moves on to the next key.
                    storage.mainStorage.putString("_gsdk_remote_config_repo", key, configs[key].toString())
                } catch (e: Throwable) {
                    Logger2.logDebug(tag, "storeRequestConfigs failed, $e")
                }
                try {
                    // A listener waiting on this key is called during the round, before the flush,
                    // and then removed from the map.
                    listeners[key]?.let {
                        it.onUpdate()
                        listeners.remove(key)
                        Logger2.logError(tag, "call back for $key when requested")
                    }
                } catch (e: Throwable) {
                    Logger2.logDebug(tag, "callback failed")
                }
            }
            Logger2.logVerbose(tag, "successfully store ${configs.size} configs.")
            // All received keys are returned, including any whose write failed, so they still
            // count as online in the sweep.
            return configs.keys.toList()
        }
        return emptyList()
    }

    /**
     * Every getter and setter from here on passes through to the composite storage unchanged.
     */
    override fun getRepoMap(repo: String): Map<String, Any> {
        return storage.getRepoMap(repo)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        return storage.getString(repo, key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int? {
        return storage.getInt(repo, key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long? {
        return storage.getLong(repo, key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float? {
        return storage.getFloat(repo, key, defValue)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean? {
        return storage.getBoolean(repo, key, defValue)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray? {
        return storage.getBytes(repo, key, defValue)
    }

    override fun getStringSet(repo: String, key: String, defValues: MutableSet<String>): Set<String>? {
        return storage.getStringSet(repo, key, defValues)
    }

    override fun putString(repo: String, key: String, value: String?) {
        return storage.putString(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        return storage.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        return storage.putLong(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        return storage.putFloat(repo, key, value)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        return storage.putBoolean(repo, key, value)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        return storage.putBytes(repo, key, value)
    }

    override fun putStringSet(repo: String, key: String?, values: MutableSet<String>?) {
        return storage.putStringSet(repo, key, values)
    }

    override fun remove(repo: String, key: String) {
        return storage.remove(repo, key)
    }

    override fun clear(repo: String) {
        return storage.clear(repo)
    }

    override fun contains(repo: String, key: String): Boolean {
        return storage.contains(repo, key)
    }

    /**
     * Held in the companion, so the flag is shared by every BridgeRule instance, and an instance
     * created later sees an earlier instance's finished round.
     */
    companion object {
        // Becomes true once the first update round has finished
        @JvmStatic
        val updated = AtomicBoolean(false)
    }
}
