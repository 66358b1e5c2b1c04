/*
 * Caches service implementations per interface name. They are loaded on first request from assets,
 * and Java resources are tried only when the asset source finds nothing.
 */
package com.bytedance.ttgame.library.module_manager.internal

import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.library.module_manager.internal.Logger.logError
import java.util.concurrent.ConcurrentHashMap

/**
 * 提供一些实例的创建。
 * 如 service
 */
internal object InstanceProvider {

    // key: service name
    val serviceCache = ConcurrentHashMap<String, Set<IService>>()

    fun <T : IService> getService(clazz: Class<T>, forceLoad: Boolean = false): List<IService> {
        if (forceLoad) {
            // A forced load always reloads. A failed reload leaves the previous cache entry in
            // place, and a failure is never cached, so later calls try again.
            synchronized(clazz) {
                doLoadService(clazz)
            }
        } else if (!serviceCache.containsKey(clazz.name)) {
            // The check is repeated under the lock on the class object so that concurrent first
            // calls load only once.
            synchronized(clazz) {
                if (!serviceCache.containsKey(clazz.name)) {
                    doLoadService(clazz)
                }
            }
        }

        return serviceCache[clazz.name]?.toList() ?: emptyList()
    }

    private fun <T : IService> doLoadService(clazz: Class<T>) {
        val services = AssetServiceLoader.loadService(
            ModuleManager.appContext,
            clazz
        ) ?: ResourceServiceLoader.loadService(clazz)

        if (services == null) {
            logError("Service: ${clazz.name} 装载失败！")
        } else {
            serviceCache[clazz.name] = services
        }
    }

}
