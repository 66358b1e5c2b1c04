/*
 * Loads service implementations for an interface from an asset named after the interface's full
 * class name. Each line of that asset names a class, which is instantiated with its no-argument
 * constructor. A null context, a missing asset or an unknown class name gives an empty or partial
 * set. An empty set is reported as null so callers can fall back to another source.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.library.module_manager.internal.Logger.logError
import com.bytedance.ttgame.library.module_manager.internal.Logger.logSuccess
import com.bytedance.ttgame.library.module_manager.internal.Logger.logVerbose
import com.bytedance.ttgame.library.module_manager.internal.Logger.logWarning
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

internal class AssetServiceLoader {

    companion object {
        fun <T : IService> loadService(context: Context?, clazz: Class<T>): Set<IService>? {
            logVerbose("正在通过 asset 装载 service: ${clazz.name}")

            if (context == null) {
                logWarning("无法通过 asset 进行 service ${clazz.name} 装载，因为 context 为空。")

                return null
            }

            val result = mutableSetOf<IService>();
            var inputStream: InputStream? = null
            try {
                inputStream = context.assets.open("g/services/${clazz.name}")
                val reader = BufferedReader(InputStreamReader(inputStream))
                reader.readLines().forEach {
                    result.add(Class.forName(it).newInstance() as IService)
                }

            } catch (e: Exception) {
                // A missing asset or unknown class name stops reading but keeps the instances
                // already added. Any other failure propagates to the caller, such as a class
                // without an accessible no-argument constructor or one that does not implement
                // IService.
                when (e) {
                    is IOException, is ClassNotFoundException -> {}
                    else -> throw e
                }
            } finally {
                inputStream?.close()
            }

            if (result.isEmpty()) {
                logError("通过 assets 没有发现服务: ${clazz.name}！")
            } else {
                logSuccess("通过 assets 装载服务: ${clazz.name} 成功！")
                logVerbose("发现 service 的实现列表：")
                result.forEach {
                    logVerbose("\t\t${it.javaClass.canonicalName}")
                }
            }

            return result.takeIf { it.isNotEmpty() }
        }
    }

}
