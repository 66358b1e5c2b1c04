/*
 * Singleton facade that forwards each IRocketMiniApi call to an implementation looked up once from
 * ModuleManager when the object is first accessed. Every method delegates through a safe call, so
 * with no implementation found each call does nothing and the getters return null.
 */
package com.bytedance.ttgame.rocketapi

import android.content.Context
import android.util.Log

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.rocketapi.callback.InitCallback

/**
 * 在App的attachBaseContext中必须调用，全局只需要调用一次，例如
 * ```
 *  override fun attachBaseContext(base: Context) {
 *      super.attachBaseContext(base)
 *      MultiDex.install(this)
 *      RocketMini.initAfterAttachBaseContext(this)
 *  }
 * ```
 * 在表现层调用RocketMini.init()进行初始化
 *
 */
object RocketMini : IRocketMiniApi {

    /**
     * Exposed as a plain public field, so Java code reads it directly and any caller can replace
     * the delegate later.
     */
    @JvmField
    var rocketApi: IRocketMiniApi? = null

    init {
        // Any Throwable from the lookup is only logged, leaving rocketApi null instead of failing
        // initialization of the object.
        try {
            rocketApi = ModuleManager.getPublicService(IRocketMiniApi::class.java)
        } catch (e: Throwable) {
            Log.d("gsdk_init", "can not find IRocketMiniApi impl")
        }
    }

    override fun setSDKConfig(sdkConfigMap: Map<String, Any?>) {
        rocketApi?.setSDKConfig(sdkConfigMap)
    }

    override fun getSDKConfig(): SdkConfig? {
       return rocketApi?.getSDKConfig()
    }

    override fun initAfterAttachBaseContext(application: Context) {
        rocketApi?.initAfterAttachBaseContext(application)
    }

    override fun initAfterAttachBaseContext(application: Context, mainProcessName: String) {
        rocketApi?.initAfterAttachBaseContext(application, mainProcessName)
    }

    override fun init(application: Context, initCallback: InitCallback) {
        rocketApi?.init(application, initCallback)
    }

    override fun getDeviceID(): String? {
        return rocketApi?.getDeviceID()
    }

    override fun <T : IModuleApi?> getComponent(clazz: Class<T>): T? {
        return rocketApi?.getComponent(clazz)
    }

}
