package gsdk.impl.core.DEFAULT

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.util.concurrent.Executor

/**
 * Storage over SharedPreferences: each repo is one preferences file of that name. Byte arrays are
 * kept as Base64 text.
 */
class SharedPreferencesStorage : Storage {
    private lateinit var context: Context

    override fun init(context: Context, mainRepoPath: List<String>?, executor: Executor) {
        this.context = context.applicationContext ?: context
        // open the main repos ahead, off the caller's thread
        mainRepoPath?.forEach { repo -> executor.execute { sp(repo) } }
    }

    private fun sp(repoPath: String): SharedPreferences =
        context.getSharedPreferences(repoPath, Context.MODE_PRIVATE)

    override fun getAll(repoPath: String): Map<String, Any?> = HashMap(sp(repoPath).all)

    override fun getString(repoPath: String, key: String, defaultValue: String?): String? =
        sp(repoPath).getString(key, defaultValue)

    override fun getInt(repoPath: String, key: String, defaultValue: Int): Int? =
        sp(repoPath).getInt(key, defaultValue)

    override fun getLong(repoPath: String, key: String, defaultValue: Long): Long? =
        sp(repoPath).getLong(key, defaultValue)

    override fun getFloat(repoPath: String, key: String, defaultValue: Float): Float? =
        sp(repoPath).getFloat(key, defaultValue)

    override fun getBoolean(repoPath: String, key: String, defaultValue: Boolean): Boolean? =
        sp(repoPath).getBoolean(key, defaultValue)

    override fun getBytes(repoPath: String, key: String, defaultValue: ByteArray): ByteArray? {
        val text = sp(repoPath).getString(key, null) ?: return defaultValue
        return Base64.decode(text, Base64.NO_WRAP)
    }

    override fun getStringSet(repoPath: String, key: String, defaultValues: Set<String>): Set<String>? =
        sp(repoPath).getStringSet(key, defaultValues)

    override fun putString(repoPath: String, key: String, value: String?) {
        sp(repoPath).edit().putString(key, value).apply()
    }

    override fun putInt(repoPath: String, key: String, value: Int) {
        sp(repoPath).edit().putInt(key, value).apply()
    }

    override fun putLong(repoPath: String, key: String, value: Long) {
        sp(repoPath).edit().putLong(key, value).apply()
    }

    override fun putFloat(repoPath: String, key: String, value: Float) {
        sp(repoPath).edit().putFloat(key, value).apply()
    }

    override fun putBoolean(repoPath: String, key: String, value: Boolean) {
        sp(repoPath).edit().putBoolean(key, value).apply()
    }

    override fun putBytes(repoPath: String, key: String, value: ByteArray) {
        sp(repoPath).edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply()
    }

    override fun putStringSet(repoPath: String, key: String?, value: Set<String>?) {
        sp(repoPath).edit().putStringSet(key, value).apply()
    }

    override fun remove(repoPath: String, key: String) {
        sp(repoPath).edit().remove(key).apply()
    }

    override fun contains(repoPath: String, key: String): Boolean = sp(repoPath).contains(key)

    override fun clear(repoPath: String) {
        sp(repoPath).edit().clear().apply()
    }
}
