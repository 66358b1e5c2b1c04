/*
 * Finishes a password reset once the email code check has passed. On success it sends the caller's
 * password and the ticket to the reset endpoint, then reports that request's outcome. A failed
 * code check is forwarded instead. Every result reaches the caller as a GSDKError and is reported
 * under account_modify_password_res with monitoring argument 2. The VerifyDialogHelper activity
 * stays set between the two requests and is cleared only when the flow ends.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import gsdk.library.wrapper_account.ResetPasswordResponse
import gsdk.library.wrapper_account.TicketResetPasswordCallback

class ResetPasswordCallback(private val password: String?, private val callback: ICallback<GSDKError>,
    private val startTime: Long) : ICallback<PassThroughListener> {
    override fun onSuccess(result: PassThroughListener) {
        // The ticket comes from CheckCodeCallback. The password is the caller's raw value, which
        // emailResetPassword has already checked.
        EmailLoginManager.accountAPI?.emailTicketResetPassword(password, result.ticket, null, null,
            object : TicketResetPasswordCallback() {
                override fun onSuccess(response: ResetPasswordResponse?) {
                    VerifyDialogHelper.setVerifyDialogActivity(null)
                    if (response != null && response.success) {
                        callback.onSuccess(GSDKError(0, "success"))
                        AccountEventReporter.sendEmailOperationResult("account_modify_password_res", true,
                            0.toString(), "success")
                        AccountMonitor2.emailSetPasswordSuccess(System.currentTimeMillis() - startTime, 2)
                    } else {
                        // A failed reply is mapped through the same mapper as registration. A null
                        // reply falls back to -100999 for both the mapped input and the raw code.
                        callback.onFailed(
                            GSDKError(
                                LoginErrorMapper.getEmailRegisterAccountErrorGCode(response?.error ?: -100999),
                                response?.errorMsg, response?.error ?: -100999, response?.mDetailErrorMsg
                            )
                        )
                        AccountEventReporter.sendEmailOperationResult("account_modify_password_res", false,
                            (response?.error ?: -100999).toString(), response?.errorMsg)
                        AccountMonitor2.emailSetPasswordFail(response?.error ?: -100999, response?.errorMsg
                            ?: "fail", 2)
                    }
                }

                override fun onError(response: ResetPasswordResponse?, errorCode: Int) {
                    VerifyDialogHelper.setVerifyDialogActivity(null)
                    // The localized network message replaces the error message only when the
                    // server gave none and the code is classed as a network error. The event and
                    // monitor below use the raw server message.
                    var errorMsg: String? = response?.errorMsg ?: ""
                    if (errorMsg.isNullOrEmpty()) {
                        if (LoginErrorMapper.isPassportNetError(errorCode)) {
                            val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                            errorMsg = appContext.resources.getString(R.string.gsdk_account_network_error)
                        }
                    }
                    callback.onFailed(
                        GSDKError(
                            LoginErrorMapper.getEmailRegisterAccountErrorGCode(errorCode), errorMsg, errorCode, response?.mDetailErrorMsg)
                    )
                    AccountEventReporter.sendEmailOperationResult("account_modify_password_res", false, errorCode.toString(), response?.errorMsg)
                    AccountMonitor2.emailSetPasswordFail(errorCode, response?.errorMsg ?: "fail", 2)
                }
            })
    }

    /**
     * The GSDKError built by CheckCodeCallback is forwarded unchanged. Its extraErrorCode and
     * extraErrorMessage supply the event and monitoring values.
     */
    override fun onFailed(exception: PassThroughListener) {
        VerifyDialogHelper.setVerifyDialogActivity(null)
        callback.onFailed(exception.gsdkError)
        AccountEventReporter.sendEmailOperationResult("account_modify_password_res", false,
            exception.gsdkError.extraErrorCode.toString(),
            exception.gsdkError.extraErrorMessage.toString())
        AccountMonitor2.emailSetPasswordFail(exception.gsdkError.extraErrorCode,
            exception.gsdkError.extraErrorMessage, 2)
    }
}
