/*
 * Collects component metadata from the application's manifest meta-data bundle. It keeps only keys
 * starting with MetaDataLoader.commonPrefix and wraps each one in a MetaData entry. An empty
 * result is logged as an error and returned as an empty list, not thrown.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.content.Context
import android.content.pm.PackageManager
import com.bytedance.ttgame.library.module_manager.internal.Logger.logError
import com.bytedance.ttgame.library.module_manager.internal.Logger.logVerbose

internal class AndroidManifestMetaDataLoader(val appContext: Context) : MetaDataLoader {
    override fun load(): List<MetaData> {
        logVerbose("通过 AndroidManifest 装载组件信息。")

        val dataLs = mutableListOf<MetaData>()

        // The bundle is null when the manifest declares no meta-data, so the safe calls below
        // produce an empty list.
        val metaData = appContext.packageManager
            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
            .metaData

        metaData?.keySet()
            ?.filter { key -> key.startsWith(MetaDataLoader.commonPrefix) }
            ?.forEach { key ->
                dataLs.add(MetaData(key, metaData.getString(key)!!))
            }

        if (dataLs.isEmpty()) {
            logError("通过 AndroidManifest 装载组件信息失败，错误：AndroidManifest 中不存在任何 meta data 信息。")
        } else {
            logVerbose("通过 AndroidManifest 装载组件信息成功：${dataLs.joinToString("\n")}")
        }

        return dataLs
    }

}
