/*
 * Gives a process that does not fetch configs read and write access to the same composite storage.
 * When a listener registers, it asks the main process' content provider whether configs are ready.
 * A ready answer or a missing bundle calls the listener at once, while a false result defers it by
 * one second on a single-thread scheduler. update() only logs, so no fetch starts from this class.
 * The typed get and put methods pass straight to the storage.
 */
package gsdk.impl.core.DEFAULT

import android.content.Context
import android.net.Uri
import android.os.Bundle
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class Logger3(private val context: Context, private val config: CursorCache ): ImEnvironment {

    private val tag = "InternalSub"
    /**
     * Runs deferred listener callbacks one at a time on its own thread, away from the caller that
     * registered them.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val updated = AtomicBoolean(false)

    private val storage: CompositeStorage

    init {
        config.logImpl?.let {
            Logger2.setImpl(it)
        }
        val mainSource = config.configSource!!
        val repoNames = config.repoNames
        val cacheSources = config.configSources
        storage = CompositeStorage(mainSource, cacheSources)
        // A pool is made only when none is configured, and only that pool is shut down after init;
        // shutdown lets tasks already submitted finish, and a configured executor is left running.
        val ownPool = if (config.executor == null) Executors.newFixedThreadPool(2) else null
        val executor = config.executor ?: ownPool!!
        storage.init(context, repoNames, executor)
        ownPool?.shutdown()
    }

    override fun addRemoteConfigListener(key: String, listener: ConfigListener?) {
        try {
            if (!updated.get()) {
                val bundle = queryBundle()
                // A null bundle counts as ready, so the listener is called at once when the
                // provider returns nothing.
                val success = bundle?.getBoolean("result") ?: true
                if (success) {
                    listener?.onUpdate()
                } else {
                    // The deferred task calls the listener once after 1000 ms without asking the
                    // provider again; a null listener still schedules a task that does nothing.
                    val task = DelayedListenerTask(listener)
                    scheduler.schedule(task, 1000, TimeUnit.MILLISECONDS)
                }
            } else {
                listener?.onUpdate()
            }
        } catch (e: Throwable) {
            // An exception from the provider call, for example when no provider matches the
            // authority, is logged here and the listener is never called.
            Logger2.logDebug(tag, "addRemoteConfigListener failed, $e")
        }
    }

    override fun update() {
        // No update starts here; this log line is the only effect.
        Logger2.logDebug(tag,"you can not update settings under sub process!")
    }

    /**
     * Each getter and setter from here on passes through to the composite storage unchanged.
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

    // Asks the main process' provider whether the remote configs are ready
    private fun queryBundle(): Bundle? {
        val uri = Uri.parse(String.format("content://%s.library.luffy.provider", context.packageName))
        return context.contentResolver.call(uri, "request", null, null)
    }

    /**
     * Holds the listener, and when the scheduler fires the task, calls it once on the scheduler
     * thread.
     */
    class DelayedListenerTask(private val listener: ConfigListener?): Runnable {

        override fun run() {
            listener?.onUpdate()
        }
    }
}
