/*
 * Forwards user info results to the wrapped callback. On failure, it may also switch off auto
 * login in shared preferences. A null wrapped callback throws on either path.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

internal class UserInfoCallback(private val callback: IAccountCallback<Any?>?, private val activity: Activity?)
    : IAccountCallback<Any?> {

    override fun onSuccess(obj1: Any?) {
        val result1 = obj1 as UserInfoResult?
        notifySuccess(result1)
    }

    override fun onFailed(obj2: Any?) {
        val result2 = obj2 as UserInfoResult?
        notifyFailure(result2)
    }

    fun notifySuccess(userInfoResult: UserInfoResult?) {
        callback!!.onSuccess(userInfoResult)
    }

    fun notifyFailure(userInfoResult: UserInfoResult?) {

        // The caller is notified first, so the preference write happens only after its onFailed
        // returns.
        callback!!.onFailed(userInfoResult)

        // Auto login is turned off for every error except -3000
        if (userInfoResult?.gsdkError != null) {
            if (userInfoResult.gsdkError.extraErrorCode != -3000) {
                // Without an activity there is no context to write with, so the preference keeps
                // its earlier value.
                if (activity != null) {
                    SpUtil.setSharedPreferences("is_auto_login", false, activity.applicationContext)
                }
            }
        }
    }
}
