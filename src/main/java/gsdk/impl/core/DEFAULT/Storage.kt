package gsdk.impl.core.DEFAULT

import android.content.Context
import java.util.concurrent.Executor

/**
 * Key-value store made of named repos. getAll returns a HashMap (CompositeStorage relies on it).
 */
interface Storage {
    fun init(context: Context, mainRepoPath: List<String>?, executor: Executor)

    fun getAll(repoPath: String): Map<String, Any?>

    fun getString(repoPath: String, key: String, defaultValue: String?): String?

    fun getInt(repoPath: String, key: String, defaultValue: Int): Int?

    fun getLong(repoPath: String, key: String, defaultValue: Long): Long?

    fun getFloat(repoPath: String, key: String, defaultValue: Float): Float?

    fun getBoolean(repoPath: String, key: String, defaultValue: Boolean): Boolean?

    fun getBytes(repoPath: String, key: String, defaultValue: ByteArray): ByteArray?

    fun getStringSet(repoPath: String, key: String, defaultValues: Set<String>): Set<String>?

    fun putString(repoPath: String, key: String, value: String?)

    fun putInt(repoPath: String, key: String, value: Int)

    fun putLong(repoPath: String, key: String, value: Long)

    fun putFloat(repoPath: String, key: String, value: Float)

    fun putBoolean(repoPath: String, key: String, value: Boolean)

    fun putBytes(repoPath: String, key: String, value: ByteArray)

    fun putStringSet(repoPath: String, key: String?, value: Set<String>?)

    fun remove(repoPath: String, key: String)

    fun contains(repoPath: String, key: String): Boolean

    fun clear(repoPath: String)
}
