/*
 * Verifies a token with the server to complete a login, and reports the outcome through
 * ILoginVerifyByToken. requestLoginWithToken first runs prepareLogin to mark the login way as
 * "token" and send the login event. It then stores the callback, checks its inputs and enqueues an
 * asynchronous request. isFail decides how a response is treated, and resultWhenFail wraps every
 * failure in a UserInfoResult whose GSDKError code is -103001.
 */
package com.bytedance.ttgame.channel.utils

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.account.api.LoginApi
import com.bytedance.ttgame.channel.account.bean.TokenBean
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import timber.log.Timber
import java.util.Arrays

class LoginRequestUtil {
    companion object {
        const val TAG = "account_service"

        /**
         * This callback is shared by every request. A second call replaces it; a network response
         * is still delivered to the callback passed with its own request.
         */
        var mLoginCallback: ILoginVerifyByToken? = null

        /**
         * When uiFlag is anything but -1, setLoginId runs before uiFlag is reset to 0, so a
         * repeated call still sees 0 and runs it again unless other code sets -1. The event is
         * sent even when the config service is missing, and then it carries a null login way.
         */
        private fun prepareLogin() {
            val configService = ModuleManager.getService(IGameSdkConfigService::class.java)
            configService?.run {
                if (uiFlag != -1) {
                    setLoginId()
                }
                uiFlag = 0
                loginWay = "token"
            } ?: Timber.e("IGameSdkConfigService is null")
            
            AppLogEventUtils.sendLogin(
                configService?.loginWay,
                null
            )
        }
        /**
         * 使用token登录
         *
         * @param token token
         * @param callback 登录回调
         */
        fun requestLoginWithToken(token: String?, callback: ILoginVerifyByToken) {
            // This runs before the token check, so the login event is sent even for a null token
            // that then fails.
            prepareLogin()
            mLoginCallback = callback

            // Early failures go through the shared mLoginCallback, which at this point is the
            // callback that was just passed in.
            if (token == null) {
                Timber.e("token is null in requestLoginWithToken")
                mLoginCallback?.onFailed(resultWhenFail(-103001, "token is null."))
                return
            }
            val retrofitService: IRetrofitService? =
                ModuleManager.getService(IRetrofitService::class.java)
            if (retrofitService == null) {
                mLoginCallback?.onFailed(resultWhenFail(-103001, "retrofitService is null."))
                return
            }

            val retrofitAccount: LoginApi =
                retrofitService.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                    .create(LoginApi::class.java)

            // The request carries the token as verify_ticket, together with the app id and device
            // id taken from the main internal service.
            val verifyTokenBeanCall: Call<TokenBean> = retrofitAccount.loginWithToken(
                true, mapOf(
                    "verify_ticket" to token,
                    "scene" to "remote_device_login",
                    "aid" to ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId,
                    "device_id" to ModuleManager.getService(IMainInternalService::class.java)!!.deviceId,
                    "need_bind_mobile" to 0
                )
            )
            verifyTokenBeanCall.enqueue(object : Callback<TokenBean> {
                override fun onFailure(call: Call<TokenBean>?, t: Throwable?) {
                    Timber.tag(TAG).e("login with token request failed, reason: %s", Arrays.toString(t?.stackTrace))
                    callback.onFailed(resultWhenFail(-103001, "Network Error."))
                }

                override fun onResponse(
                    call: Call<TokenBean>?,
                    response: SsResponse<TokenBean>?
                ) {
                    Timber.tag(TAG).d(response?.body()?.message)
                    // On failure, the server's errorCode and description become the extra code and
                    // extra message. When the body has no data, -1 and "response is null" are used
                    // instead.
                    if (isFail(response)) {
                        Timber.tag(TAG).e("login with token request failed, reason: response is null:${response?.body() == null}")
                        val data = response?.body()?.data
                        callback.onFailed(
                            resultWhenFail(
                                -103001, "Network Error.",
                                if (data != null) data.errorCode else -1,
                                if (data != null) data.description else "response is null"
                            )
                        )
                    } else {
                        callback.onSuccess()
                    }
                }
            })
        }

        /**
         * A response counts as failed when it is null, has no body, is not HTTP-successful, or its
         * body message is not exactly "success". For example, an HTTP 200 response whose body
         * message is "error" is still a failure.
         */
        private fun isFail(response: SsResponse<TokenBean>?): Boolean {
            val bean = response?.body()
            return response == null || bean == null || !response.isSuccessful || bean.message != "success"
        }

        private fun resultWhenFail(
            code: Int,
            message: String?,
            extraCode: Int? = null,
            extraMessage: String? = null
        ): UserInfoResult = UserInfoResult().apply {
            // A null extraCode selects the two-argument GSDKError, as in the null-token and
            // missing-service cases; otherwise the extra code and message are attached.
            gsdkError = extraCode?.let {
                GSDKError(
                    code,
                    message,
                    extraCode,
                    extraMessage
                )
            } ?: GSDKError(code, message)
        }
    }

    /**
     * Callers implement this to learn the result. onSuccess carries no data, while onFailed
     * receives a UserInfoResult whose gsdkError is set.
     */
    interface ILoginVerifyByToken {
        fun onSuccess()
        fun onFailed(error: UserInfoResult)
    }
}
