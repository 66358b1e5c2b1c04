/*
 * Keeps a login flag in the app's private "tt_game" preferences and checks a user against the
 * first entry of the stored account history. The preferences are opened lazily through the main
 * internal service's app context, so that service must be registered before either flag method
 * runs. isDeleteFirstUserInfo reads the DAO instead and shares no state with the flag.
 */
package gsdk.library.tt_sdk_account_impl

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.module.database.api.UserInfoData

object LatestLoginInfoManager {
    const val TAG = "TTLatestLoginInfoManager"
    const val KEY_GSDK_ACCOUNT_IS_LOGIN = "key_gsdk_account_is_login"

    /**
     * Built once on first access and reused afterwards, so every getPrefs call returns the same
     * instance.
     */
    private val prefsLazy = lazy {
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.getSharedPreferences(
            "tt_game",
            Context.MODE_PRIVATE
        )
    }

    @JvmStatic
    fun setGsdkAccountIsLogin(value: Boolean) {
        AccountLogger.d(TAG, "setGsdkAccountIsLogin -> value:$value")
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new value.
        getPrefs().edit().putBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, value).apply()
    }

    @JvmStatic
    fun getGsdkAccountIsLogin(): Boolean {
        // Returns false when the flag was never written.
        return getPrefs().getBoolean(KEY_GSDK_ACCOUNT_IS_LOGIN, false)
    }

    @JvmStatic
    @WorkerThread
    fun isDeleteFirstUserInfo(
        userInfoDao: UserInfoDao?,
        userInfoData: UserInfoData?
    ): Boolean {
        if (userInfoData != null && userInfoDao != null) {
            val userInfoDataList = try {
                userInfoDao.getHistoryAccountByThread()
            } catch (e: Exception) {
                // A failing DAO query is logged and treated like an empty history, so the method
                // returns false.
                AccountLogger.e(TAG, e.stackTraceToString())
                null
            }

            if (userInfoDataList.isNullOrEmpty()) {
                AccountLogger.d(TAG, "isDeleteFirstUserInfo -> userInfoDataList is null or empty, return false")
                return false
            }

            // Only the first history entry is compared: with history user ids [42, 7], a
            // userInfoData with id 42 gives true and one with id 7 gives false.
            val ret = userInfoDataList[0].userId == userInfoData.userId
            AccountLogger.d(TAG, "isDeleteFirstUserInfo -> result:$ret")
            return ret
        } else {
            AccountLogger.d(TAG, "isDeleteFirstUserInfo -> userInfoData or UserInfoDao is null ($userInfoData) ($userInfoDao), return false")
        }
        return false
    }


    /**
     * 获取本地存储
     */
    private fun getPrefs(): SharedPreferences {
        return prefsLazy.value!!
    }

}
