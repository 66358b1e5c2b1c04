/*
 * Builds a parameter map for each login event and hands it to the GPM monitoring service. Success
 * and failure go to one statistics scene; start and end marks go to one cost scene. Each public
 * method sets login_way, then lets addCommonExtraData append the UI flag and region. Any exception
 * thrown while building or sending is caught and logged as a warning, so a monitoring error never
 * reaches the login caller. loginCostStart and loginCostEnd pass the same scene, module name and
 * empty third argument.
 */
package com.bytedance.ttgame.channel.event

import com.bytedance.ttgame.channel.utils.LoginLogger
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.gpm.api.IGPMService

object GPMLoginSceneReportManager {

    /**
     * Log tag used by every catch block below.
     */
    const val TAG = "GPMLoginSceneReportManager"

    /**
     * Passed as the module argument on every GPM call in this object.
     */
    const val LoginModuleName = "m_login"

    /**
     *  监控场景名称常量定义
     */
    interface LoginSceneName {
        /**
         * Held in a companion object so that Java callers can reach the constants through the
         * interface name.
         */
        companion object {
            // 【登录成功率】
            const val SCENE_LOGIN_STATISTICS = "sn_login_statistics"

            // 【登录时长】
            const val SCENE_LOGIN_COST = "sn_login_cost"
        }
    }

    /**
     *  监控Metric名称常量定义
     */
    interface ParamsName {
        companion object {
            // uiFlag 界面标识
            const val PARAM_UI_FLAG = "ui_flag"

            // 大区
            const val PARAM_REGION = "region"

            // login_way 登录方式
            const val PARAM_LOGIN_WAY = "login_way"
        }
    }

    /**
     *  上报登录成功率
     */
    @JvmStatic
    fun reportLoginSuccess(loginWay: String?) {
        // The try also covers building the map, so an exception from addCommonExtraData is logged
        // here rather than thrown.
        try {
            mutableMapOf<String, Any?>().apply {
                // A null loginWay is stored as an empty string, so the key is always present in
                // the reported map.
                this[ParamsName.PARAM_LOGIN_WAY] = loginWay ?: ""
                addCommonExtraData(this)
            }.also {
                // 登录成功，上报成功率
                ModuleManager.getService(IGPMService::class.java)?.monitorRateSuccess(
                    LoginSceneName.SCENE_LOGIN_STATISTICS,
                    LoginModuleName,
                    it
                )
            }
        } catch (e: Exception) {
            LoginLogger.w(TAG, "reportLoginSuccess -> error info: $e")
        }
    }

    /**
     *  上报登录失败率
     */
    @JvmStatic
    fun reportLoginFail(loginWay: String?) {
        // Uses the same scene and parameters as reportLoginSuccess and differs only in calling
        // monitorRateFailed.
        try {
            mutableMapOf<String, Any?>().apply {
                this[ParamsName.PARAM_LOGIN_WAY] = loginWay ?: ""
                addCommonExtraData(this)
            }.also {
                // 登录失败，上报失败率
                ModuleManager.getService(IGPMService::class.java)?.monitorRateFailed(
                    LoginSceneName.SCENE_LOGIN_STATISTICS,
                    LoginModuleName,
                    it
                )
            }
        } catch (e: Exception) {
            LoginLogger.w(TAG, "reportLoginFail -> error info: $e")
        }
    }

    /**
     *  上报登录流程耗时
     */
    @JvmStatic
    fun loginCostStart(loginWay: String?) {
        try {
            mutableMapOf<String, Any?>().apply {
                this[ParamsName.PARAM_LOGIN_WAY] = loginWay ?: ""
                addCommonExtraData(this)
            }.also {
                // 上报登录耗时开始
                ModuleManager.getService(IGPMService::class.java)?.monitorCostStart(
                    LoginSceneName.SCENE_LOGIN_COST,
                    LoginModuleName,
                    "",
                    it
                )
            }

        } catch (e: Exception) {
            LoginLogger.w(TAG, "loginCostStart -> error info: $e")
        }
    }

    /**
     *  上报登录流程耗时
     */
    @JvmStatic
    fun loginCostEnd(loginWay: String?) {
        // Builds the same map as loginCostStart, so the start and end reports carry identical
        // parameters.
        try {
            mutableMapOf<String, Any?>().apply {
                this[ParamsName.PARAM_LOGIN_WAY] = loginWay ?: ""
                addCommonExtraData(this)
            }.also {
                // 上报登录耗时结束
                ModuleManager.getService(IGPMService::class.java)?.monitorCostEnd(
                    LoginSceneName.SCENE_LOGIN_COST,
                    LoginModuleName,
                    "",
                    it
                )
            }
        } catch (e: Exception) {
            LoginLogger.w(TAG, "loginCostEnd -> error info: $e")
        }
    }

    /**
     *  添加通用信息
     */
    private fun addCommonExtraData(map: MutableMap<String, Any?>?) {
        // A null map is left untouched and nothing is added.
        map?.let {
            // The !! throws when the config service is missing; each caller catches that
            // exception.
            it[ParamsName.PARAM_UI_FLAG] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uiFlag
            // Region is 1 on the CN flavor and 0 otherwise; for example, a CN build with login way
            // "x" reports {login_way=x, ui_flag=…, region=1}.
            it[ParamsName.PARAM_REGION] = if (isCnFlavor()) {
                1
            } else {
                0
            }
        }
    }
}
