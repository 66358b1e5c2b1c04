/*
 * Handles the server reply to an account-code login request enqueued by
 * AccountCodeManager.accountCodeLogin. A zero result code saves the account to the history store,
 * turns the is_auto_login preference on, adapts the reply into the shared TTUserInfo and reports
 * success. A non-zero code either opens the shark-processing dialog or reports failure; in the
 * dialog case, AccountCodeLoginSharkCallback reads this object's fields to retry. Server-code
 * failures and network failures turn is_auto_login off, and every outcome given to the caller is
 * built by AccountCodeManager.buildUserInfoResult.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

/**
 * The constructor values are public vals because AccountCodeLoginSharkCallback replays the login
 * from activity, accountCode, accountPassword and callback. loginWay is the login way read from
 * the config service when the request was sent, and it is used only for event reports.
 */
internal class AccountCodeLoginCallback(
        val callback: ICallback<TTUserInfoResult>?,
        val loginWay: String,
        val activity: Activity,
        val accountCode: String?,
        val accountPassword: String?
) : Callback<UserInfoResponse> {

    override fun onResponse(call: Call<UserInfoResponse>?, response: SsResponse<UserInfoResponse>?) {
        ErrorLogger.d(AccountCodeManager.TAG, "AccountCodeLogin -> onResponse, body:${response?.body()}")
        // A reply counts as usable only when the response exists, is HTTP-successful and carries a
        // body. Anything else drops to the generic branch at the bottom, which reports -1 and
        // leaves is_auto_login as it was.
        if (response != null && response.isSuccessful && response.body() != null) {
            val body = response.body() as UserInfoResponse
            if (body.code == 0) {
                val userInfoData = body.data
                /**
                 * 历史账户缓存记录存入数据库
                 */
                AccountRepositoryImpl()
                        .saveLoginAccount(userInfoData)

                // Order matters here: the history entry and the preference are written, and
                // ttUserInfo is replaced, before the caller's onSuccess runs, so the caller
                // already finds the new user in AccountResponseManager.
                SpUtil.setSharedPreferences("is_auto_login", true,
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
                val ttou = AccountResponseManager.getInstance().adapt(userInfoData)
                AccountResponseManager.getInstance().ttUserInfo = ttou
                AccountEventReporter.sendLoginRes("",
                        "",
                        loginWay,
                        "normal")
                // On success, both the origin code and the server code are the body's own code,
                // which is 0 here.
                callback?.onSuccess(AccountCodeManager.buildUserInfoResult(body.code, body.code, body.message, ttou))
            } else {
                // shark 处理
                if (body.isSharkProcessingError()) {
                    ErrorLogger.d(AccountCodeManager.TAG, "AccountCodeLogin -> start shark process")
                    // The dialog's outcome is handled by AccountCodeLoginSharkCallback. This
                    // branch delivers no result to callback; the flow ends only once the shark
                    // callback retries or fails.
                    SharkProcessingHelper.showSharkProcessingDialog(
                            activity, body.code, AccountCodeLoginSharkCallback(this, body))
                } else {
                    AccountEventReporter.sendLoginRes(
                            body.code.toString(),
                            body.message,
                            loginWay,
                            "normal" )
                    AccountEventReporter.sendLoginFail(
                            AccountIconHelper.getPlatformNameByUserType(100),
                            "",
                            body.code,
                            body.message,
                            null,
                            null,
                            "home" )
                    // The caller gets the server code mapped through ServerErrorCodeMapping as the
                    // origin code, with the raw server code kept beside it.
                    callback?.onFailed(
                            AccountCodeManager.buildUserInfoResult(ServerErrorCodeMapping.convertServerErrorCode(body.code), body.code, body.message))
                }
                // This runs after both the shark branch and the failure branch, so is_auto_login
                // is already off while the shark dialog is still open.
                SpUtil.setSharedPreferences("is_auto_login", false,
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
            }
        } else {
            callback?.onFailed(AccountCodeManager.buildUserInfoResult(-105999, -1, "fail"))
            AccountEventReporter.sendLoginRes(
                    "-1",
                    "fail",
                    loginWay,
                    "normal")
        }
    }

    override fun onFailure(call: Call<UserInfoResponse>?, t: Throwable?) {
        ErrorLogger.d(AccountCodeManager.TAG, "AccountCodeLogin -> onFailure, errorMsg:${t}")
        // Network failures use a fixed pair of codes. -3000 is reported to the event reporter and
        // used as the server code, and -103001 is the origin code; the localized network error
        // string is the message.
        val errorMessage = ModuleManager.getService(IMainInternalService::class.java)!!
                .appContext.resources.getString(R.string.gsdk_account_network_error)
        SpUtil.setSharedPreferences("is_auto_login", false,
                ModuleManager.getService(IMainInternalService::class.java)!!.appContext)

        //账号登录结果上报
        AccountEventReporter.sendLoginRes(
                (-3000).toString(),
                errorMessage,
                loginWay,
                "normal")

        AccountEventReporter.sendLoginFail(
                AccountIconHelper.getPlatformNameByUserType(100),
                "",
                -3000,
                errorMessage,
                null,
                null,
                "home")
        callback?.onFailed(AccountCodeManager.buildUserInfoResult(-103001,
                -3000,
                errorMessage))
    }

}
