/*
 * Reads and changes the server-side cookie switch for the current user, using a network client
 * created the first time it is needed and aimed at the SDK server URL. Both public methods follow
 * the same path. With no unique id, they fail at once with -109800 and a localized not-logged-in
 * message. Otherwise they send the access token and parameter name asynchronously and map the
 * reply into a CookieResult for the callback. A null callback means the outcome is dropped.
 */
package com.bytedance.ttgame.channel.cookie

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.utils.LoginLogger
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

object CookieManager {
    const val TAG = "CookieManager"
    /**
     * Kotlin's lazy defaults to synchronized, so the service lookup and client creation run once,
     * on the first request, and later requests reuse that client.
     */
    private val retrofit = lazy {
        (ModuleManager.getService(IRetrofitService::class.java) as IRetrofitService).createNewRetrofit(
            ChannelConstants.GSDK_SERVER_URL)
    }

    private fun getRetrofit(): IRetrofit {
        return retrofit.value
    }

    fun queryCookieSwitchStatus(callback: ICallback<CookieResult>?) {
        LoginLogger.d(TAG, "queryCookieSwitchStatus()")
        // If the config service is not registered, the safe call leaves uniqueId null, and the
        // request is rejected as not logged in.
        val uniqueId = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.uniqueId
        if (uniqueId.isNullOrEmpty()) {
            LoginLogger.d(TAG, "queryCookieSwitchStatus -> onFailure, errorMsg: not login")
            // The main internal service is cast as non-null here, unlike the config service, so it
            // must be registered for this failure path to report at all.
            val context = (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService).getAppContext()
            callback?.onFailed(CookieResult(GSDKError(-109800, context.getString(R.string.gsdk_account_switch_login_toast_not_login))))
            return
        }
        val params: MutableMap<String, Any?> = HashMap()
        // A missing token is still sent, as an empty string, so the server decides how to reject
        // it.
        val accessToken = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.accessToken
                ?: ""
        params["access_token"] = accessToken
        params["param_name"] = "cookie_switch"
        val cookieApi = getRetrofit().create(CookieApi::class.java)
        // The call is enqueued, so this method returns before either callback method runs.
        cookieApi.queryCookieSwitchStatus(true, params)
                .enqueue(object : Callback<CookieInfo> {
                    override fun onResponse(call: Call<CookieInfo?>?,
                                            response: SsResponse<CookieInfo?>?) {
                        LoginLogger.d(TAG,
                                "queryCookieSwitchStatus -> onResponse, body:${response?.body()}, log_id:${response?.body()?.logId}")
                        // All three conditions must hold before the body is read. The !! below
                        // depends on this check having passed.
                        if (null != response && response.isSuccessful && response.body() != null) {
                            val cookieInfo = response.body()
                            // Code 0 is success. toCookieResult then receives 0 as well, so the
                            // GSDKError in a successful result carries code 0.
                            if (cookieInfo!!.code == 0) { // 请求成功
                                callback?.onSuccess(cookieInfo.toCookieResult(cookieInfo.code))
                            } else { // 请求失败， 返回了服务端错误码
                                // A non-zero server code goes through the mapping table and is
                                // passed as the first GSDKError argument. The raw server code and
                                // message still go in the third and fourth arguments.
                                val errCode = ServerErrorCodeMapping.convertServerErrorCode(cookieInfo.code)
                                callback?.onFailed(cookieInfo.toCookieResult(errCode))
                            }
                        } else {
                            // This covers a null response, a non-2xx status or an empty body, and
                            // all three share one generic error.
                            callback?.onFailed(CookieResult(GSDKError(-105999, "fail")))
                        }
                    }

                    override fun onFailure(call: Call<CookieInfo?>?, t: Throwable?) {
                        LoginLogger.d(TAG, "queryCookieSwitchStatus -> onFailure, errorMsg:$t")
                        // A null throwable, or one without a message, leaves both message slots
                        // empty. A real message fills both the same way.
                        val errorMsg = t?.message ?: ""
                        val errMsg = t?.message ?: ""
                        // Transport failures always pair -103001 with -3000, whichever method made
                        // the call.
                        val err = GSDKError(-103001, errorMsg, -3000, errMsg)
                        callback?.onFailed(CookieResult(err))
                    }
                })
    }

    /**
     * Works like queryCookieSwitchStatus but also sends the wanted state. The success result
     * reflects the status in the server's reply, not the status argument.
     */
    fun modifyCookieSwitchStatus(status: Boolean, callback: ICallback<CookieResult>?) {
        LoginLogger.d(TAG, "modifyCookieSwitchStatus(status=$status)")
        // The login check comes before any network use, so an unknown user never reaches the
        // server.
        val uniqueId = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.uniqueId
        if (uniqueId.isNullOrEmpty()) {
            LoginLogger.d(TAG, "modifyCookieSwitchStatus -> onFailure, errorMsg: not login")
            val context = (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService).getAppContext()
            callback?.onFailed(CookieResult(GSDKError(-109800, context.getString(R.string.gsdk_account_switch_login_toast_not_login))))
            return
        }
        val params: MutableMap<String, Any?> = HashMap()
        val accessToken = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.accessToken
                ?: ""
        params["access_token"] = accessToken
        // The boolean is sent as 1 or 0, which matches toCookieResult reading status 1 as on.
        params["cookie_switch"] = if (status) 1 else 0
        params["param_name"] = "cookie_switch"
        val cookieApi = getRetrofit().create(CookieApi::class.java)
        // The api method differs from the query call, but the parameters and reply handling are
        // the same.
        cookieApi.modifyCookieSwitchStatus(true, params)
                .enqueue(object : Callback<CookieInfo> {
                    override fun onResponse(call: Call<CookieInfo?>?,
                                            response: SsResponse<CookieInfo?>?) {
                        LoginLogger.d(TAG,
                                "modifyCookieSwitchStatus -> onResponse, body:${response?.body()}, log_id:${response?.body()?.logId}")
                        // The response checks here match the query path, including the !! that
                        // relies on a non-null body.
                        if (null != response && response.isSuccessful && response.body() != null) {
                            val cookieInfo = response.body()
                            if (cookieInfo!!.code == 0) { // 请求成功
                                callback?.onSuccess(cookieInfo.toCookieResult(cookieInfo.code))
                            } else { // 请求失败， 返回了服务端错误码
                                // The code is mapped here just as in the query path, so callers
                                // see the same error codes for both operations.
                                val errCode = ServerErrorCodeMapping.convertServerErrorCode(cookieInfo.code)
                                callback?.onFailed(cookieInfo.toCookieResult(errCode))
                            }
                        } else {
                            callback?.onFailed(CookieResult(GSDKError(-105999, "fail")))
                        }
                    }

                    override fun onFailure(call: Call<CookieInfo?>?, t: Throwable?) {
                        LoginLogger.d(TAG, "modifyCookieSwitchStatus -> onFailure, errorMsg:$t")
                        val errorMsg = t?.message ?: ""
                        // As in the query path, the single throwable message fills both message
                        // fields of the error.
                        val errMsg = t?.message ?: ""
                        val err = GSDKError(-103001, errorMsg, -3000, errMsg)
                        callback?.onFailed(CookieResult(err))
                    }
                })
    }
}
