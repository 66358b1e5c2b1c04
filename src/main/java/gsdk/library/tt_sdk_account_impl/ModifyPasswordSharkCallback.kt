/*
 * Receives the outcome of the shark-processing dialog opened by ModifyPasswordCallback. On
 * success, and on any failure code that isVerifyFail rejects, it reruns
 * AccountCodeManager.modifyAccountPassword with the outer callback's activity, passwords and
 * callback. That rerun revalidates the new password and sends a fresh request.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult
import org.json.JSONObject

internal class ModifyPasswordSharkCallback(
        private val outer: ModifyPasswordCallback) : SharkProcessingHelper.SharkCallback {

    override fun onSuccess() {
        ErrorLogger.d(AccountCodeManager.TAG, "modifyAccountPassword -> shark process success")
        AccountCodeManager.modifyAccountPassword(outer.activity, outer.oldPassword, outer.newPassword, outer.callback)
    }

    override fun onFail(code: Int, extraInfo: JSONObject?, sharkCallback: SharkProcessingHelper.SharkCallback?) {
        ErrorLogger.d(AccountCodeManager.TAG,
            "modifyAccountPassword -> shark process fail, code: $code, extra: $extraInfo")
        // A verification failure ends the flow with -105062 and the localized dismiss message.
        // Unlike the login variant, the result here carries no server code.
        if (SharkProcessingHelper.isVerifyFail(code)) {
            val errorMessage = ModuleManager.getService(IMainInternalService::class.java)!!
                    .appContext.getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)
            AccountEventReporter.sendAccountCodeOperationResult(
                    "account_modify_password_res",
                    false,
                    (-105062).toString(),
                    errorMessage)
            outer.callback?.onFailed(
                    TTAccountCodeResult(
                            GSDKError(-105062,
                                    errorMessage)
                    ))
        } else {
            AccountCodeManager.modifyAccountPassword(outer.activity, outer.oldPassword, outer.newPassword, outer.callback)
        }
    }

}
