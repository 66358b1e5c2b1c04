package com.bytedance.ttgame.module.crash

import android.os.Build
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import gsdk.impl.main.DEFAULT.CrashCatcher
import gsdk.impl.main.DEFAULT.CrashConfigFetcher
import gsdk.impl.main.DEFAULT.NativeCrashReporter
import timber.log.Timber

/** The GSDK crash report endpoint; it answers {"code":0,...} once the report is kept. */
interface CrashApi {
    @AddCommonParam
    @POST("gsdk/crash/report")
    fun report(@Body report: Map<String, Any?>): Call<String>
}

/**
 * Crash reporting. Started with the service: the crash portraits of the remote crash setting
 * watch the app's uncaught exceptions (CrashConfigFetcher's callback on CrashCatcher), and native
 * crash reports carry the long connection's last events (NativeCrashReporter). reportCrash sends
 * an exception the game caught to the crash server, with the device and version it happened on.
 */
class CrashService : ICrashService {

    init {
        CrashCatcher.register(CrashConfigFetcher.CrashCatchCallback())
        NativeCrashReporter.getInstance().registerNativeUserData()
    }

    override fun reportCrash(reason: String?, name: String?, stackTrace: String?, filters: Map<String, String>?, customParams: Map<String, String>?) {
        val main = ModuleManager.getService(IMainInternalService::class.java)
        val report = mapOf(
            "name" to name,
            "reason" to reason,
            "stack_trace" to stackTrace,
            "filters" to (filters ?: emptyMap()),
            "custom_params" to (customParams ?: emptyMap()),
            "device_id" to main?.deviceId,
            "os_version" to Build.VERSION.SDK_INT,
            "crash_time" to System.currentTimeMillis()
        )
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(CrashApi::class.java).report(report).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>?, response: SsResponse<String>?) {
                    Timber.tag(TAG).d("reportCrash %s: %s", name, response?.body())
                }

                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    Timber.tag(TAG).w("reportCrash %s failed: %s", name, t?.message)
                }
            })
    }

    companion object {
        private const val TAG = "gsdk_crash_service"
    }
}
