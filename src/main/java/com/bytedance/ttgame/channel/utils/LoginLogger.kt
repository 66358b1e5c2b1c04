/*
 * Routes login-module log messages to two sinks at once: the local Timber log under the caller's
 * tag, and the SDK's monitoring services as a JSON record. Each level method writes to Timber at
 * that level, then passes a level name such as "DEBUG" to monitorLog. Each format overload builds
 * the text with String.format and delegates to the plain method of the same level, so both sinks
 * receive the finished message.
 */
package com.bytedance.ttgame.channel.utils

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject
import timber.log.Timber

object LoginLogger {
    @JvmStatic
    fun v(tag: String, msg: String) {
        Timber.tag(tag).v(msg)
        monitorLog("VERBOSE", tag, msg)
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any) {
        v(tag, String.format(format, *args))
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
        monitorLog("DEBUG", tag, msg)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any) {
        d(tag, String.format(format, *args))
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Timber.tag(tag).i(msg)
        monitorLog("INFO", tag, msg)
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any) {
        i(tag, String.format(format, *args))
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Timber.tag(tag).w(msg)
        monitorLog("WARN", tag, msg)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any) {
        w(tag, String.format(format, *args))
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Timber.tag(tag).e(msg)
        monitorLog("ERROR", tag, msg)
    }

    @JvmStatic
    fun e(tag: String, format: String, vararg args: Any) {
        e(tag, String.format(format, *args))
    }

    /**
     * Builds one JSON record with the level, the fixed module name "gsdk_login", the tag and the
     * message, then hands the same object to both monitoring services. A service that
     * ModuleManager does not return is skipped by the safe call, so with neither present only
     * Timber receives the message.
     */
    private fun monitorLog(logType: String, tag: String, message: String) {
        val json = JSONObject().apply {
            putOpt("logType", logType)
            putOpt("module", "gsdk_login")
            putOpt("tag", tag)
            putOpt("message", message)
        }

        ModuleManager.getService(IMainInternalService::class.java)?.monitorCommonLog("game_debug_monitor", json)
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorCommonLog("game_debug_monitor", json)
    }
}
