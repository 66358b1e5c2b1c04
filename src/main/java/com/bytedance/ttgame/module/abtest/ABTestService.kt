package com.bytedance.ttgame.module.abtest

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener
import com.bytedance.ttgame.module.abtest.api.IABTestService
import gsdk.impl.main.DEFAULT.AbTestSettingsRequester
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A/B experiments from the settings request (AbTestSettingsRequester). Registering an experiment
 * or a listener fetches the settings in the background, unless a fetch is under way; when one
 * succeeds, every listener is told on the main thread. An experiment's value is the fetched one,
 * else its default; an experiment never registered has none (null).
 */
class ABTestService : IABTestService {

    /** key -> default value */
    private val experiments = ConcurrentHashMap<String, String>()
    private val listeners = CopyOnWriteArrayList<ABSettingUpdateListener>()
    private val fetching = AtomicBoolean(false)

    @Volatile
    private var settings = JSONObject()

    override fun registerListener(listener: ABSettingUpdateListener) {
        listeners.add(listener)
        fetch()
    }

    override fun registerExperiment(key: String, description: String?, owner: String?, defaultValue: String?) {
        experiments[key] = defaultValue ?: ""
        fetch()
    }

    /** The settings request names the user (its unique id) either way, so isBindUser changes nothing here. */
    override fun registerExperiment(key: String, description: String?, owner: String?, defaultValue: String?, isBindUser: Boolean) {
        registerExperiment(key, description, owner, defaultValue)
    }

    override fun getExperimentValue(key: String): String? {
        val defaultValue = experiments[key] ?: return null
        val current = settings
        return if (current.has(key)) current.optString(key) else defaultValue
    }

    private fun fetch() {
        if (!fetching.compareAndSet(false, true)) {
            return
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.getExecutor(EXECUTOR_BACKGROUND).execute {
            try {
                val result = AbTestSettingsRequester().fetchSettings2()
                if (result != null && result.success) {
                    settings = result.payload?.settings ?: JSONObject()
                    Handler(Looper.getMainLooper()).post {
                        listeners.forEach { it.onSettingUpdate() }
                    }
                }
            } finally {
                fetching.set(false)
            }
        }
    }

    companion object {
        private const val EXECUTOR_BACKGROUND = 1
    }
}
