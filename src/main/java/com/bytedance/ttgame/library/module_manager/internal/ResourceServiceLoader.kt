/*
 * Loads service implementations through java.util.ServiceLoader, which reads provider names from
 * META-INF/services on the classpath and instantiates each one during iteration. It returns null
 * instead of an empty set so that InstanceProvider logs the failure.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.library.module_manager.internal.Logger.logError
import com.bytedance.ttgame.library.module_manager.internal.Logger.logSuccess
import com.bytedance.ttgame.library.module_manager.internal.Logger.logVerbose
import java.util.ServiceLoader

internal class ResourceServiceLoader {

    companion object {
        fun <T : IService> loadService(clazz: Class<T>): Set<IService>? {
            logVerbose("正在通过 resource 装载 service: ${clazz.name}")

            val serviceIt = ServiceLoader.load(clazz).iterator()

            val serviceRes = mutableSetOf<IService>()
            // A malformed provider entry or a failing constructor surfaces from the iterator as
            // ServiceConfigurationError, which is not caught here.
            while (serviceIt.hasNext()) {
                serviceRes.add(serviceIt.next())
            }

            if (serviceRes.isEmpty()) {
                logError("通过 resources 没有发现服务: ${clazz.name}！")
            } else {
                logSuccess("通过 resources 装载服务: ${clazz.name} 成功！")
                logVerbose("发现 service 的实现列表：")
                serviceRes.forEach {
                    logVerbose("\t\t${it.javaClass.canonicalName}")
                }
            }

            return if (serviceRes.isEmpty()) null else serviceRes
        }
    }

}
