/*
 * Reads the crash monitoring setting, a JSON object cached under one key, and turns it into crash
 * portrait lists and on/off switches. getCrashPortraits and isCrashSwitchOn each fetch the setting
 * again through getCrashSetting, so every call sees the current cache content and nothing is kept
 * between calls. CrashCatchCallback is the listener given to the crash catcher: it takes its
 * portraits from here, reports each caught portrait through GodzillaLogger and supplies the SDK
 * version.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import gsdk.impl.main.DEFAULT.CrashCatcher.CrashCatchListener
import org.json.JSONObject

/**
 * 崩溃画像配置获取器
 *
 * 负责从缓存服务获取崩溃监控配置
 */
object CrashConfigFetcher {

    const val TAG = "ConfigFetcherHelper"
    /**
     * Cache key read by getCrashSetting; the stored object is read for a "portraits" array and a
     * "switch" object.
     */
    const val CRASH_SETTING_KEY = "godzilla_crash_setting"

    /**
     * 获取崩溃画像配置列表
     */
    fun getCrashPortraits(): List<CrashPortrait> {
        GodzillaLogger.logDebug(TAG, "getCrashPortraits")
        val result = ArrayList<CrashPortrait>()
        try {
            // A missing cache service, a missing setting or a missing "portraits" array each give
            // an empty list.
            val jsonObject = getCrashSetting() ?: return result
            val portraitArray = jsonObject.optJSONArray("portraits") ?: return result
            val length = portraitArray.length()
            for (i in 0 until length) {
                val jsonItem = portraitArray.optJSONObject(i)
                // Only keys present in the JSON item are copied, so absent keys leave the
                // CrashPortrait defaults as they are.
                val portrait = CrashPortrait()
                if (jsonItem.has("process_name")) {
                    portrait.processName = jsonItem.optString("process_name")
                }
                if (jsonItem.has("class_name")) {
                    portrait.className = jsonItem.optString("class_name")
                }
                if (jsonItem.has("method_name")) {
                    portrait.methodName = jsonItem.optString("method_name")
                }
                if (jsonItem.has("thread_name")) {
                    portrait.threadName = jsonItem.optString("thread_name")
                }
                if (jsonItem.has("app_version")) {
                    portrait.appVersion = jsonItem.optString("app_version")
                }
                if (jsonItem.has("update_version")) {
                    portrait.updateVersion = jsonItem.optInt("update_version")
                }
                if (jsonItem.has("message")) {
                    portrait.message = jsonItem.optString("message")
                }
                if (jsonItem.has("throwable_class_name")) {
                    portrait.throwableClassName = jsonItem.optString("throwable_class_name")
                }
                if (jsonItem.has("os_version")) {
                    portrait.osVersion = jsonItem.optInt("os_version")
                }
                result.add(portrait)
            }
        } catch (e: Exception) {
            // Any failure stops parsing at the current item; portraits added before it are still
            // returned.
            GodzillaLogger.logWarning(TAG, "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}")
        }
        GodzillaLogger.logDebug(TAG, "getCrashPortraits -> return portraits list : $result")
        return result
    }

    /**
     * 检查崩溃监控开关是否开启
     *
     * @param key 开关类型
     */
    fun isCrashSwitchOn(key: String): Boolean {
        try {
            // The switch defaults to on: a missing service, setting or "switch" object, an absent
            // key, a value optBoolean cannot read, or any thrown error all give true. Example:
            // with {"switch":{"a":false}}, key "a" gives false and key "b" gives true.
            val jsonObject = getCrashSetting() ?: return true
            val jsonSwitch = jsonObject.optJSONObject("switch") ?: return true

            if (jsonSwitch.has(key)) {
                return jsonSwitch.optBoolean(key, true)
            }
        } catch (e: Throwable) {
            GodzillaLogger.logWarning(TAG, "getCrashSwitch -> error when convert to switches : ${e.localizedMessage}")
        }
        return true
    }

    /**
     * 获取崩溃配置设置
     */
    fun getCrashSetting(): JSONObject? {
        // Returns null when no ICacheService is registered.
        val cacheService = ModuleManager.getService(ICacheService::class.java) as ICacheService?
        return cacheService?.optJsonObject(CRASH_SETTING_KEY)
    }

    /**
     * 崩溃捕获回调实现
     */
    class CrashCatchCallback : CrashCatchListener {

        override fun onCrashCaught(portrait: CrashPortrait?) {
            // A null portrait is logged here and then dropped by reportCrashPortrait.
            GodzillaLogger.logDebug(TAG, "onCrashCatchSucceed -> crash portrait : $portrait")
            GodzillaLogger.reportCrashPortrait(portrait)
        }

        override fun getSdkVersion(): String {
            // Requires IGameSdkConfigService to be registered, otherwise the non-null assertion
            // throws; CN flavor builds return sdkVersion and all others globalSdkVersion.
            val service = ModuleManager.getService(IGameSdkConfigService::class.java)!!
            return if (isCnFlavor()) {
                (service as IGameSdkConfigService).sdkVersion
            } else {
                (service as IGameSdkConfigService).globalSdkVersion
            }
        }

        override fun getCrashPortraits(): List<CrashPortrait> {
            // Delegates, so the catcher gets portraits parsed from the current cache on each call.
            return CrashConfigFetcher.getCrashPortraits()
        }

        override fun getPriority(): Int {
            return -1
        }
    }
}
