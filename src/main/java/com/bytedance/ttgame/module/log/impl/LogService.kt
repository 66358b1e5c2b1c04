package com.bytedance.ttgame.module.log.impl

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.log.LogManager
import com.bytedance.ttgame.main.module.log.api.ILogService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor

/**
 * ILogService over LogManager (the ALog file log), started on first use with the app context.
 * Warn goes to the warn level, ProcessInfo to info, Error, Exception and Assert to error; the
 * result is LogManager's (0 written, 1 log not started). Registered through Proxy__LogService.
 */
class LogService : ILogService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    @Volatile
    private var started = false

    override fun log(level: ILogService.LogLevel, content: String): Int {
        val params = arrayOf("com.bytedance.ttgame.main.module.log.api.ILogService\$LogLevel", "java.lang.String")
        moduleApiMonitor.onApiEnter("main:impl:DEFAULT", "com.bytedance.ttgame.main.module.log.api.ILogService",
            "com.bytedance.ttgame.module.log.impl.LogService", "log", params, "int")
        if (!started) {
            ModuleManager.appContext?.let {
                LogManager.init(it)
                started = true
            }
        }
        val mapped = when (level) {
            ILogService.LogLevel.Warn -> IMainInternalService.LogLevel.WARN
            ILogService.LogLevel.ProcessInfo -> IMainInternalService.LogLevel.INFO
            ILogService.LogLevel.Error,
            ILogService.LogLevel.Exception,
            ILogService.LogLevel.Assert -> IMainInternalService.LogLevel.ERROR
        }
        val result = LogManager.log(mapped, "gsdk_${level.name}", content)
        moduleApiMonitor.onApiExit("main:impl:DEFAULT", "com.bytedance.ttgame.main.module.log.api.ILogService",
            "com.bytedance.ttgame.module.log.impl.LogService", "log", params, "int")
        return result
    }
}
