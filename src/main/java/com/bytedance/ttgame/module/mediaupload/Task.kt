package com.bytedance.ttgame.module.mediaupload

import androidx.annotation.Keep
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService

/**
 * Boot task of the mediaupload component: the emulator check, the RN upload bridge and the
 * path settings at SDK init.
 */
@Keep
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        (ModuleManager.getService(IMediaUploadService::class.java) as MediaUploadService?)
            ?.onInit(moduleContext?.appContext, moduleContext?.sdkConfig)
    }
}
