package gsdk.impl.core.DEFAULT

/**
 * Read side of a key-value store made of named repos.
 */
interface ReadableStorage {
    fun getAll(repoPath: String): Map<String, Any?>

    fun getString(repoPath: String, key: String, defaultValue: String?): String?

    fun getInt(repoPath: String, key: String, defaultValue: Int): Int?

    fun getLong(repoPath: String, key: String, defaultValue: Long): Long?

    fun getFloat(repoPath: String, key: String, defaultValue: Float): Float?

    fun getBoolean(repoPath: String, key: String, defaultValue: Boolean): Boolean?

    fun getBytes(repoPath: String, key: String, defaultValue: ByteArray): ByteArray?

    fun getStringSet(repoPath: String, key: String, defaultValues: Set<String>): Set<String>?

    fun contains(repoPath: String, key: String): Boolean
}
