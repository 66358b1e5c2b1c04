/*
 * Handles the server reply to a password change enqueued by
 * AccountCodeManager.modifyAccountPassword. A zero code reports account_modify_password_res as
 * successful and passes the reply to the caller. A shark-processing error opens the dialog and
 * hands control to ModifyPasswordSharkCallback, which reads this object's activity, passwords and
 * callback to retry. Any other outcome reports a failed event and calls onFailed: -105999 for an
 * unusable reply, -103001 for a network failure, or the mapped server code otherwise. Unlike the
 * login callback, it changes no stored preference or user state.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

/**
 * The fields are public vals because ModifyPasswordSharkCallback replays modifyAccountPassword
 * from them.
 */
internal class ModifyPasswordCallback(
        val callback: ICallback<TTAccountCodeResult>?,
        val activity: Activity,
        val oldPassword: String?,
        val newPassword: String?
) : Callback<AccountCodeResponse> {
    override fun onResponse(call: Call<AccountCodeResponse>?,
                            response: SsResponse<AccountCodeResponse>?) {
        ErrorLogger.d(AccountCodeManager.TAG,
            "modifyAccountPassword -> onResponse, body:${response?.body()}")
        // A reply is usable only when it is present, HTTP-successful and carries a body.
        if (response != null && response.isSuccessful && response.body() != null) {
            val responseBody = response.body() as AccountCodeResponse
            if (responseBody.code == 0) {
                AccountEventReporter.sendAccountCodeOperationResult(
                        "account_modify_password_res",
                        true,
                        null,
                        null)
                callback?.onSuccess(
                        responseBody.toTTAccountCodeResult(responseBody.code)
                )
            } else {
                // shark 处理
                if (responseBody.isSharkProcessingError()) {
                    ErrorLogger.d(AccountCodeManager.TAG, "modifyAccountPassword -> start shark process")
                    // This branch sends no event and no caller result; the shark callback decides
                    // whether the call retries or fails with -105062.
                    SharkProcessingHelper.showSharkProcessingDialog(
                            activity, responseBody.code, ModifyPasswordSharkCallback(this))
                } else {
                    AccountEventReporter.sendAccountCodeOperationResult(
                            "account_modify_password_res",
                            false,
                            responseBody.code.toString(),
                            responseBody.message)
                    // The origin code is the server code mapped by ServerErrorCodeMapping.
                    callback?.onFailed(
                            responseBody.toTTAccountCodeResult(
                                    ServerErrorCodeMapping.convertServerErrorCode(responseBody.code)
                            ))
                }
            }
        } else {
            AccountEventReporter.sendAccountCodeOperationResult(
                    "account_modify_password_res",
                    false,
                    "-1",
                    "fail")
            callback?.onFailed(
                    TTAccountCodeResult(
                            GSDKError(-105999, "fail")
                    ))
        }
    }

    override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
        ErrorLogger.d(AccountCodeManager.TAG,"modifyAccountPassword -> onFailure, errorMsg:${t}")
        val errorMessage = ModuleManager.getService(IMainInternalService::class.java)!!
                .appContext.resources.getString(R.string.gsdk_account_network_error)
        AccountEventReporter.sendAccountCodeOperationResult(
                "account_modify_password_res",
                false,
                (-3000).toString(),
                errorMessage
        )
        // -103001 is the origin code and -3000 the server code, both with the localized network
        // error message.
        callback?.onFailed(
                TTAccountCodeResult(GSDKError(
                        -103001,
                        errorMessage,
                        -3000,
                        errorMessage)
        ))
    }

}
