/*
 * Sends login success and failure rates and login duration start/end markers to the GPM monitoring
 * service. Each public method builds a fresh map with login_way, adds ui_flag and region through
 * addCommonParams, then hands the map to one monitor call. When the GPM service is not registered,
 * the call is skipped silently. Any exception on the way is caught and logged as a warning, so
 * reporting never throws into the login flow.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.gpm.api.IGPMService

object LoginSceneReportManager {

    interface GpmScene {
        companion object SceneConstants {
            const val SCENE_LOGIN_STATISTICS = "sn_login_statistics"

            const val SCENE_LOGIN_COST = "sn_login_cost"
        }
    }

    interface LoginReportParams {
        companion object ReportParamsHolder{
            const val PARAM_LOGIN_WAY = "login_way"
            const val PARAM_REGION = "region"
            const val PARAM_UI_FLAG = "ui_flag"
        }
    }

    private const val LOGIN_METRIC_NAME = "m_login"
    
    private const val TAG = "TTGPMLoginSceneReportManager"
    
    @JvmStatic
    fun reportLoginSuccess(loginWay: String?) {
        try {
            val params = mutableMapOf<String, Any>()
            // A null login way is sent as an empty string because the map holds only non-null
            // values.
            params[LoginReportParams.PARAM_LOGIN_WAY] = loginWay ?: ""
            addCommonParams(params)
            ModuleManager.getService(IGPMService::class.java)?.monitorRateSuccess(
                GpmScene.SCENE_LOGIN_STATISTICS,
                LOGIN_METRIC_NAME,
                params
            )
        } catch (e: Exception) {
            AccountLogger.w(TAG, "reportLoginSuccess -> error info: $e")
        }
    }

    @JvmStatic
    fun reportLoginFail(loginWay: String?) {
        try {
            val params = mutableMapOf<String, Any>()
            params[LoginReportParams.PARAM_LOGIN_WAY] = loginWay ?: ""
            addCommonParams(params)
            // Same scene, metric and params as reportLoginSuccess; only the monitor call differs,
            // so successes and failures are counted against one rate.
            ModuleManager.getService(IGPMService::class.java)?.monitorRateFailed(
                GpmScene.SCENE_LOGIN_STATISTICS,
                LOGIN_METRIC_NAME,
                params
            )
        } catch (e: Exception) {
            AccountLogger.w(TAG, "reportLoginFail -> error info: $e")
        }
    }

    @JvmStatic
    fun loginCostStart(loginWay: String?) {
        try {
            val params = mutableMapOf<String, Any>()
            params[LoginReportParams.PARAM_LOGIN_WAY] = loginWay ?: ""
            addCommonParams(params)
            // loginCostStart and loginCostEnd pass the same scene, metric name and empty third
            // argument; only the params may differ between a start and its end.
            ModuleManager.getService(IGPMService::class.java)?.monitorCostStart(
                GpmScene.SCENE_LOGIN_COST, LOGIN_METRIC_NAME, "", params
            )
        } catch (e: Exception) {
            AccountLogger.w(TAG, "loginCostStart -> error info: $e")
        }
    }

    @JvmStatic
    fun loginCostEnd(loginWay: String?) {
        try {
            val params = mutableMapOf<String, Any>()
            params[LoginReportParams.PARAM_LOGIN_WAY] = loginWay ?: ""
            addCommonParams(params)
            ModuleManager.getService(IGPMService::class.java)?.monitorCostEnd(
                GpmScene.SCENE_LOGIN_COST, LOGIN_METRIC_NAME, "", params
            )
        } catch (e: Exception) {
            AccountLogger.w(TAG, "loginCostEnd -> error info: $e")
        }
    }

    /**
     * 添加通用埋点项
     */
    private fun addCommonParams(params: MutableMap<String, Any>?) {
        // Does nothing when params is null. If the game SDK config service is missing, the !!
        // throws, and every caller catches that in its own try block.
        params?.apply {
            val configService =
                ModuleManager.getService(IGameSdkConfigService::class.java)!!

            put(LoginReportParams.PARAM_UI_FLAG, configService.uiFlag)
            // region is 1 for the CN flavor and 0 otherwise, so one metric covers both builds;
            // ui_flag is copied from the SDK config unchanged.
            put(LoginReportParams.PARAM_REGION, if (isCnFlavor()) 1 else 0)
        }
    }
}
