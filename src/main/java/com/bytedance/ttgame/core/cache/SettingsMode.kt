/*
 * Tells SDK settings requests from app ones, each with an integer type code.
 */
package com.bytedance.ttgame.core.cache

enum class SettingsMode(val type: Int) {
    /**
     * GSDK业务
     */
    SDK(1),

    /**
     * APP业务
     */
    APP(2),
}
