/*
 * Holds one metadata key/value pair, and toString gives key -> value for log output.
 */
package com.bytedance.ttgame.library.module_manager.internal

/**
 * Meta data 实体类。
 */
data class MetaData(val key: String, var value: String) {
    override fun toString() = "$key -> $value"
}
