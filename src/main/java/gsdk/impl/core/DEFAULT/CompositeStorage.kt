/*
 * Presents a main storage and an optional ordered list of fallback storages as one storage.
 * Single-key reads check the main storage first, then each fallback in list order. The first
 * fallback that contains the key supplies the value, and a non-null value is written into the main
 * storage, so later reads are served by the main storage. Writes go only to the main storage,
 * while remove and clear reach every storage. Call init before any other method, because it
 * initialises all the underlying storages with the same arguments.
 */
package gsdk.impl.core.DEFAULT

import android.content.Context
import java.util.concurrent.Executor

/**
 * Сторадж поддерживающий работу сразу с некоторым набором хранилищ.
 */
class CompositeStorage(
  val mainStorage: Storage,
  val fallbackStorages: List<Storage>?
) : ReadableStorage, Storage {

  /**
   * The main storage is initialised first, then each fallback in list order. A null fallback list
   * means only the main storage is initialised.
   */
  override fun init(context: Context, mainRepoPath: List<String>?, executor: Executor) {
    mainStorage.init(context, mainRepoPath, executor)
    fallbackStorages?.forEach { fallback ->
      fallback.init(context, mainRepoPath, executor)
    }
  }

  /**
   * Returns only the main storage's map for repoPath, and fallback entries are not merged in. The
   * cast requires the main storage's getAll to return a HashMap.
   */
  fun getRepoMap(repoPath: String): HashMap<String, Any> {
    return mainStorage.getAll(repoPath) as HashMap<String, Any>
  }

  /**
   * Bulk reads therefore see only the main storage, unlike the single-key getters, which also
   * consult fallbacks.
   */
  override fun getAll(repoPath: String): Map<String, Any?> {
    return getRepoMap(repoPath)
  }

  /**
   * Example: main lacks "k", and fallbacks A and B both contain it. A's value is returned and
   * copied into main, and B is never asked.
   */
  override fun getString(repoPath: String, key: String, defaultValue: String?): String? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getString(repoPath, key, defaultValue)

    // main storage doesn't have
    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: String? = fallback.getString(repoPath, key, defaultValue)
        // save value to main storage for next reading
        if (value != null) mainStorage.putString(repoPath, key, value)
        // The fallback's result is returned even if it is null. In that case main is not updated
        // and defaultValue is not substituted.
        return value
      }
    }
    // Reached only when no storage contains the key, including when fallbackStorages is null.
    return defaultValue
  }

  /**
   * Uses the same main-then-fallback order and copying as getString. A non-null Int from a
   * fallback is promoted into main.
   */
  override fun getInt(repoPath: String, key: String, defaultValue: Int): Int? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getInt(repoPath, key, defaultValue)

    // main storage doesn't have
    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: Int? = fallback.getInt(repoPath, key, defaultValue)
        // save value to main storage for next reading
        if (value != null) mainStorage.putInt(repoPath, key, value)
        return value
      }
    }
    return defaultValue
  }

  override fun getLong(repoPath: String, key: String, defaultValue: Long): Long? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getLong(repoPath, key, defaultValue)

    // main storage doesn't have
    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: Long? = fallback.getLong(repoPath, key, defaultValue)
        // save value to main storage for next reading
        if (value != null) mainStorage.putLong(repoPath, key, value)
        return value
      }
    }
    return defaultValue
  }

  override fun getFloat(repoPath: String, key: String, defaultValue: Float): Float? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getFloat(repoPath, key, defaultValue)

    // main storage doesn't have
    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: Float? = fallback.getFloat(repoPath, key, defaultValue)
        // save value to main storage for next reading
        if (value != null) mainStorage.putFloat(repoPath, key, value)
        return value
      }
    }
    return defaultValue
  }

  override fun getBoolean(repoPath: String, key: String, defaultValue: Boolean): Boolean? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getBoolean(repoPath, key, defaultValue)

    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: Boolean? = fallback.getBoolean(repoPath, key, defaultValue)
        // save value to main storage for next reading
        if (value != null) mainStorage.putBoolean(repoPath, key, value)
        return value
      }
    }
    return defaultValue
  }

  override fun getBytes(repoPath: String, key: String, defaultValue: ByteArray): ByteArray? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getBytes(repoPath, key, defaultValue)

    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: ByteArray? = fallback.getBytes(repoPath, key, defaultValue)
        // save value to main storage for next reading
        if (value != null) mainStorage.putBytes(repoPath, key, value)
        return value
      }
    }
    return defaultValue
  }

  /**
   * Sets follow the same promotion rule. defaultValues is returned when no storage has the key.
   */
  override fun getStringSet(repoPath: String, key: String, defaultValues: Set<String>): Set<String>? {
    if (mainStorage.contains(repoPath, key)) return mainStorage.getStringSet(repoPath, key, defaultValues)

    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) {
        val value: Set<String>? = fallback.getStringSet(repoPath, key, defaultValues)
        // save value to main storage for next reading
        if (value != null) mainStorage.putStringSet(repoPath, key, value)
        return value
      }
    }
    return defaultValues
  }

  /**
   * All puts touch main only. Stale fallback values stay but are shadowed, because reads check
   * main first.
   */
  override fun putString(repoPath: String, key: String, value: String?) {
    mainStorage.putString(repoPath, key, value)
  }

  override fun putInt(repoPath: String, key: String, value: Int) {
    mainStorage.putInt(repoPath, key, value)
  }

  override fun putLong(repoPath: String, key: String, value: Long) {
    mainStorage.putLong(repoPath, key, value)
  }

  override fun putFloat(repoPath: String, key: String, value: Float) {
    mainStorage.putFloat(repoPath, key, value)
  }

  override fun putBoolean(repoPath: String, key: String, value: Boolean) {
    mainStorage.putBoolean(repoPath, key, value)
  }

  override fun putBytes(repoPath: String, key: String, value: ByteArray) {
    mainStorage.putBytes(repoPath, key, value)
  }

  override fun putStringSet(repoPath: String, key: String?, value: Set<String>?) {
    mainStorage.putStringSet(repoPath, key, value)
  }

  /**
   * The key is removed from every storage. If it stayed in a fallback, the next read would find it
   * and copy it back into main.
   */
  override fun remove(repoPath: String, key: String) {
    mainStorage.remove(repoPath, key)
    fallbackStorages?.forEach { fallback ->
      fallback.remove(repoPath, key)
    }
  }

  /**
   * True if any storage holds the key, so this can be true while getAll lacks the key.
   */
  override fun contains(repoPath: String, key: String): Boolean {
    if (mainStorage.contains(repoPath, key)) return true
    // main storage doesn't have
    fallbackStorages?.forEach { fallback ->
      if (fallback.contains(repoPath, key)) return true
    }
    return false
  }

  /**
   * Clears the repo in every storage for the same reason as remove.
   */
  override fun clear(repoPath: String) {
    mainStorage.clear(repoPath)
    fallbackStorages?.forEach { fallback ->
      fallback.clear(repoPath)
    }
  }
}
