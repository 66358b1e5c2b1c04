/*
 * Handles the server reply to the email password login started by EmailLoginManager.emailLogin. On
 * success, a UserInfoCallback caller is answered at once with only the user id. Any other caller's
 * user info is handed to the second login stage through AccountLoginUtils.startToBsdkLogin, and
 * that stage's result is relayed. Every failure path turns off auto-login, sends the login result
 * and failure events, and answers with a UserInfoResponse built around a mapped error code.
 * startTime is used only to time a successful second stage.
 */
package gsdk.library.tt_sdk_account_impl

import android.content.Context
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse
import gsdk.library.wrapper_account.ApiResponse
import gsdk.library.wrapper_account.MobileLoginApiCallback
import gsdk.library.wrapper_account.MobileLoginInfo

internal class EmailLoginCallback(
    private val loginWay: String?, private val appContext: Context,
    private val callback: ICallback<UserInfoResponse>?, private val startTime: Long
) : MobileLoginApiCallback() {
    override fun onSuccess(response: ApiResponse<MobileLoginInfo>?) {
        ErrorLogger.d(EmailLoginManager.TAG, "emailLogin -> onSuccess:" + response?.success)
        // This is cleared before any branch, so the activity stored by emailLogin is released
        // whatever the reply is.
        VerifyDialogHelper.setVerifyDialogActivity(null)
        if (response != null && response.success) {
            // A UserInfoCallback caller ends the flow here. It receives code 0 and a UserInfoData
            // holding only ttUserId. The second login stage and the success monitoring are both
            // skipped.
            if (callback is EmailLoginManager.UserInfoCallback) {
                val data = UserInfoData()
                data.ttUserId = response.mobileObj.userInfo.userId
                callback.onSuccess(
                    EmailLoginManager.buildUserInfoResponse(0, 0, "success", "success", data)
                )
                return
            }

            // This wrapper rebuilds each second-stage response through buildUserInfoResponse. It
            // passes detailErrorCode into the errorCode slot and detailErrorMsg into the errorMsg
            // slot, then records the elapsed time or a bsdk_fail monitor entry.
            val bsdkCallback = object : ICallback<UserInfoResponse> {
                override fun onSuccess(result: UserInfoResponse) {
                    callback?.onSuccess(
                        EmailLoginManager.buildUserInfoResponse(
                            result.code, result.detailErrorCode, result.message, result.detailErrorMsg, result.data
                        )
                    )
                    AccountMonitor2.emailLoginSuccess(System.currentTimeMillis() - startTime)
                }

                override fun onFailed(exception: UserInfoResponse) {
                    callback?.onFailed(
                        EmailLoginManager.buildUserInfoResponse(
                            exception.code, exception.detailErrorCode, exception.message, exception.detailErrorMsg, exception.data
                        )
                    )
                    AccountMonitor2.emailLoginFail(exception.errorCode, exception.errorMsg, "bsdk_fail")
                }
            }
            // The passport user info is adapted before it is handed to the second stage. The
            // outcome arrives later on bsdkCallback, not as a return value here.
            AccountLoginUtils.startToBsdkLogin(AccountPlatform.Email, bsdkCallback, AuthAccountManager.getInstance().adaptPassport(response.mobileObj?.userInfo), "home")
            return
        } else {
            ErrorLogger.d(EmailLoginManager.TAG, "emailLogin -> onError,errorCode:${response?.error},"
                + " errorMsg:${response?.errorMsg}")
            // Every failure path, here and in onError, stores is_auto_login as false in shared
            // preferences.
            SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
            AccountEventReporter.sendLoginRes((response?.error ?: -100999).toString(), response?.errorMsg, loginWay, "normal")
            AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(17), (-100001).toString(), response?.error
                ?: -100999, response?.errorMsg, response?.mDetailErrorMsg, response?.logId, "home")

            // If the server message is null or empty and the error code is classed as a network
            // error, the localized network message replaces it. A non-empty server message is kept
            // as it is.
            var errorMsg: String? = response?.errorMsg ?: ""
            if (errorMsg.isNullOrEmpty()) {
                if (LoginErrorMapper.isPassportNetError(response?.error ?: -100999)) {
                    errorMsg = appContext.resources.getString(R.string.gsdk_account_network_error)
                }
            }
            // Only the caller sees the substituted message. The monitor call below records the raw
            // server message, or "fail" when there is none.
            callback?.onFailed(
                EmailLoginManager.buildUserInfoResponse(
                    LoginErrorMapper.getEmailLoginErrorGCode(response?.error ?: -100999),
                    response?.error ?: -100999, errorMsg, response?.mDetailErrorMsg
                )
            )
            AccountMonitor2.emailLoginFail(response?.error ?: -100999, response?.errorMsg
                ?: "fail", "passport_fail")
        }
    }

    /**
     * Unlike onSuccess, the error code arrives as a separate argument rather than from the
     * response. The events below therefore carry the substituted message instead of the raw one.
     */
    override fun onError(response: ApiResponse<MobileLoginInfo>?, errorCode: Int) {
        VerifyDialogHelper.setVerifyDialogActivity(null)
        ErrorLogger.d(EmailLoginManager.TAG, "emailLogin -> onError,errorCode:$errorCode, errorMsg:${response?.errorMsg}")
        SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.getService(IMainInternalService::class.java)!!.appContext)

        var errorMsg: String? = response?.errorMsg ?: ""
        if (errorMsg.isNullOrEmpty()) {
            if (LoginErrorMapper.isPassportNetError(errorCode)) {
                val context = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                errorMsg = context.resources.getString(R.string.gsdk_account_network_error)
            }
        }
        AccountEventReporter.sendLoginRes(errorCode.toString(), errorMsg, loginWay, "normal")
        AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(17), (-100001).toString(), errorCode,
            errorMsg, response?.mDetailErrorMsg, response?.logId, "home")
        callback?.onFailed(
            EmailLoginManager.buildUserInfoResponse(
                LoginErrorMapper.getEmailLoginErrorGCode(errorCode),
                errorCode, errorMsg, response?.mDetailErrorMsg
            )
        )
        AccountMonitor2.emailLoginFail(errorCode, response?.errorMsg ?: "fail", "passport_fail")
    }
}
