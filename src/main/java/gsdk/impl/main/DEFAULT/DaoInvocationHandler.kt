/*
 * Proxies calls to a DAO object. Each call is first logged. Methods annotated with Encryption or
 * Decryption then go through DbEncryptionHelper, and every other method is invoked on the DAO
 * directly.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.module.database.api.Decryption
import com.bytedance.ttgame.module.database.api.Encryption
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import timber.log.Timber

/**
 * Dao的动态代理，用加解密逻辑
 */
public class DaoInvocationHandler(
  private val dao: Any
) : InvocationHandler {

  override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
    Timber.tag("GsdkDb").i(method?.toString() ?: "")
    args?.forEach { arg ->
      Timber.tag("GsdkDb").d(arg.toString())
    }
    var returns: Any? = null
    var needLegacyLogic = true
    method?.annotations?.forEach {
      //找到是否有注解，有注解则走对应的加解密操作
      when (it) {
        is Encryption -> {
          // The helper's result is not kept, so an Encryption-annotated call returns null to the
          // proxy's caller.
          DbEncryptionHelper.invokeWithEncryption(method, args, dao = dao)
          needLegacyLogic = false
        }
        is Decryption -> {
          returns = DbEncryptionHelper.invokeWithDecryption(args, method, dao = dao)
          needLegacyLogic = false
        }
      }
    }
    if (needLegacyLogic) {
      returns = if (args != null) {
        // Arguments are spread into the reflective call; when args is null, the method is invoked
        // with no arguments.
        method?.invoke(dao, *args)
      } else {
        method?.invoke(dao)
      }
    }
    return returns
  }
}
