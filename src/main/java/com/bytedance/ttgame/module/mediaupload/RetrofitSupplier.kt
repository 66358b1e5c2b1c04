/*
 * Acts as a factory function that builds a new IRetrofit through IRetrofitService each time it is
 * invoked. When MediaUploadService.mIsBoe is set, the base URL is a staging upload host, with a
 * separate host for the i18n flavor. Otherwise the base URL is ChannelConstants.GSDK_SERVER_URL.
 */
package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

internal object RetrofitSupplier : () -> IRetrofit {
    override fun invoke() =  createRetrofit()

    private fun createRetrofit(): IRetrofit {
        val apiHost = if (MediaUploadService.mIsBoe) {
            if (isI18nFlavor()) {
                "https://upload-sg.staging.example/"
            }else {
                "https://upload.staging.example/"
            }
        } else {
            ChannelConstants.GSDK_SERVER_URL
        }

        // The !! means that invoking this while no IRetrofitService is registered throws.
        return ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(
                apiHost
        )
    }
}
