/*
 * Loads component metadata from a single JSON asset holding a list of key/value objects, which
 * Gson parses into MetaData entries. Any exception, including a missing asset or malformed JSON,
 * is logged and turned into an empty list, so callers get an empty result instead of the
 * exception.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.library.module_manager.internal.Logger.logError
import com.bytedance.ttgame.library.module_manager.internal.Logger.logSuccess
import com.bytedance.ttgame.library.module_manager.internal.Logger.logVerbose
import com.google.gson.Gson
import java.io.InputStreamReader

internal class AssetSingleFileMetaDataLoader(val appContext: Context) : MetaDataLoader {
    private val configFileName = "g/metadata/metadata.json"

    override fun load(): List<MetaData> {
        logVerbose("通过 single asset file 装载组件信息。")

        try {
            appContext.assets.open(configFileName).use { inputStream ->
                val dataList = InputStreamReader(inputStream, Charsets.UTF_8).use { reader ->
                    val dataList = Gson().fromJson<List<MetaData>>(reader, MetaDataListType().type)

                    // 将字符串中转义的 \n 还原为换行符
                    dataList.forEach { metaData -> metaData.value = metaData.value.replace("\\n", "\n") }

                    dataList
                }

                if (dataList.isEmpty()) {
                    logError("通过 single asset file 装载组件信息失败，错误：asset $configFileName 中不存在任何 meta data 信息。")
                } else {
                    logSuccess("通过 single asset file 装载组件信息成功：${dataList.joinToString("\n")}")
                }

                return dataList
            }
        } catch (e: Exception) {
            logError("通过 single asset file 装载组件信息失败，错误：${e.javaClass.name}:${e.message}")
            if (ModuleManager.isDebug) {
                e.printStackTrace()
            }
            return listOf()
        }
    }

}
