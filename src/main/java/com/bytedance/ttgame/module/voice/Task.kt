/*
 * Boot task that hands the application context and SDK config to the voice message service when
 * startup runs it.
 */
package com.bytedance.ttgame.module.voice

import androidx.annotation.Keep

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    /**
     * The cast to the concrete VoiceMessageService throws if the registered service is missing or
     * of another class; a null moduleContext passes nulls to onInit.
     */
    override fun init() {
        (ModuleManager.getService(IVoiceMessageService::class.java) as VoiceMessageService).onInit(moduleContext?.appContext, moduleContext?.sdkConfig)
    }
}
