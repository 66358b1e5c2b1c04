/*
 * Declares a module service that logs content at one of five levels, returning an Int.
 */
package com.bytedance.ttgame.main.module.log.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

interface ILogService : IModuleApi {

    fun log(level: LogLevel, content: String): Int

    enum class LogLevel {
        Warn,
        Error,
        Exception,
        Assert,
        ProcessInfo
    }
}
