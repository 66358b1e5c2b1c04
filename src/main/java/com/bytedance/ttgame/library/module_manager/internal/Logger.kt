/*
 * Filters log output by a global threshold level. Each method writes only when the current level's
 * value is at most its own. The default IMPORTANT prints success, warning and error messages but
 * hides verbose and info ones. VERBOSE prints everything, and NONE prints nothing.
 */
package com.bytedance.ttgame.library.module_manager.internal

import android.util.Log

/**
 * 模块系统日志输出类。
 */
internal object Logger {

    const val TAG = "ModuleManager"

    // 日志输出等级，低于此等级的不会输出。
    var level = LEVEL.IMPORTANT

    /**
     * 日志输出等级。
     *
     * @param value 等级数值（越小等级越低）
     */
    enum class LEVEL(val value: Int) {
        VERBOSE(0),
        INFO(1),
        IMPORTANT(2),
        NONE(Int.MAX_VALUE),
    }

    /**
     * 输出一般信息。
     */
    fun logVerbose(msg: String) {
        if (level.value <= LEVEL.VERBOSE.value) {
            Log.v(TAG, msg)
        }
    }

    /**
     * 输出提示信息。
     */
    fun logInfo(msg: String) {
        if (level.value <= LEVEL.INFO.value) {
            Log.i(TAG, msg)
        }
    }

    /**
     * 输出成功信息。
     */
    fun logSuccess(msg: String) {
        // Success messages use Android's debug priority but share the IMPORTANT threshold.
        if (level.value <= LEVEL.IMPORTANT.value) {
            Log.d(TAG, msg)
        }
    }

    /**
     * 输出报警信息。
     */
    fun logWarning(msg: String) {
        if (level.value <= LEVEL.IMPORTANT.value) {
            Log.w(TAG, msg)
        }
    }

    /**
     * 输出错误信息。
     */
    fun logError(msg: String) {
        if (level.value <= LEVEL.IMPORTANT.value) {
            Log.e(TAG, msg)
        }
    }

}
