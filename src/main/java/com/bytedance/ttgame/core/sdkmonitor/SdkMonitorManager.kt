/*
 * Sets up and fronts one monitoring instance registered under SDK_APP_ID. initMonitor builds a
 * device and app header, reads a cached domain switch, picks config and report endpoints by build
 * flavor and region, then starts MonitorWrapper with callbacks for the session id and common
 * parameters. The report methods then forward status, custom, event, API-error and SLA data to the
 * instance registered under that same id. Each entry point except getLogTypeSwitch first passes
 * checkSetting.
 */
package com.bytedance.ttgame.core.sdkmonitor

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import gsdk.library.wrapper_sdk_monitor.MonitorCallbacks
import gsdk.library.wrapper_sdk_monitor.MonitorWrapper

import org.json.JSONObject

object SdkMonitorManager {
    /**
     * Key shared by setConfigUrls, setReportUrls, init and every getInstance call, so all reports
     * reach the instance configured in initMonitor.
     */
    const val SDK_APP_ID = "YOUR_SDK_APP_ID"
    /**
     * Cache key for the domain switch; initMonitor treats a missing key or a missing cache service
     * as true.
     */
    const val SETTINGS_ID = "monitor_domain_switch"

    /**
     * Chooses GPM hosts when true and legacy hosts when false. It is public so Java code can set
     * it, but initMonitor overwrites it from the cache before building any URL.
     */
    @JvmField
    var mUseGPMDomain = true

    private val AMERICA_DOMAIN: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon-va.gpm-global.example"
        } else {
            "https://gpm-mon-va.legacy-global.example"
        }

    private val SINGAPORE_DOMAIN: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon-sg.gpm-global.example"
        } else {
            "https://gpm-mon-sg.legacy-global.example"
        }

    /**
     * Evaluated on each read: region picks the America or Singapore host and mUseGPMDomain picks
     * the host family, giving four possible URLs. For example, America with the switch off yields
     * the legacy America settings path.
     */
    private val OVERSEA_CONFIG_URL: String
        get() = if (I18nUtils.isAmerica()) {
            "$AMERICA_DOMAIN/monitor/appmonitor/v2/settings"
        } else {
            "$SINGAPORE_DOMAIN/monitor/appmonitor/v2/settings"
        }
    private val OVERSEA_REPORT_URL: String
        get() = if (I18nUtils.isAmerica()) {
            "$AMERICA_DOMAIN/monitor/collect/"
        } else {
            "$SINGAPORE_DOMAIN/monitor/collect/"
        }
    /**
     * Domestic URLs ignore region and depend only on mUseGPMDomain.
     */
    private val CN_CONFIG_URL: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon.gpm-cn.example/monitor/appmonitor/v2/settings"
        } else {
            "https://gpm-mon.legacy-cn.example/monitor/appmonitor/v2/settings"
        }


    private val CN_REPORT_URL: String
        get() = if (mUseGPMDomain) {
            "https://gpm-mon.gpm-cn.example/monitor/collect/"
        } else {
            "https://gpm-mon.legacy-cn.example/monitor/collect/"
        }


    fun initMonitor(
        context: Context,
        did: String,
        config: SdkConfig,
        ext: Map<String, String>?,
        dataProvider: ISdkMonitorLogService.DataProvider
    ) {
        if (!checkSetting()) return
        val header = JSONObject()
        header.put("device_id", did)
        header.put("channel", config.channel)
        header.put("host_aid", config.appId)

        // CN builds report sdkVersion as app_version, and other builds report globalSdkVersion;
        // the !! throws if IGameSdkConfigService is not registered.
        val appVersionName = if (isCnFlavor()) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        } else {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
        }

        header.put("app_version", appVersionName)
        // A non-zero configured updateVersionCode is used as is, while 0 falls back to the
        // installed app's version code; for example, 0 with app code 370 sends 370.
        header.put(
            "update_version_code",
            config.updateVersionCode
                .takeIf {
                    it != 0
                } ?: AppInfoUtil.getAppVersionCode(context)
        )
        header.put("git_sha", "2e1882e")
        header.put("git_branch", "release_3.7.0.4")
        header.put(
            "sdkVersion",
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        )
        header.put(
            "gm_patch_version",
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.gmPatchVersion
        )

        // Applied after the fixed keys, so an ext entry with the same name, such as channel,
        // replaces the built value.
        ext?.forEach { header.put(it.key, it.value) }
        // Must be read before the URL getters below are touched, because they resolve the host
        // from this flag at access time.
        mUseGPMDomain = ModuleManager.getService(ICacheService::class.java)
            ?.optBoolean(SETTINGS_ID, true) ?: true

        // Each flavor registers exactly one config URL and one report URL.
        if (isI18nFlavor()) {
            MonitorWrapper.setConfigUrls(SDK_APP_ID, mutableListOf(OVERSEA_CONFIG_URL))
            MonitorWrapper.setReportUrls(SDK_APP_ID, mutableListOf(OVERSEA_REPORT_URL))
        } else {
            MonitorWrapper.setConfigUrls(SDK_APP_ID, mutableListOf(CN_CONFIG_URL))
            MonitorWrapper.setReportUrls(SDK_APP_ID, mutableListOf(CN_REPORT_URL))
        }
        // Monitoring is not started when applicationContext is null, although the endpoints above
        // are already set.
        context.applicationContext?.let {
            MonitorWrapper.init(
                context, SDK_APP_ID, header,
                object : MonitorCallbacks.SessionProvider, MonitorCallbacks.CommonParamsProvider {
                    override fun getSessionId(): String {
                        return dataProvider.provideSessionId()
                    }

                    override fun getCommonParams(): MutableMap<String, String> {
                        // Builds a new map on every call; gm_version is left out when the version
                        // is null, and host_appid becomes an empty string when appId is null.
                        return mutableMapOf<String, String>().apply {
                            put(
                                "gm_region",
                                if (isI18nFlavor()) "oversea"
                                else "domestic"
                            )
                            val sdkVersion = if (isCnFlavor()) {
                                ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
                            } else {
                                ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
                            }


                            sdkVersion?.also { put("gm_version", it) }
                            put("host_appid", config.appId ?: "")
                            if (isI18nFlavor()) {
                                put("oversea", "1")
                            }
                            put("game_sdk_type", "gsdk")
                        }
                    }
                }
            )
        }
    }

    /**
     * 上报SDK事件状态，及耗时
     */
    fun monitorStatusAndDuration(
        serviceName: String?, status: Int?,
        duration: JSONObject?, logExtr: JSONObject?
    ) {
        if (!checkSetting()) return
        // A null status is sent as 0.
        MonitorWrapper.getInstance(SDK_APP_ID).monitorStatusAndDuration(serviceName, status ?: 0, duration, logExtr)
    }

    /**
     * 自定义type上报
     */
    fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        if (!checkSetting()) return
        MonitorWrapper.getInstance(SDK_APP_ID).monitorCommonLog(logType, logExtr)
    }

    /**
     * 上报SDK事件状态，及耗时
     */
    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtr: JSONObject?
    ) {
        if (!checkSetting()) return
        MonitorWrapper.getInstance(SDK_APP_ID).monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * Unlike the other entry points, this skips checkSetting and queries the instance directly.
     */
    fun getLogTypeSwitch(logType: String): Boolean {
        return MonitorWrapper.getInstance(SDK_APP_ID).getLogTypeSwitch(logType)
    }

    /**
     * 上报接口业务错误及返回时间
     */
    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        if (!checkSetting()) return
        MonitorWrapper.getInstance(SDK_APP_ID)
            .monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * 上报接口SLA
     */
    fun monitorSLA(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        if (!checkSetting()) return
        MonitorWrapper.getInstance(SDK_APP_ID)
        MonitorWrapper.getInstance(SDK_APP_ID)
            .monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Gate for initMonitor and every report method except getLogTypeSwitch; as written it returns
     * true, so all calls proceed.
     */
    private fun checkSetting(): Boolean {
        return true
    }
}
