/*
 * Reports the current user's id and type as strings. Each call looks up the account service again
 * from ModuleManager, so nothing is cached between calls. When no user info is present, both
 * methods return an empty string instead of failing.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.account.api.ILoginPlatformUtil
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService

class AccountUserInfoContext : BsdkUserInfoContext {

    override fun getUserType(): String {
        val iTTAccountService = ModuleManager.getService(
            ITTAccountService::class.java
        ) as ITTAccountService
        val userInfo = iTTAccountService.userInfo
        var userTypeName = ""
        if (userInfo == null) {
            userTypeName = ""
        } else {
            val loginPlatformUtil = ModuleManager.getService(
                ILoginPlatformUtil::class.java
            ) as ILoginPlatformUtil
            // The login platform util turns the numeric user type into a platform name. It is
            // fetched only when a user exists.
            userTypeName = loginPlatformUtil.getPlatformNameByUserType(userInfo.userType)
        }
        return userTypeName
    }

    override fun getUserId(): String {
        val iTTAccountService = ModuleManager.getService(
            ITTAccountService::class.java
        ) as ITTAccountService
        val userInfo = iTTAccountService.userInfo
        return if (userInfo != null) userInfo.userId.toString() else ""
    }
}
