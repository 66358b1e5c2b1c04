/*
 * Receives the outcome of the shark-processing dialog opened by AccountCodeLoginCallback, and
 * either retries the login or ends it with a failure. Retrying goes back through
 * AccountCodeManager.accountCodeLogin with the credentials, activity and callback held by the
 * outer callback. That creates a fresh request and a fresh AccountCodeLoginCallback.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse
import org.json.JSONObject

internal class AccountCodeLoginSharkCallback(
        private val outer: AccountCodeLoginCallback,
        private val response: UserInfoResponse) : SharkProcessingHelper.SharkCallback {

    override fun onSuccess() {
        ErrorLogger.d(AccountCodeManager.TAG, "AccountCodeLogin -> shark process success")
        // The retry rereads the login id, UI flag and login way from the config service rather
        // than reusing outer.loginWay.
        AccountCodeManager.accountCodeLogin(outer.activity, outer.accountCode, outer.accountPassword, outer.callback)
    }

    override fun onFail(code: Int, extraInfo: JSONObject?, sharkCallback: SharkProcessingHelper.SharkCallback?) {
        ErrorLogger.d(AccountCodeManager.TAG, "AccountCodeLogin -> shark process fail, code: $code, extra:$extraInfo")
        // Only a code that isVerifyFail accepts ends the flow; any other failure code repeats the
        // login just as onSuccess does.
        if (SharkProcessingHelper.isVerifyFail(code)) {
            val errorMessage = ModuleManager.getService(IMainInternalService::class.java)!!
                    .appContext.getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)
            //账号登录结果上报
            AccountEventReporter.sendLoginRes(
                    (-105062).toString(),
                    errorMessage,
                    outer.loginWay,
                    "normal" )
            AccountEventReporter.sendLoginFail(
                    AccountIconHelper.getPlatformNameByUserType(100),
                    "",
                    -105062,
                    errorMessage,
                    null,
                    null,
                    "home" )
            // Reports -105062 as the origin code while keeping the server code of the reply that
            // started shark processing.
            outer.callback?.onFailed(
                    AccountCodeManager.buildUserInfoResult(
                            -105062,
                            response.code,
                            errorMessage))
        } else {
            AccountCodeManager.accountCodeLogin(outer.activity, outer.accountCode, outer.accountPassword, outer.callback)
        }
    }

}
