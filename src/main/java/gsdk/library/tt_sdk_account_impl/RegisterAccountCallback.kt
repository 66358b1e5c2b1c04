/*
 * Reports the outcome of the registration request sent by EmailLoginManager.emailRegisterAccount.
 * Success yields GSDKError(0, "success"). A failed reply or a transport error yields a GSDKError
 * holding the mapped code, the raw code and the detail message. Every path clears the activity in
 * VerifyDialogHelper, sends the account_create_password_res event, and records monitoring with
 * final argument 1. A successful result also records the time elapsed since startTime.
 */
package gsdk.library.tt_sdk_account_impl

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.account.impl.R
import gsdk.library.wrapper_account.ApiResponse
import gsdk.library.wrapper_account.RegisterApiCallback
import gsdk.library.wrapper_account.RegisterResponse

class RegisterAccountCallback(private val callback: ICallback<GSDKError>?, private val startTime: Long,
    private val appContext: Context) : RegisterApiCallback() {
    override fun onSuccess(response: ApiResponse<RegisterResponse>?) {
        ErrorLogger.d("EmailLoginManager", "emailRegisterAccount onSuccess:" + response?.success)
        VerifyDialogHelper.setVerifyDialogActivity(null)
        if (response != null && response.success) {
            callback?.onSuccess(GSDKError(0, "success"))
            AccountEventReporter.sendEmailOperationResult("account_create_password_res", true, 0.toString(), "success")
            AccountMonitor2.emailSetPasswordSuccess(System.currentTimeMillis() - startTime, 1)
        } else {
            // This branch makes no network-message substitution. A failed reply with an empty
            // errorMsg is passed on as it is, and a null reply reports -100999.
            callback?.onFailed(
                GSDKError(
                    LoginErrorMapper.getEmailRegisterAccountErrorGCode(response?.error ?: -100999),
                    response?.errorMsg, response?.error ?: -100999, response?.mDetailErrorMsg
                )
            )
            AccountEventReporter.sendEmailOperationResult("account_create_password_res", false, (response?.error ?: -100999).toString(), response?.errorMsg)
            AccountMonitor2.emailSetPasswordFail(response?.error ?: -100999, response?.errorMsg
                ?: "fail", 1)
        }
    }

    override fun onError(response: ApiResponse<RegisterResponse>?, errorCode: Int) {
        ErrorLogger.d("EmailLoginManager", "emailRegisterAccount onError:$errorCode,msg:${response?.errorMsg}")
        VerifyDialogHelper.setVerifyDialogActivity(null)
        Log.e("emailRegisterAccount", "onError:$errorCode")

        // The localized network message is used only when the server gave no message and the code
        // is classed as a network error. The event and monitor below still receive the raw server
        // message.
        var errorMsg: String? = response?.errorMsg ?: ""
        if (errorMsg.isNullOrEmpty()) {
            if (LoginErrorMapper.isPassportNetError(errorCode)) {
                errorMsg = appContext.resources.getString(R.string.gsdk_account_network_error)
            }
        }
        callback?.onFailed(
            GSDKError(
                LoginErrorMapper.getEmailRegisterAccountErrorGCode(errorCode),
                errorMsg, errorCode, response?.mDetailErrorMsg
            )
        )
        AccountEventReporter.sendEmailOperationResult("account_create_password_res", false, errorCode.toString(), response?.errorMsg)
        AccountMonitor2.emailSetPasswordFail(errorCode, response?.errorMsg ?: "fail", 1)
    }
}
