package com.bytedance.ttgame.module.bridge.base

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import gsdk.library.wrapper_jsbridge.JsbAuthManager
import gsdk.library.wrapper_jsbridge.LazyConfig2

/**
 * The app's side of the JS-bridge library: the settings the library asks for (named in
 * META-INF/services), and the web pages' whitelist, which is the method rules that JsbAuthManager
 * fetches.
 */
class BridgeService : com.bytedance.sdk.bridge.api.BridgeService {

    override fun initBridgeLazyConfig(): LazyConfig2? {
        val main = ModuleManager.getService(IMainInternalService::class.java) ?: return null
        val context = main.appContext
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return LazyConfig2.ConfigBuilder()
            .setAppId(main.sdkConfig?.appId?.toIntOrNull() ?: 0)
            .setAppVersion(version)
            .setDeviceId(main.deviceId)
            .setAccessKey(context.packageName)
            .setEnabled(true)
            .setPackageType(JsbAuthManager.AUTH_PACKAGE_TYPE.toString())
            .build()
    }

    companion object {
        @JvmStatic
        fun hasWhiteList(): Boolean = JsbAuthManager.getInstance().authorized

        /** Fetches the rules unless they are here; force fetches them again. */
        @JvmStatic
        fun getWhiteList(force: Boolean) {
            if (force) {
                JsbAuthManager.getInstance().authorized = false
            }
            JsbAuthManager.getInstance().requestAuth()
        }
    }
}
