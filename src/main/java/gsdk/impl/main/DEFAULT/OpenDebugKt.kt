/*
 * Turns the cached flag stored under gsdk_open_debug into the SDK's debug mode. init first sets
 * the monitor logger from the main service's current debug flag and then, like initDebug, calls
 * applyOpenDebug. applyOpenDebug acts only when the cache holds the key, and then passes its
 * boolean to setDebugEnabled. registerRemoteUpdateListener re-runs initDebug when that key is
 * updated and is present in the remote config repository.
 */
package gsdk.impl.main.DEFAULT

import android.content.Context
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager
import com.bytedance.ttgame.core.init.ConfigParserCommon.Config
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import timber.log.Timber

const val OPEN_DEBUG_KEY = "gsdk_open_debug"

fun getOpenDebugKey() = OPEN_DEBUG_KEY

/**
 * 初始化DEBUG开关
 */
fun initDebug(config: Config, context: Context) {
    applyOpenDebug(config, context)
}

/**
 * sdk的初始化
 */
fun init(app: Context, config: Config) {
    // sdk monitor logger 打印
    val service =
        ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService
    // The logger follows the main service flag first, so that applyOpenDebug can then override it
    // from the cache.
    service.setModuleLoggerDebug((ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService).isDebug)
    applyOpenDebug(config, app)
}

/**
 * 添加远程配置的监听，监听到对应的Key的配置后，重新刷新DEBUG配置
 */
fun registerRemoteUpdateListener(app: Context, config: Config) {
    (ModuleManager.getService(ICacheService::class.java) as? ICacheService)?.addRemoteUpdateListener(
        getOpenDebugKey(),
        object : IRemoteConfigListener {
            override fun onUpdate() {
                (ModuleManager.getService(ICacheService::class.java) as? ICacheService)?.takeIf {
                    // The update is applied only when the key is found in this named repository;
                    // otherwise the listener does nothing.
                    it.contains("_gsdk_remote_config_repo", getOpenDebugKey())
                }?.run {
                    initDebug(config, app)
                }
            }
        })
}


/**
 * 开启DEBUG日志
 */
fun applyOpenDebug(config: Config, context: Context) {
    (ModuleManager.getService(ICacheService::class.java) as? ICacheService)?.takeIf {
        // If the key is absent, nothing changes and the earlier debug state stays in place.
        it.contains(getOpenDebugKey())
    }?.run {
        val debug = optBoolean(getOpenDebugKey(), false)
        setDebugEnabled(config, debug, context)
        Timber.tag("openDebug").d("debug:$debug")
    }
}

fun setDebugEnabled(config: Config, enabled: Boolean, context: Context) {
    // Without sdkConfig the main service flag is left as it was, while the monitor logger and
    // DebugFlagManager still follow enabled.
    if (config.sdkConfig != null) {
        (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService).setDebug(
            enabled
        )
    }
    val moduleLogger =
        (ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService)
    moduleLogger.setModuleLoggerDebug(enabled)
    if (enabled) {
        DebugFlagManager.get().startDebug(context)
    } else {
        DebugFlagManager.get().stopDebug(context)
    }
}
