package com.bytedance.ttgame.module.main

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.module.main.bridge.AppServiceModule
import gsdk.impl.main.DEFAULT.ABTestWebBridge
import gsdk.library.wrapper_jsbridge.JsBridgeModuleRegistry

/**
 * Boot task of the main component: from SDK init on, deep links go to the game's bridge (kept until
 * the bridge's AppServiceModule exists); web pages reach the A/B tests (ABTestWebBridge).
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        AppServiceModule.registerDeeplinkCallback()
        JsBridgeModuleRegistry.registerModule(ABTestWebBridge())
    }
}
