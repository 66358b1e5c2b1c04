package gsdk.library.tt_sdk_account_impl

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.account.agegate.AgeGateApi
import com.bytedance.ttgame.sdk.module.account.agegate.ServerTimestampResponse
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

/**
 * The age gate without UI: whether this device passed it (kept in SharedPreferences), the server
 * time of a failed gate (the cooling period runs from it), the one chance to enter again, and the
 * server's clock and the gate's config from the GSDK server.
 */
object AgeGateLocalStore {
    private const val SP_NAME = "gsdk_age_gate"
    private const val KEY_PASSED = "age_gate_passed"
    private const val KEY_FAILED_AT = "age_gate_failed_at"
    private const val KEY_RE_ENTER_CHANCE = "age_gate_re_enter_chance"

    /** The server's clock (seconds) at [fetchedAt] (elapsedRealtime, ms); 0 before the first fetch. */
    private var serverTimestamp = 0L
    private var fetchedAt = 0L

    private val prefs: SharedPreferences
        get() = ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
            .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    var ageGateHaveReEnterChance: Boolean
        get() = prefs.getBoolean(KEY_RE_ENTER_CHANCE, true)
        set(value) = prefs.edit().putBoolean(KEY_RE_ENTER_CHANCE, value).apply()

    /** Whether the gate has been passed. */
    @JvmStatic
    fun queryAgeGateNoUI(): Boolean = prefs.getBoolean(KEY_PASSED, false)

    /** Passed, or failed now (server time): the cooling period starts. */
    @JvmStatic
    fun modifyAgeGateNoUI(status: Boolean) {
        prefs.edit().putBoolean(KEY_PASSED, status).putLong(KEY_FAILED_AT, if (status) 0 else getServerTimeStamp()).apply()
    }

    /** The server's clock (seconds): the last one fetched moved on by the time since, the device's before any. */
    @JvmStatic
    fun getServerTimeStamp(): Long =
        if (fetchedAt == 0L) System.currentTimeMillis() / 1000
        else serverTimestamp + (SystemClock.elapsedRealtime() - fetchedAt) / 1000

    /** Fetches the server's clock, then the gate's config, and answers with both. */
    @JvmStatic
    fun judgeAgeGateNoUI(callback: IAccountAgeGateCallback) {
        val api = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(AgeGateApi::class.java)
        api.serverTime().enqueue(answer(callback) { time ->
            serverTimestamp = time.data.timestamp
            fetchedAt = SystemClock.elapsedRealtime()
            api.config().enqueue(answer(callback) { config ->
                val failedAt = prefs.getLong(KEY_FAILED_AT, 0)
                val cooling = failedAt > 0 && serverTimestamp < failedAt + config.data.coolingPeriod
                callback.onSuccess(serverTimestamp, config.data.windowType, config.data.limitAge, cooling)
            })
        })
    }

    /** A server error is mapped with the server's code beside it; a network error is -103001 (-3000). */
    private fun <T : BaseResponse> answer(callback: IAccountAgeGateCallback, next: (T) -> Unit): Callback<T> =
        object : Callback<T> {
            override fun onResponse(call: Call<T>?, response: SsResponse<T>?) {
                val body = response?.body()
                if (body == null) {
                    callback.onFail(GSDKError(-105999, "fail", -105999, "fail"))
                } else if (body.code != 0) {
                    callback.onFail(GSDKError(ServerErrorCodeMapping.convertServerErrorCode(body.code), body.message,
                        body.code, body.message))
                } else {
                    next(body)
                }
            }

            override fun onFailure(call: Call<T>?, t: Throwable?) {
                callback.onFail(GSDKError(-103001, t?.message ?: "", -3000, t?.message ?: ""))
            }
        }
}
