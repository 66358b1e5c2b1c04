package com.bytedance.ttgame.module.loccom.impl

import com.bytedance.ttgame.core.SdkConfig

/**
 * The location module's shared setup: the SDK config it answers for.
 */
object LocationCommon {
    @Volatile
    var sdkConfig: SdkConfig? = null
        private set

    @JvmStatic
    fun init(config: SdkConfig?) {
        sdkConfig = config
    }
}
