/*
 * Boot task for speech recognition: on init it takes the module context and hands its app context
 * and SDK config to SpeechRecognitionService.onInit.
 */
package com.bytedance.ttgame.module.asr

import androidx.annotation.Keep

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService

@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        // With no module context there is nothing to initialize with, so init returns without
        // effect.
        val context = moduleContext ?: return
        (ModuleManager.getService(ISpeechRecognitionService::class.java) as SpeechRecognitionService).onInit(context.appContext, context.sdkConfig)
    }
}
