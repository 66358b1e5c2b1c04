/*
 * Starts a server-side logout that also expires the current token. The logged-in user is read from
 * AuthAccountManager, and the call fails at once with -109800 and a not-logged-in message when
 * there is none. Otherwise it posts user type, token, device id, login way and trigger_way 0 to
 * the account management API. The result arrives asynchronously through LogoutCallback.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.sdk.module.account.api.AccountManagementApi
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import gsdk.library.wrapper_applog.AppLogParams

internal object MessageConverter {
    fun logoutAndSetTokenExpired(callback: ICallback<BaseResponse>?) {
        val params = HashMap<String, Any>()

        val authManager = AuthAccountManager.getInstance()
        val userInfo = authManager.ttUserInfo
        if (userInfo == null) {
            val errorResponse = BaseResponse().apply {
                code = -109800
                val gsdkService = ModuleManager.getService(IMainInternalService::class.java)
                message = gsdkService?.getAppContext()?.resources?.getString(R.string.gsdk_account_not_login)
            }
            // No request is sent in this branch, so the callback fires synchronously on the
            // caller's thread.
            callback?.onFailed(errorResponse)
            return
        }

        params["user_type"] = userInfo.userType
        params["token"] = userInfo.token

        // 填写本端设备did
        val innerDid = AppLogParams.getServerDeviceId()
        params["logout_did"] = innerDid

        params["login_way"] = userInfo.loginWay
        // 触发渠道
        params["trigger_way"] = 0

        val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!

        val accountManagementMethods =
            retrofitService.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountManagementApi::class.java)
        val call: Call<BaseResponse> =
            accountManagementMethods.logoutAndSetTokenExpired(true, params)
        // The start time is captured just before enqueueing, so the duration LogoutCallback
        // reports covers only the request itself.
        call.enqueue(LogoutCallback(callback, System.currentTimeMillis(), userInfo))
    }
}
