package com.bytedance.ttgame.rocketapi

import android.content.Context

import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.rocketapi.callback.InitCallback

/**
 * 游戏使用 SDK 的入口：初始化和服务获取都经由 RocketMini 交给 IRocketMiniApi 的实现，例如
 * ```
 *  Rocket.getInstance().init(application, initCallback)
 *  Rocket.getInstance().getComponent(IUpgradeService::class.java)
 * ```
 */
class Rocket private constructor() {

    fun init(application: Context, initCallback: InitCallback) {
        RocketMini.init(application, initCallback)
    }

    fun <T : IModuleApi> getComponent(clazz: Class<T>): T? = RocketMini.getComponent(clazz)

    companion object {
        private val instance = Rocket()

        @JvmStatic
        fun getInstance(): Rocket = instance
    }
}
