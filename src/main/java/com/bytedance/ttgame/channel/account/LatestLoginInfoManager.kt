package com.bytedance.ttgame.channel.account

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.channel.utils.LoginLogger
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo

/**
 * Keeps the latest user info in memory and persists a logged-in flag in the tt_game shared
 * preferences.
 */
object LatestLoginInfoManager {
    /**
     * Created on first access, which needs the main internal service already registered to supply
     * the app context.
     */
    private val ttGamePrefs : SharedPreferences by lazy {
        val context = (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService).appContext
        context.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }
    const val KEY_GSDK_ACCOUNT_IS_LOGIN = "key_gsdk_account_is_login"
    @JvmStatic
    var latestUserInfo: LatestUserInfo?  = null

    const val TAG = "LatestLoginInfoManager"
    @JvmStatic
    fun setGsdkAccountIsLogin(isLogin: Boolean) {
        LoginLogger.d(TAG, "setGsdkAccountIsLogin -> value:$isLogin")
        // apply() updates the in-memory value at once and writes to disk in the background.
        ttGamePrefs.edit().putBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, isLogin).apply()
    }

    @JvmStatic
    fun getGsdkAccountIsLogin():Boolean {
        // Returns false when the flag was never set.
        return ttGamePrefs.getBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN,false);
    }
}
