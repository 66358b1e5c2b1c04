/*
 * Exposes one named repository of an ICacheService through Android's SharedPreferences interface.
 * Reads go straight to the service with repoName. Writes are buffered in a CacheEditor and reach
 * the service only on commit or apply. Change listeners are registered on the Keva repository of
 * the same name, each wrapped in an adapter that is remembered so it can be removed later.
 */
package gsdk.impl.main.DEFAULT

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import androidx.collection.ArrayMap
import com.bytedance.keva.Keva
import com.bytedance.keva.Keva.OnChangeListener
import com.bytedance.ttgame.main.internal.cache.ICacheService

class CacheSharedPreferences(
  private val repoName: String,
  val cacheService: ICacheService
) : SharedPreferences {

  /**
   * Maps each caller's listener to the Keva adapter built for it, because unregistering needs that
   * same adapter instance.
   */
  private val listeners = ArrayMap<OnSharedPreferenceChangeListener?, OnChangeListener>()

  override fun getAll(): MutableMap<String, Any> {
    return cacheService.getAll(repoName) as MutableMap<String, Any>
  }

  override fun getString(key: String, defValue: String?): String? {
    return cacheService.getString(repoName, key, defValue)
  }

  override fun getStringSet(key: String, defValues: Set<String>?): Set<String> {
    // A null default becomes an empty set, and a null result also yields an empty set, so callers
    // never get null.
    return cacheService.getStringSet(repoName, key, defValues ?: emptySet()) ?: emptySet()
  }

  override fun getInt(key: String, defValue: Int): Int {
    // If the service yields null, the caller's default is returned instead.
    return cacheService.getInt(repoName, key, defValue) ?: defValue
  }

  override fun getLong(key: String, defValue: Long): Long {
    return cacheService.getLong(repoName, key, defValue) ?: defValue
  }

  override fun getFloat(key: String, defValue: Float): Float {
    return cacheService.getFloat(repoName, key, defValue) ?: defValue
  }

  override fun getBoolean(key: String, defValue: Boolean): Boolean {
    return cacheService.getBoolean(repoName, key, defValue) ?: defValue
  }

  override fun contains(key: String): Boolean {
    return cacheService.contains(repoName, key)
  }

  override fun edit(): Editor {
    // Each call returns a fresh editor with its own buffer, so separate editors do not see each
    // other's pending changes.
    return CacheEditor()
  }

  override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
    // Adapts Keva's callback to the SharedPreferences one, reporting this object as the changed
    // preferences and passing the key through unchanged.
    val keyValueListener = object : OnChangeListener {
      override fun onChanged(keva: Keva, key: String?) {
        listener!!.onSharedPreferenceChanged(this@CacheSharedPreferences, key)
      }
    }
    Keva.getRepo(repoName).registerChangeListener(keyValueListener)
    listeners[listener] = keyValueListener
  }

  override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
    // Unregistering a listener that was never registered does nothing.
    val keyValueListener = listeners.remove(listener) ?: return
    Keva.getRepo(repoName).unRegisterChangeListener(keyValueListener)
  }

  inner class CacheEditor : Editor {
    /**
     * Buffered writes keyed by preference key; a later put or remove on the same key replaces the
     * earlier entry, so only the last one is applied.
     */
    private var pendingChanges: MutableMap<String, Any?> = ArrayMap()
    private var clearRequested = false

    override fun putString(key: String, value: String?): Editor {
      synchronized(pendingChanges) {
        // A null string is stored as an empty string rather than removing the key.
        pendingChanges[key] = value ?: ""
      }
      return this
    }

    override fun putStringSet(key: String, values: MutableSet<String>?): Editor {
      synchronized(pendingChanges) {
        pendingChanges[key] = values ?: emptySet<String>()
      }
      return this
    }

    override fun putInt(key: String, value: Int): Editor {
      synchronized(pendingChanges) {
        pendingChanges[key] = value
      }
      return this
    }

    override fun putLong(key: String, value: Long): Editor {
      synchronized(pendingChanges) {
        pendingChanges[key] = value
      }
      return this
    }

    override fun putFloat(key: String, value: Float): Editor {
      synchronized(pendingChanges) {
        pendingChanges[key] = value
      }
      return this
    }

    override fun putBoolean(key: String, value: Boolean): Editor {
      synchronized(pendingChanges) {
        pendingChanges[key] = value
      }
      return this
    }

    override fun remove(key: String): Editor {
      // the editor itself marks a key for removal
      synchronized(pendingChanges) {
        // The editor is not one of the value types handled in applyChanges, so it falls to the
        // else branch there and the key is removed.
        pendingChanges[key] = this
      }
      return this
    }

    override fun clear(): Editor {
      clearRequested = true
      return this
    }

    override fun commit(): Boolean {
      // The clear runs before the buffered writes, so clear() followed by putInt("a", 1) in one
      // commit leaves only "a" in the repository.
      applyChanges(pendingChanges, clearRequested)
      // A new buffer lets this editor be reused for another batch.
      pendingChanges = ArrayMap()
      if (clearRequested) {
        clearRequested = false
      }
      return true
    }

    override fun apply() {
      // Runs through commit on the calling thread, so the writes are done when apply returns.
      commit()
    }

    private fun applyChanges(changes: Map<String, Any?>, clear: Boolean) {
      if (clear) {
        cacheService.clear(repoName)
      }
      synchronized(changes) {
        changes.forEach { (key, value) ->
          if (value == null) {
            cacheService.remove(repoName, key)
          }
          // Dispatches on the runtime type of the buffered value; any other value, such as the
          // removal marker, removes the key.
          when (value) {
            is Int -> cacheService.putInt(repoName, key, value)
            is Boolean -> cacheService.putBoolean(repoName, key, value)
            is String -> cacheService.putString(repoName, key, value)
            is Long -> cacheService.putLong(repoName, key, value)
            is Float -> cacheService.putFloat(repoName, key, value)
            is Set<*> -> cacheService.putStringSet(repoName, key, value as Set<String>)
            else -> cacheService.remove(repoName, key)
          }
        }
      }
    }
  }

}
