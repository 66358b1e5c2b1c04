/*
 * Encrypts and decrypts annotated fields of database entities so that UserInfoDao and
 * FusionUserInfoDao calls write encrypted values and hand back plain ones. getUserInfoDao and
 * getFusionUserInfoDao wrap the real DAOs in dynamic proxies whose DaoInvocationHandler receives
 * every interface call; invokeAndEncrypt rewrites arguments before the real call and
 * invokeAndDecrypt rewrites returned lists or LiveData after it. A boolean field marked
 * EncryptionMark on each entity records whether its NeedEncryption fields currently hold encrypted
 * values, which stops an object from being encrypted or decrypted twice. Strings go through
 * AesCbcUtils and Long values are XORed with one fixed key; other types pass through unchanged,
 * and entities are changed in place.
 */
package gsdk.impl.main.DEFAULT

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bytedance.ttgame.module.database.api.EncryptionMark
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.NeedEncryption
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import timber.log.Timber

/**
 * 数据库加密工具类
 *
 * 提供数据库的加解密能力，支持：
 * - UserInfoDao / FusionUserInfoDao 的加解密代理
 * - 基于注解的字段级加解密
 * - XOR 混淆算法
 */
object DbEncryptionHelper {

    // ========== 常量 ==========

    const val TAG = "GsdkDb"

    /**
     * XOR 密钥
     */
    val XOR_KEY_LAZY = lazy { 3182195L }

    // ========== 工具方法 ==========

    /**
     * 调用方法并解密返回结果
     */
    fun invokeWithDecryption(os: Array<out Any?>?, method: Method, dao: Any): Any? {
        // The three public methods here only delegate to the matching internal methods further
        // down.
        return invokeAndDecrypt(os, method, dao)
    }

    /**
     * 加密参数后调用方法
     */
    fun invokeWithEncryption(method: Method, os: Array<out Any?>?, dao: Any) {
        invokeAndEncrypt(method, os, dao)
    }

    /**
     * 解密列表中带注解的字段
     */
    fun decryptFields(list: List<*>) {
        decryptAnnotatedFields(list)
    }

    /**
     * 获取带加解密代理的 UserInfoDao 实例
     */
    fun getUserInfoDao(): UserInfoDao {
        val instance = SdkDatabaseManager.getInstance()
        val loadUserInfoDao = instance.getDatabase().loadUserInfoDao()
        // The proxy implements all interfaces of the concrete DAO object and routes each call to
        // DaoInvocationHandler holding the real DAO, so callers must use this returned instance,
        // not the raw DAO, for calls to go through the handler.
        val any = Proxy.newProxyInstance(
            UserInfoDao::class.java.classLoader,
            loadUserInfoDao.javaClass.interfaces,
            DaoInvocationHandler(loadUserInfoDao)
        ) as UserInfoDao
        return any
    }

    /**
     * 获取带加解密代理的 FusionUserInfoDao 实例
     */
    fun getFusionUserInfoDao(): FusionUserInfoDao {
        val instance = SdkDatabaseManager.getInstance()
        val loadFusionDao = instance.getDatabase().loadFusionUserInfoDao()
        val any = Proxy.newProxyInstance(
            FusionUserInfoDao::class.java.classLoader,
            loadFusionDao.javaClass.interfaces,
            DaoInvocationHandler(loadFusionDao)
        ) as FusionUserInfoDao
        return any
    }

    // ========== 内部实现方法 ==========

    /**
     * 调用方法并解密返回结果
     *
     * 支持 List 和 LiveData<List> 类型的返回值。
     */
    fun invokeAndDecrypt(os: Array<out Any?>?, method: Method, o: Any): Any? {
        // The argument array is spread into the reflective call when present; a null array calls
        // the method with no arguments.
        val invoke = if (os != null) {
            method.invoke(o, *os)
        } else {
            method.invoke(o)
        }
        // A List result is decrypted in place and the same list object is returned.
        if (invoke is List<*>) {
            decryptAnnotatedFields(invoke)
        } else {
            if (invoke is LiveData<*>) {
                // One MutableLiveData is created per call and reused for every emission, so
                // switchMap keeps observing the same output.
                val mediatorLiveData = MutableLiveData<Any>()
                // Each list emitted by the DAO's LiveData is decrypted before observers see it;
                // values that are not lists are not forwarded.
                return Transformations.switchMap(invoke as LiveData<Any?>) { list ->
                    if (list is List<*>) {
                        Timber.tag(TAG).d("operateDecryptMethod: encrypt class:$list")
                        decryptFields(list)
                        Timber.tag(TAG).d("operateDecryptMethod: origin class:$list")
                        // setValue is allowed only on the main thread, so other threads use
                        // postValue, which delivers the list later.
                        if (Looper.getMainLooper().thread == Thread.currentThread()) {
                            mediatorLiveData.value = list
                        } else {
                            mediatorLiveData.postValue(list)
                        }
                    }
                    mediatorLiveData
                }
            }
        }
        // Any other result, including a single entity, is returned without decryption.
        Timber.tag(TAG).d("operateDecryptMethod: origin class:$invoke")
        return invoke
    }

    /**
     * 解密列表中的字段
     */
    fun decryptAnnotatedFields(list: List<*>) {
        for (element in list) {
            // needDecryption turns true if any EncryptionMark field of the element holds true;
            // null elements are skipped.
            var needDecryption = false
            element?.javaClass?.declaredFields?.forEach { field ->
                field.annotations.forEach { annotation ->
                    if (annotation is EncryptionMark && field.get(element) == true) {
                        needDecryption = true
                    }
                }
            }
            if (needDecryption && element != null) {
                // Decrypts each NeedEncryption field and clears each EncryptionMark field, so
                // running this again on the same list changes nothing. Example: an entity with
                // mark true and an encrypted string field comes out with the plain string and mark
                // false.
                element.javaClass.declaredFields.forEach { field ->
                    field.annotations.forEach { ann ->
                        if (ann is NeedEncryption) {
                            field.isAccessible = false
                            field.set(element, decryptValue(field.get(element)))
                        }
                        if (ann is EncryptionMark) {
                            field.set(element, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 调用方法并加密参数
     */
    fun invokeAndEncrypt(method: Method, os: Array<out Any?>?, o: Any) {
        // An argument is processed only when its class carries NeedEncryption; its EncryptionMark
        // field then decides whether to encrypt.
        if (os != null) {
            for (it in os) {
                Timber.tag(TAG).d("operateEncryptMethod: origin class:$it")
                val annotations: Array<out Annotation> = it!!.javaClass.annotations
                for (annotation in annotations) {
                    if (annotation is NeedEncryption) {
                        var needEncryption = true
                        it.javaClass.declaredFields.forEach { field ->
                            field.annotations.forEach { ann ->
                                if (ann is EncryptionMark) {
                                    field.isAccessible = true
                                    // A true mark means the fields are already encrypted, so
                                    // encryption is skipped; a class with no mark field keeps
                                    // needEncryption true.
                                    needEncryption = !(field.get(it) as Boolean)
                                }
                            }
                        }
                        Timber.tag(TAG).d("operateEncryptMethod:$needEncryption")
                        if (needEncryption) {
                            it.javaClass.declaredFields.forEach { field ->
                                field.annotations.forEach { ann ->
                                    if (ann is NeedEncryption) {
                                        val value = field.get(it)
                                        // Null field values stay null; only non-null ones go
                                        // through encryptValue.
                                        if (value != null) {
                                            field.isAccessible = true
                                            val encryptValue = encryptValue(value)
                                            field.set(it, encryptValue)
                                        }
                                    } else if (ann is EncryptionMark) {
                                        field.isAccessible = true
                                        // Setting the mark tells later saves and
                                        // decryptAnnotatedFields that the fields now hold
                                        // encrypted values.
                                        field.set(it, true)
                                    }
                                }
                            }
                        }
                    }
                }
                Timber.tag(TAG).d("operateEncryptMethod: encrypt class:$it")
            }
        }
        // Arguments were changed in place, so the caller's objects hold encrypted values after
        // this call.
        if (os != null) {
            method.invoke(o, *os)
        } else {
            method.invoke(o)
        }
    }

    /**
     * 加密值
     */
    fun encryptValue(o: Any?): Any? {
        val value = when (o) {
            is String -> {
                // Blank strings are stored unchanged, and decryptValue leaves them unchanged in
                // turn.
                if (o.isBlank()) o else AesCbcUtils.encrypt(o)
            }

            is Long -> {
                // XOR is its own inverse: applying the same key in decryptValue gives back the
                // original Long for any value, negatives included.
                o xor getXorKey()
            }

            else -> {
                o
            }
        }
        return value
    }

    /**
     * 解密值
     */
    fun decryptValue(o: Any?): Any? {
        val value = when (o) {
            is String -> {
                if (o.isBlank()) o else AesCbcUtils.decrypt(o)
            }

            is Long -> {
                o xor getXorKey()
            }

            else -> {
                // Int, Boolean and all other types are neither encrypted nor decrypted, even on
                // annotated fields.
                o
            }
        }
        return value
    }

    /**
     * 获取 XOR 密钥
     */
    fun getXorKey(): Long = XOR_KEY_LAZY.value
}
