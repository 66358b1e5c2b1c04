/*
 * Reports the result of the code request started by EmailLoginManager.emailSendCode. Every path
 * clears the activity in VerifyDialogHelper, answers the caller with a GSDKError, sends an event
 * labelled with ref.element, and records monitoring under the caller's original emailType. ref is
 * read only when the reply arrives, so it carries the label emailSendCode set before sending.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import gsdk.library.wrapper_account.ApiResponse
import gsdk.library.wrapper_account.SendCodeApiCallback
import gsdk.library.wrapper_account.SendCodeResponse
import kotlin.jvm.internal.Ref

class SendCodeCallback(
    private val callback: ICallback<GSDKError>?, private val ref: Ref.ObjectRef<String>,
    private val startTime: Long, private val emailType: Int?
) : SendCodeApiCallback() {
    override fun onSuccess(response: ApiResponse<SendCodeResponse>?) {
        ErrorLogger.d("EmailLoginManager", "emailSendCode onSuccess,code:" + response?.success)
        VerifyDialogHelper.setVerifyDialogActivity(null)
        if (response != null && response.success) {
            callback?.onSuccess(GSDKError(0, "success"))
            AccountEventReporter.emailSendCodeResult(0, "success", ref.element)
            AccountMonitor2.emailSendCodeSuccess(System.currentTimeMillis() - startTime, emailType)
        } else {
            // Unlike the other callbacks, a failed reply passes the server error code unmapped as
            // the main code and mDetailErrorCode as the extra code. Each falls back to -100999.
            callback?.onFailed(
                GSDKError(
                    response?.error ?: -100999,
                    response?.errorMsg, response?.mDetailErrorCode ?: -100999, response?.mDetailErrorMsg
                )
            )
            AccountEventReporter.emailSendCodeResult(response?.error ?: -100999,
                response?.errorMsg ?: "fail", ref.element)
            AccountMonitor2.emailSendCodeFail(response?.error ?: -100999, response?.errorMsg
                ?: "fail", emailType)
        }
    }

    override fun onError(response: ApiResponse<SendCodeResponse>?, errorCode: Int) {
        ErrorLogger.d("EmailLoginManager", "emailSendCode onError,code:$errorCode")
        VerifyDialogHelper.setVerifyDialogActivity(null)
        var errorMsg: String? = response?.errorMsg ?: ""
        if (errorMsg.isNullOrEmpty()) {
            if (LoginErrorMapper.isPassportNetError(errorCode)) {
                val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                errorMsg = appContext.resources.getString(R.string.gsdk_account_network_error)
            }
        }
        // In onError the transport code is mapped through getEmailCodeErrorGCode and also kept as
        // the extra code. If the server message is empty and the code is classed as a network
        // error, the localized network message is sent instead.
        callback?.onFailed(
            GSDKError(
                LoginErrorMapper.getEmailCodeErrorGCode(errorCode),
                errorMsg, errorCode, response?.mDetailErrorMsg
            )
        )
        // The event and monitor record the raw server message, or "fail" when there is none,
        // rather than the substituted message.
        AccountEventReporter.emailSendCodeResult(errorCode, response?.errorMsg ?: "fail", ref.element)
        AccountMonitor2.emailSendCodeFail(errorCode, response?.errorMsg ?: "fail", emailType)
    }
}
