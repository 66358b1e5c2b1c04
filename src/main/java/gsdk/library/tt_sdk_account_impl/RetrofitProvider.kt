/*
 * Supplies the IRetrofit for account-code requests, built against ChannelConstants.BSDK_SERVER_URL
 * by the retrofit service. As a Function0, it serves directly as the initializer of
 * AccountCodeManager's lazy.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

internal object RetrofitProvider : Function0<IRetrofit> {
    override fun invoke(): IRetrofit {
        return (ModuleManager.getService(IRetrofitService::class.java) as IRetrofitService).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
    }
}
