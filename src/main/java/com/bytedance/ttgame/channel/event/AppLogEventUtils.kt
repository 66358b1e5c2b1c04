/*
 * Forwards a channel login to AccountEventReporter.sendLogin, filling its fixed arguments and the
 * configured login type.
 */
package com.bytedance.ttgame.channel.event

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import gsdk.library.tt_sdk_account_impl.AccountEventReporter
import org.json.JSONObject

/** The channel's app-log events: its logins are the account's "gsdk_login" event. */
object AppLogEventUtils {

    @JvmStatic
    fun sendLogin(loginWay: String?, extra: JSONObject?) {
        // A null extra is sent as an empty string, and the login type is null when no
        // IGameSdkConfigService is registered.
        AccountEventReporter.sendLogin(loginWay, 0, "", false, extra?.toString() ?: "",
            ModuleManager.getService(IGameSdkConfigService::class.java)?.loginType)
    }
}
