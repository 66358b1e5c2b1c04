/*
 * Fetches settings from the GSDK server synchronously and wraps a successful reply in a
 * BridgeMessage. request builds a fresh retrofit client for the server URL and creates
 * SDKSettingsApi from it. It tags SDK-mode requests with caller_name, then runs fetchSettings on
 * the calling thread. Thrown errors are logged, and they and unsuccessful or empty replies yield
 * null.
 */
package com.bytedance.ttgame.core.cache

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

import gsdk.impl.core.DEFAULT.BridgeMessage
import gsdk.impl.core.DEFAULT.ISettingsRequest

import timber.log.Timber

class LuffyRequestImpl(
    val settingsMode: SettingsMode,
    var params: HashMap<String, Any>?
) :
    ISettingsRequest {
    val TAG = "LuffyRequestImpl"

    override fun request(): BridgeMessage? {
        val retrofitService: IRetrofitService =
            ModuleManager.getService(IRetrofitService::class.java)!!
        val retrofit =
            retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        val api: SDKSettingsApi = retrofit.create(SDKSettingsApi::class.java)

        if (settingsMode == SettingsMode.SDK) {
            // This writes into the caller's map; params must be non-null in SDK mode or this
            // throws before the try block.
            params!!.put("caller_name", "gsdk")
        }
        try {
            val resp = api.fetchSettings(true, params).execute()
            val response = resp.body()
            if (response != null && response.isSuccess) {
                val message = response.message ?: ""
                return BridgeMessage(
                    response.isSuccess,
                    message,
                    response.data?.settings,
                )
            }
        } catch (t: Throwable) {
            Timber.tag(TAG).w(t, "settings request failed")
        }
        return null
    }


}
