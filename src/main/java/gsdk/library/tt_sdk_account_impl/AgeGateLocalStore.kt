package gsdk.library.tt_sdk_account_impl

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.account.agegate.ServerTimestampResponse
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import gsdk.impl.main.DEFAULT.CloudConfigManager

/**
 * The age gate's state on this device: whether it was passed, when it was failed (a failure starts
 * the cooling period of the cloud config's gate_cd hours), and the server's time it is judged by.
 */
object AgeGateLocalStore {
    private const val KEY_STATUS = "age_gate_status"
    private const val KEY_FAIL_TIME = "age_gate_fail_time"
    /** The server's time is in seconds (AgeGateWithUIManager reads it so). */
    private const val HOUR = 3600L

    /** One more try after a failed answer, within one judgement. */
    @JvmStatic
    var ageGateHaveReEnterChance = true

    private var serverTimeStamp = 0L

    private fun context() = ModuleManager.getService(IMainInternalService::class.java)!!.appContext

    /** Whether the age gate was passed. */
    @JvmStatic
    fun queryAgeGateNoUI(): Boolean = SpUtil.getSharedPreferences(KEY_STATUS, context(), false)

    /** Keeps the gate's outcome; a failure is timed for the cooling period. */
    @JvmStatic
    fun modifyAgeGateNoUI(passed: Boolean) {
        SpUtil.setSharedPreferences(KEY_STATUS, passed, context())
        SpUtil.setSharedPreferences(KEY_FAIL_TIME, if (passed) "" else getServerTimeStamp().toString(), context())
    }

    /** The server's time of the last judgement, the device's before one. */
    @JvmStatic
    fun getServerTimeStamp(): Long = if (serverTimeStamp > 0) serverTimeStamp else System.currentTimeMillis() / 1000

    /** Asks the server's time, then answers the cloud config's window type and age with the cooling state. */
    @JvmStatic
    fun judgeAgeGateNoUI(callback: IAccountAgeGateCallback) {
        ageGateHaveReEnterChance = true
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
            .create(AccountApi::class.java).serverTimestamp(true)
            .enqueue(object : Callback<ServerTimestampResponse> {
                override fun onResponse(call: Call<ServerTimestampResponse>, response: SsResponse<ServerTimestampResponse>) {
                    val body = response.body()
                    if (body == null || !body.isSuccess) {
                        callback.onFail(GSDKError(-103001, body?.message ?: "HTTP ${response.code()}", body?.code ?: -3000, body?.message ?: ""))
                        return
                    }
                    serverTimeStamp = body.data.timestamp
                    val cloud = CloudConfigManager.getInstance()
                    val failTime = SpUtil.getSharedPreferences(KEY_FAIL_TIME, context(), "").toLongOrNull()
                    val cooling = !queryAgeGateNoUI() && failTime != null && serverTimeStamp < failTime + cloud.gateCD * HOUR
                    callback.onSuccess(serverTimeStamp, cloud.gateType, cloud.ageLimit, cooling)
                }

                override fun onFailure(call: Call<ServerTimestampResponse>, t: Throwable) {
                    callback.onFail(GSDKError(-103001, t.message ?: "", -3000, t.message ?: ""))
                }
            })
    }
}
