/*
 * Shows an AccountSdk verification dialog for a server shark code and relays the outcome to a
 * SharkCallback. showSharkProcessingDialog builds a configuration from the main internal service's
 * app id, app name, version code, channel and region, plus device and install ids. It initializes
 * AccountSdk with that configuration, sets a challenge code derived from the server code, and
 * opens the dialog on the given activity. isVerifyFail is a standalone code check with no shared
 * state.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import gsdk.library.wrapper_account.AccountSdk
import gsdk.library.wrapper_account.SdkConfig2
import gsdk.library.wrapper_account.VerifyCallback
import gsdk.library.wrapper_applog.AppLogParams
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

object SharkProcessingHelper {

    const val TAG = "SharkProcessingHelper"

    /**
     * Both the missing-activity path and the dialog failure pass the same callback instance back
     * as the third argument of onFail.
     */
    interface SharkCallback {
        fun onFail(code: Int, json: JSONObject?, callback: SharkCallback?)

        fun onSuccess()
    }


    @JvmStatic
    fun showSharkProcessingDialog(
        activity: Activity?,
        serverSharkCode: Int,
        callback: SharkCallback?
    ) {
        // Maps the configured server region: 0, 10 and 20 each select their own type, and any
        // other value falls back to the same type as 10.
        val getServerRegionCode: () -> SdkConfig2.RegionType? = {
            when (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.serverRegion) {
                0 -> SdkConfig2.RegionType.REGION_CHINA
                10 -> SdkConfig2.RegionType.REGION_SINGAPOER
                20 -> SdkConfig2.RegionType.REGION_USA_EAST
                else -> SdkConfig2.RegionType.REGION_SINGAPOER
            }
        }

        // Only -30002 and -30001 map to challenge codes, giving 1104 and 1105; every other server
        // code yields -1.
        fun getChallengeCode(serverSharkCode: Int): Int {
            return when (serverSharkCode) {
                -30002 -> {
                    1104
                }
                -30001 -> {
                    1105
                }
                else -> -1
            }
        }

        Timber.tag(TAG)
            .d("showSharkProcessingDialog -> activity: $activity, serverSharkCode: $serverSharkCode, callback: $callback")
        // With a null callback nothing happens at all, not even the dialog, since all the work
        // sits inside this run block.
        callback?.run {
            if (activity == null) {
                // Without an activity the caller gets code -1 and a null JSON at once.
                callback.onFail(-1,null,callback)
            }else{
                val sharkProcessingBuilder = SdkConfig2.TuringConfigBuilder()
                    .appId(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId)
                    .appName(AppInfoUtil.getAppName(ModuleManager.getService(IMainInternalService::class.java)!!.appContext))
                    .appVersion(
                        "${
                            AppInfoUtil.getAppVersionCode(
                                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                            )
                        }"
                    )
                    .language(Locale.getDefault().language)
                    .channel(ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channel)
                    .deviceId(AppLogParams.getServerDeviceId())
                    .installId(AppLogParams.getInstallId())
                    .regionType(
                        getServerRegionCode().also {
                            Timber.tag(TAG).d("showSharkProcessingDialog -> regionType: $it")
                        }
                    )

                // 初始化
                val turing =
                    AccountSdk.getInstance()
                        .init(
                            sharkProcessingBuilder.build(
                                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                            )
                        )
                val config = turing.config
                // 配置要跳转的挑战ID
                config.setChallengeCode(
                    getChallengeCode(serverSharkCode).also {
                        Timber.tag(TAG).d("showSharkProcessingDialog -> challengeCode: $it")
                    })
                // 显示验证弹框
                turing.showVerifyDialog(activity, 2, object : VerifyCallback {
                    override fun onFail(code: Int, json: JSONObject?) {
                        Timber.tag(TAG)
                            .d("showSharkProcessingDialog -> showVerifyDialog -> onFail -> code: $code, json: ${json?.toString()}")
                        callback.onFail(code, json, callback)
                    }

                    override fun onSuccess(code: Int, json: JSONObject?) {
                        Timber.tag(TAG)
                            .d("showSharkProcessingDialog -> showVerifyDialog -> onSuccess -> code: $code, json: ${json?.toString()}")
                        callback.onSuccess()
                    }
                })
            }
        }
    }


    /**
     * True only for codes 2, 3, 4, 5, 998 and 1000; for example, 4 gives true and 1 gives false.
     */
    fun isVerifyFail(code: Int): Boolean {
        return code == 4 || code == 2 || code == 5 || code == 3 || code == 1000 || code == 998;
    }


}
