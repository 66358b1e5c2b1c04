/*
 * Each call builds a fresh Retrofit client and GameInfoApi for the server URL, then enqueue races
 * the request against a timeout posted to the main looper. One AtomicBoolean per request lets only
 * the first of timeout, response or failure reach the callback; the later ones return without
 * effect. A response or failure that wins removes the pending timeout, while a timeout that wins
 * leaves the request running and its answer is ignored.
 */
package com.bytedance.ttgame.module.gameinfo

import android.os.Handler
import android.os.Looper
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import gsdk.impl.main.DEFAULT.ErrorMessages
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The user's roles and the game's servers from the GSDK game info server. The role list is the
 * logged-in user's (the access token IGameSdkConfigService keeps). Server codes become
 * GSDK errors through ErrorMessages.gsdkGameInfoTransport; no answer within the timeout, or no
 * answer at all, is the network error (-133001). Callbacks come on the main thread, once.
 */
class GameInfoService : IGameInfoService {

    /**
     * A new Retrofit instance and API proxy are created on every call, nothing is cached between
     * calls.
     */
    private fun api(): GameInfoApi =
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(GameInfoApi::class.java)

    override fun getRoleList(callback: IGameInfoService.GetGameInfoCallback<RoleList>, timeout: Double) {
        // The access token is read at call time from IGameSdkConfigService; without that service
        // it is null.
        enqueue(api().getRoleList(ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken), callback, timeout)
    }

    override fun getServerList(gameVersion: String?, callback: IGameInfoService.GetGameInfoCallback<ServerList>, timeout: Double) {
        enqueue(api().getServerList(gameVersion), callback, timeout)
    }

    private fun <T> enqueue(call: Call<GameInfoResponse<T>>, callback: IGameInfoService.GetGameInfoCallback<T>, timeout: Double) {
        // The request's URL is captured up front for every error message; it is empty when no
        // request is available.
        val url = call.request()?.url ?: ""
        // Shared by the timeout runnable and both network callbacks; compareAndSet lets exactly
        // one of them proceed.
        val answered = AtomicBoolean(false)
        val main = Handler(Looper.getMainLooper())
        val onTimeout = Runnable {
            // Fires only if neither a response nor a failure has claimed the flag yet.
            if (answered.compareAndSet(false, true)) {
                callback.onFail(ErrorMessages.gsdkGameInfoTransport(NETWORK_ERROR, "timeout after ${timeout}s", url))
            }
        }
        // Seconds become milliseconds by truncation: 2.5 gives 2500 and 0.0005 gives 0. A zero or
        // negative delay makes the timeout run as soon as the main looper reaches it.
        main.postDelayed(onTimeout, (timeout * 1000).toLong())
        call.enqueue(object : Callback<GameInfoResponse<T>> {
            override fun onResponse(call: Call<GameInfoResponse<T>>?, response: SsResponse<GameInfoResponse<T>>?) {
                // A late answer after the timeout ends here, while the request itself was not
                // cancelled.
                if (!answered.compareAndSet(false, true)) {
                    return
                }
                // The pending timeout is removed so it cannot post a second result.
                main.removeCallbacks(onTimeout)
                // An unsuccessful HTTP status or a missing response leaves body null, which fails
                // with NETWORK_ERROR and no message.
                val body = if (response != null && response.isSuccessful) response.body() else null
                val data = body?.data
                // Success needs code 0 and non-null data: an answer with code 0 but null data
                // fails with code 0, and one with code 5 fails with code 5, both through
                // gsdkGameInfoTransport.
                if (body != null && body.code == 0 && data != null) {
                    callback.onSuccess(data)
                } else {
                    callback.onFail(ErrorMessages.gsdkGameInfoTransport(body?.code ?: NETWORK_ERROR, body?.message, url))
                }
            }

            override fun onFailure(call: Call<GameInfoResponse<T>>?, t: Throwable?) {
                if (answered.compareAndSet(false, true)) {
                    main.removeCallbacks(onTimeout)
                    // A transport failure carries the throwable's message, or null when there is
                    // none.
                    callback.onFail(ErrorMessages.gsdkGameInfoTransport(NETWORK_ERROR, t?.message, url))
                }
            }
        })
    }

    companion object {
        private const val NETWORK_ERROR = -133001
    }
}
