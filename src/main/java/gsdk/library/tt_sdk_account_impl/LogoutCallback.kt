/*
 * Handles the result of the logout-and-expire-token request by turning it into a success or
 * failure on the caller's ICallback. It also reports the outcome and elapsed time to
 * AccountMonitor2. startTime is set when the request is enqueued, and info is used only in the
 * network-failure report.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping
import org.json.JSONObject
import timber.log.Timber

internal class LogoutCallback(
    private val callback: ICallback<BaseResponse>?,
    private val startTime: Long,
    private val info: TTUserInfo?
) :
    Callback<BaseResponse> {
    override fun onResponse(call: Call<BaseResponse?>?, ssResponse: SsResponse<BaseResponse?>?) {
        // Success needs all three conditions: a response, an HTTP success and a body code of 0. An
        // HTTP success with body code 5 still takes the failure branch.
        if (ssResponse != null && ssResponse.isSuccessful && ssResponse.body()?.code == 0) {
            callback?.onSuccess(ssResponse.body())
            AccountMonitor2.logoutTokenExpiredSuccessMonitor(System.currentTimeMillis() - startTime)
        } else {
            Timber.tag("gsdk").d("logoutAndSetTokenExpired fail:${ssResponse?.body()?.code},${ssResponse?.body()?.message}")
            val errorResponse = ssResponse?.body()
            errorResponse?.apply {
                val message = JSONObject()
                // The raw code and message are packed into JSON before code is replaced. With code
                // 1234 and message "x", the caller gets message
                // {"extraErrorCode":1234,"extraErrorMessage":"x"} and code
                // convertServerErrorCode(1234).
                message.put("extraErrorCode", errorResponse.code)
                message.put("extraErrorMessage", errorResponse.message)
                errorResponse.message = message.toString()
                errorResponse.code = ServerErrorCodeMapping.convertServerErrorCode(errorResponse.code)
            }

            callback?.onFailed(errorResponse)
            // A missing body reaches the caller as onFailed(null) and is reported with code
            // -105999.
            AccountMonitor2.logoutTokenExpiredFailMonitor(errorResponse?.code ?: -105999, errorResponse?.message)
        }
    }

    override fun onFailure(call: Call<BaseResponse?>?, t: Throwable?) {
        val response = ErrorResponse().apply {
            // Falls back to the localized network error string when the throwable has no message;
            // this can still be null if the main service is absent.
            val errorMsg = t?.message ?: run {
                val gsdkService = ModuleManager.getService(IMainInternalService::class.java)
                gsdkService?.getAppContext()?.resources?.getString(R.string.gsdk_account_network_error)
            }
            AccountMonitor2.logoutDeviceFailMonitor(
                -103001,
                errorMsg,
                info?.userId
            )
            // Transport failures always reach the caller as code -103001, with -3000 kept inside
            // the JSON message.
            code = -103001
            val message = JSONObject()
            message.put("extraErrorCode", -3000)
            message.put("extraErrorMessage", errorMsg)
            this.message = message.toString()
        }
        callback?.onFailed(response)
        Timber.tag("gsdk").d("logoutAndSetTokenExpired fail:${t?.message}")
        AccountMonitor2.logoutTokenExpiredFailMonitor(-103001, response?.message)
    }
}
