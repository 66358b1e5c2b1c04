/*
 * Turns the reply to an email code check into a PassThroughListener for the wrapped callback. A
 * successful reply carries its ticket and a zero error. A failed reply or a transport error
 * becomes a failure whose code comes from LoginErrorMapper. ResetPasswordCallback receives this
 * result and uses the ticket for the reset request.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import gsdk.library.wrapper_account.CheckCodeApiCallback
import gsdk.library.wrapper_account.CheckCodeResponse

class CheckCodeCallback(private val callback: ICallback<PassThroughListener>?) : CheckCodeApiCallback() {
    override fun onSuccess(response: CheckCodeResponse?) {
        // A non-null reply without success still goes to onFailed. A null reply uses -100999 both
        // as the raw code and as the input to the mapper.
        if (response != null && response.success) {
            val result = PassThroughListener(response.ticket, GSDKError(0, "success"))
            callback?.onSuccess(result)
        } else {
            val result = PassThroughListener(
                gsdkError = GSDKError(
                    LoginErrorMapper.getEmailRegisterAccountErrorGCode(response?.error ?: -100999),
                    response?.errorMsg,
                    response?.error ?: -100999,
                    response?.mDetailErrorMsg
                )
            )
            callback?.onFailed(result)
        }
    }

    override fun onError(response: CheckCodeResponse?, errorCode: Int) {
        var errorMsg: String? = response?.errorMsg ?: ""
        // The localized network message is used only when the server gave no message and the
        // mapper classes errorCode as a network error. In every other case the empty or server
        // message is passed on unchanged.
        if (errorMsg.isNullOrEmpty() && LoginErrorMapper.isPassportNetError(errorCode)) {
            val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            errorMsg = appContext.resources.getString(R.string.gsdk_account_network_error)
        }
        val result = PassThroughListener(
            gsdkError = GSDKError(
                LoginErrorMapper.getEmailRegisterAccountErrorGCode(errorCode),
                errorMsg,
                errorCode,
                response?.mDetailErrorMsg
            )
        )
        callback?.onFailed(result)
    }
}
