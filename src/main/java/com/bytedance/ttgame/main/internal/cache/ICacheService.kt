/*
 * Declares the contract of a key-value cache that keeps typed values in named repositories and
 * also serves remote configuration. Callers read and write through the typed put/get methods with
 * an explicit repo, and can clear or remove entries per repo. The remote configuration side has
 * update(), listeners registered per key, and the key-only opt readers. Every typed getter takes a
 * default value but still returns a nullable type.
 */
package com.bytedance.ttgame.main.internal.cache

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.api_common.annotations.InternalApi
import org.json.JSONArray
import org.json.JSONObject

@InternalApi
interface ICacheService : IModuleApi {

    /**
     * Repository names that callers can pass as the repo argument of the repo-scoped methods.
     */
    companion object {
        const val DEFAULT_REPO_NAME = "gsdk_cache_repo"
        const val REMOTE_CONFIG = "_gsdk_remote_config_repo"
    }

    /**
     * 初始化
     */
    fun init(context: Context?)

    /**
     * 数据是否包含该key
     */
    fun contains(repo: String, key: String): Boolean

    /**
     * 数据是否包含该key
     */
    fun contains(key: String): Boolean

    /**
     * 保存数据
     */
    fun putBoolean(repo: String, key: String, value: Boolean)

    /**
     * 保存数据
     */
    fun putBytes(repo: String, key: String, value: ByteArray)

    /**
     * 保存数据
     */
    fun putInt(repo: String, key: String, value: Int)

    /**
     * 保存数据
     */
    fun putLong(repo: String, key: String, value: Long)

    /**
     * 保存数据
     */
    fun putFloat(repo: String, key: String, value: Float)

    /**
     * 保存字符串数据
     */
    fun putString(repo: String, key: String, value: String?)

    /**
     * 保存数据
     */
    fun putStringSet(repo: String, key: String, values: Set<String?>?)

    /**
     * 读取布尔值
     */
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean?

    /**
     * 读取字节值
     */
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray?

    /**
     * 读取整型值
     */
    fun getInt(repo: String, key: String, defValue: Int): Int?

    /**
     * 读取长整型值
     */
    fun getLong(repo: String, key: String, defValue: Long): Long?

    /**
     * 读取浮点值
     */
    fun getFloat(repo: String, key: String, defValue: Float): Float?

    /**
     * 读取字符串
     */
    fun getString(repo: String, key: String, defValue: String?): String?

    /**
     * 读取字符串集合
     */
    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>?

    /**
     * 获取此存储库中的所有值
     */
    fun getAll(repo: String): Map<String, Any?>

    /**
     * 移除指定key的值
     */
    fun remove(repo: String, key: String)

    /**
     * 清空这个存储库
     */
    fun clear(repo: String)

    /**
     * 针对远程配置变化接口。
     */
    fun update()

    /**
     * 增加远端配置变更回调 。
     * @param isCallBackOnUIThread 是否在主线程回调
     */
    fun addRemoteUpdateListener(
        key: String,
        remoteUpdateListener: IRemoteConfigListener?,
        isCallBackOnUIThread: Boolean = true,
    )

    /**
     * 兼容老远程配置数据存取。
     */
    fun optBoolean(key: String, fallback: Boolean): Boolean

    /**
     * These readers, like optBoolean, take only a key, with no repo argument, and return non-null
     * values, falling back to the given value.
     */
    fun optInt(key: String, fallback: Int): Int

    fun optLong(key: String, fallback: Long): Long

    fun optDouble(key: String, fallback: Double): Double

    fun optString(key: String, fallback: String): String

    /**
     * Unlike the scalar readers, optJsonObject and optJsonArray take no fallback, yet their return
     * types are still non-null.
     */
    fun optJsonObject(key: String): JSONObject

    fun optJsonArray(key: String): JSONArray
}
