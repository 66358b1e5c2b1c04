/*
 * Reports SDK initialization start and failure as log events through the main internal service.
 * Each method builds a JSON payload with the current login id from the config service and sends
 * it. Any exception while building or sending is printed and swallowed, so callers never see a
 * failure.
 */
package com.bytedance.ttgame.channel

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject

class EventUtil {
    companion object {
        @JvmStatic
        fun sendGsdkInitializationFail(code: String?, message: String?) {
            // If the config service is not registered, the non-null cast throws, the catch prints
            // it, and no event is sent.
            try {
                val json = JSONObject()
                json.put("error_code", code)
                json.put("error_msg", message)
                // "____" stands in for an empty login id
                json.put("login_id", if ((ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).loginId.isNotEmpty())
                    (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).loginId else "____")
                // The ?. call skips sending without error when the main internal service is
                // absent.
                ModuleManager.getService(IMainInternalService::class.java)
                    ?.sendLog("gsdk_initialzation_fail", json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sends the same payload as the failure event, without the error fields.
         */
        @JvmStatic
        fun sendGsdkInitializationStart() {
            try {
                val json = JSONObject()
                // "____" stands in for an empty login id
                json.put("login_id", if ((ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).loginId.isNotEmpty())
                    (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).loginId else "____")
                ModuleManager.getService(IMainInternalService::class.java)
                    ?.sendLog("gsdk_initialzation_start", json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
