/*
 * Asks the account service to work out the latest login from the user that ITTAccountService
 * currently holds, and stores the result in LatestLoginInfoManager.
 */
package com.bytedance.ttgame.channel.account

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.account.AccountService
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService

/** Keeps LatestLoginInfoManager's latest user in step with the account service's logged-in user. */
object AccountLoader {

    @JvmStatic
    fun updateLatestUserInfo() {
        // Without an IAccountService nothing is stored, and the registered service must be an
        // AccountService or the cast throws.
        val accountService = ModuleManager.getService(IAccountService::class.java) as AccountService? ?: return
        // If ITTAccountService is absent, null is passed on as the user.
        LatestLoginInfoManager.latestUserInfo =
            accountService.latestUserInfo(ModuleManager.getService(ITTAccountService::class.java)?.userInfo)
    }
}
