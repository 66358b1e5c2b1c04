package com.bytedance.ttgame.library.module_manager.internal

/**
 * 各种方式（AndroidManifest、asset 等）加载 meta data 类的接口。
 */
internal interface MetaDataLoader {
    /**
     * 加载 meta data。
     *
     * @return 加载后的 meta data
     */
    fun load(): List<MetaData>

    companion object {
        // Manifest keys without this prefix are ignored. The library and component prefixes both
        // extend it.
        const val commonPrefix = "__gsdk_manifest"
        const val libraryCommonPrefix = "${commonPrefix}_library__"
        const val componentCommonPrefix = "${commonPrefix}_component__"
    }
}
