package com.bytedance.ttgame.module.abtest

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener
import com.bytedance.ttgame.module.abtest.api.IABTestService
import gsdk.impl.main.DEFAULT.ABTestWebBridge
import gsdk.impl.main.DEFAULT.AbTestSettingsRequester
import gsdk.library.wrapper_jsbridge.JsBridgeModuleRegistry
import gsdk.library.wrapper_settings_manager.AppLogRegistry
import gsdk.library.wrapper_settings_manager.BaseBridgeMethod
import gsdk.library.wrapper_settings_manager.Matcher2
import gsdk.library.wrapper_settings_manager.SettingsListener
import gsdk.library.wrapper_settings_manager.SettingsManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A/B experiments from the settings request (AbTestSettingsRequester), run by the settings
 * manager "gsdk_abtest" on the background executor. Registering an experiment or a listener
 * fetches the settings now, unless a fetch is under way; each fetch that succeeds tells every
 * listener on the main thread. An experiment's value is the fetched one (kept from the last run
 * until then), else its default; an experiment never registered has none (null). Web pages reach
 * the experiments through the JS bridge module ABTestWebBridge, registered with the service.
 */
class ABTestService : IABTestService {

    /** key -> default value */
    private val experiments = ConcurrentHashMap<String, String>()
    private val updateListeners = CopyOnWriteArrayList<ABSettingUpdateListener>()

    init {
        JsBridgeModuleRegistry.registerModule(ABTestWebBridge())
    }

    private val manager: SettingsManager by lazy {
        val main = ModuleManager.getService(IMainInternalService::class.java)!!
        SettingsManager.getInstance(SETTINGS_ID).apply {
            setLazyConfig {
                BaseBridgeMethod(main.appContext, main.getExecutor(EXECUTOR_BACKGROUND), AbTestSettingsRequester(),
                    UPDATE_INTERVAL_MS, RETRY_INTERVAL_MS, Matcher2(main.isDebug))
            }
            addListener(SettingsListener { updateListeners.forEach { it.onSettingUpdate() } }, true)
        }
    }

    override fun registerListener(listener: ABSettingUpdateListener) {
        updateListeners.add(listener)
        manager.fetchAsync(true)
    }

    override fun registerExperiment(key: String, description: String?, owner: String?, defaultValue: String?) {
        experiments[key] = defaultValue ?: ""
        manager.fetchAsync(true)
    }

    /** The settings request names the user (its unique id) either way, so isBindUser changes nothing here. */
    override fun registerExperiment(key: String, description: String?, owner: String?, defaultValue: String?, isBindUser: Boolean) {
        registerExperiment(key, description, owner, defaultValue)
    }

    override fun getExperimentValue(key: String): String? {
        val defaultValue = experiments[key] ?: return null
        val context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        val settings = AppLogRegistry.getInstance(context).load(SETTINGS_ID)?.settings
        return if (settings != null && settings.has(key)) settings.optString(key) else defaultValue
    }

    companion object {
        private const val SETTINGS_ID = "gsdk_abtest"
        private const val EXECUTOR_BACKGROUND = 1
        private const val UPDATE_INTERVAL_MS = 60 * 60 * 1000L
        private const val RETRY_INTERVAL_MS = 60 * 1000L
    }
}
