package gsdk.impl.core.DEFAULT

/**
 * A remote config environment: fetches configs (update), tells listeners of a key when it
 * arrives, and reads and writes the repos of its storage.
 */
interface ImEnvironment {
    fun update()

    fun addRemoteConfigListener(key: String, listener: ConfigListener?)

    fun getRepoMap(repo: String): Map<String, Any>

    fun getString(repo: String, key: String, defValue: String?): String?

    fun getInt(repo: String, key: String, defValue: Int): Int?

    fun getLong(repo: String, key: String, defValue: Long): Long?

    fun getFloat(repo: String, key: String, defValue: Float): Float?

    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean?

    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray?

    fun getStringSet(repo: String, key: String, defValues: MutableSet<String>): Set<String>?

    fun putString(repo: String, key: String, value: String?)

    fun putInt(repo: String, key: String, value: Int)

    fun putLong(repo: String, key: String, value: Long)

    fun putFloat(repo: String, key: String, value: Float)

    fun putBoolean(repo: String, key: String, value: Boolean)

    fun putBytes(repo: String, key: String, value: ByteArray)

    fun putStringSet(repo: String, key: String?, values: MutableSet<String>?)

    fun remove(repo: String, key: String)

    fun clear(repo: String)

    fun contains(repo: String, key: String): Boolean
}
