/*
 * At boot, fetches the IUdpService registration from ModuleManager, casts it to UdpService and
 * calls onInit with its module context's app context and SDK config. Both arguments are null when
 * moduleContext is null, and a null service lookup skips the call entirely.
 */
package com.bytedance.ttgame.module.udp

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.udp.api.IUdpService
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi

/**
 * Boot task of the udp component: starts the common network test at SDK init.
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    @OptIn(ExperimentalTime::class, ExperimentalCoroutinesApi::class, ObsoleteCoroutinesApi::class)
    override fun init() {
        (ModuleManager.getService(IUdpService::class.java) as UdpService?)
            ?.onInit(moduleContext?.appContext, moduleContext?.sdkConfig)
    }
}
