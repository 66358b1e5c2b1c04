/*
 * Sets up a process-wide APM monitoring bridge once, then forwards monitoring reports to the APM
 * reporters, logging most of them first. initMonitor reads a domain switch from the cache service
 * into mUseGPMDomain, then builds an ApmConfig. The config holds header info, detection flags, a
 * params provider and region-specific URLs, and is handed to BaseBridgeMethod. The URL getters
 * read mUseGPMDomain and I18nUtils.isAmerica() while the config is built, so the flag must be set
 * before configAndStartAPM runs. Each monitor* method except monitorEvent logs its arguments
 * through a beforeMonitor overload before calling ApmReporter or ApmDurationReporter.
 */
package com.bytedance.ttgame.core.monitor

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import gsdk.impl.core.DEFAULT.UnreadManager
import gsdk.library.wrapper_apm.ApmConfig
import gsdk.library.wrapper_apm.ApmDurationReporter
import gsdk.library.wrapper_apm.ApmParams
import gsdk.library.wrapper_apm.ApmReporter
import gsdk.library.wrapper_apm.BaseBridgeMethod
import gsdk.library.wrapper_applog.AppLogEventReporter
import gsdk.library.wrapper_applog.AppLogParamsHelper
import gsdk.library.wrapper_utility.Logger2

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object MonitorManager {

  const val TAG = "MonitorManager"
  const val SETTINGS_ID = "monitor_domain_switch"
  /**
   * Set to true only after configAndStartAPM returns, so an exception partway through initMonitor
   * leaves it false and a later call runs the whole setup again.
   */
  @JvmField
  var isInit = false
  /**
   * Chooses between the primary and fallback host in every URL getter. It starts as true and
   * initMonitor overwrites it from the cached SETTINGS_ID value.
   */
  @JvmField
  var mUseGPMDomain: Boolean = true
  /**
   * Assigned only in initMonitor. Reading it earlier throws UninitializedPropertyAccessException,
   * and configAndStartAPM reads its channel.
   */
  lateinit var sdkConfig: SdkConfig

  /**
   * The CN getters are used only when isI18n is false, and that branch sets no exception URL.
   */
  private fun getCN_CONFIG_URL(): String {
    return if (mUseGPMDomain) "https://cn-primary.example/monitor/appmonitor/v2/settings"
    else "https://cn-fallback.example/monitor/appmonitor/v2/settings"
  }
  private fun getCN_REPORT_URL(): String {
    return if (mUseGPMDomain) "https://cn-primary.example/monitor/collect/"
    else "https://cn-fallback.example/monitor/collect/"
  }

  private fun getAMERICA_DOMAIN(): String {
    return if (mUseGPMDomain) "https://us-primary.example" else "https://us-fallback.example"
  }
  private fun getSINGAPORE_DOMAIN(): String {
    return if (mUseGPMDomain) "https://asia-primary.example" else "https://asia-fallback.example"
  }
  private fun getMONITOR_SETTING_URL(): String {
    return if (I18nUtils.isAmerica()) {
      getAMERICA_DOMAIN() + "/monitor/appmonitor/v2/settings"
    } else {
      getSINGAPORE_DOMAIN() + "/monitor/appmonitor/v2/settings"
    }
  }
  private fun getMONITOR_REPORT_URL(): String {
    return if (I18nUtils.isAmerica()) {
      getAMERICA_DOMAIN() + "/monitor/collect/"
    } else {
      getSINGAPORE_DOMAIN() + "/monitor/collect/"
    }
  }

  private fun getMONITOR_EXCEPTION_URL(): String {
    return if (I18nUtils.isAmerica()) {
      getAMERICA_DOMAIN() + "/monitor/collect/c/exception"
    } else {
      getSINGAPORE_DOMAIN() + "/monitor/collect/c/exception"
    }
  }

  /**
   * A second call returns at once, so later context, isI18n or sdkConfig values are ignored once
   * initialisation has succeeded.
   */
  fun initMonitor(context: Context, isI18n: Boolean, sdkConfig: SdkConfig) {
    if (isInit) {
      return
    }
    this.sdkConfig = sdkConfig
    val jsonObject = JSONObject()
    try {
      jsonObject.put("git_sha", "2e1882e")
      jsonObject.put("git_branch", "release_3.7.0.4")
      // The !! throws NullPointerException if the config service is absent. The catch below
      // handles only JSONException, so that exception leaves initMonitor and isInit stays false.
      jsonObject.put("sdkVersion", ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!.sdkVersion)
      jsonObject.put("gm_patch_version",ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!.gmPatchVersion)
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    // The safe call yields null when ICacheService is unavailable, and that case falls back to
    // true, the primary domains.
    val optBoolean = ModuleManager.getService<ICacheService>(ICacheService::class.java)?.optBoolean(SETTINGS_ID, true)
    mUseGPMDomain = optBoolean ?: true

    // The bridge is initialised with the context here, before configAndStartAPM passes it the
    // built config through setConfig.
    BaseBridgeMethod.getInstance().init(context)
    //配置参数 并报活

    var versionCode = sdkConfig.updateVersionCode
    // An updateVersionCode of 0 counts as unset and is replaced by the installed app's version
    // code. Any non-zero value, such as 37004, is used as is.
    if (versionCode == 0) {
      versionCode = AppInfoUtil.getAppVersionCode(context);
    }

    this.configAndStartAPM(context, versionCode, jsonObject, isI18n)
    isInit = true
  }

  private fun configAndStartAPM(
    context: Context,
    updateVersionCode: Int,
    headerInfo: JSONObject,
    isI18n: Boolean,
  ) {

    // Each detection flag reads the cached "gsdk_middleware" object. A missing service, object or
    // key gives false, so detection stays off unless the settings turn it on.
    val builder: ApmConfig.Builder = ApmConfig.builder()
      .setSessionListener(AppLogEventReporter.getSessionListener())
      .setUnreadManager(UnreadManager())
      .setAppId(AppLogEventReporter.getAppId())
      .setDeviceId(AppLogEventReporter.getDeviceId(context))
      .setVersion(updateVersionCode.toString())
      .setBlockDetect(
        ModuleManager.getService<ICacheService>(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
          ?.optBoolean("block_detect", false) ?: false
      )
      .setSeriousBlockDetect(
        ModuleManager.getService<ICacheService>(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
          ?.optBoolean("serious_block_detect", false) ?: false
      )
      .setTimeoutMs(2500).setEnabled(true).setBatteryDetect(
      ModuleManager.getService<ICacheService>(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
        ?.optBoolean("battery_detect", false) ?: false
    ).setHeaderInfo(headerInfo)
      .setParamsProvider(object : ApmParams {
        // Parses the config service's uniqueId as a Long. "12345" gives 12345, while "abc" is
        // logged and gives 0, as does a missing service or a null uniqueId.
        override fun getUid(): Long {
          return try {
            ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)?.uniqueId?.toLong() ?: 0
          } catch (e: NumberFormatException) {
            Timber.e("monitor get uid error: ${e.message}")
            0
          }
        }

        // Builds a new map on each call, fills it from the app-log helper, removes "mac_address"
        // so it is not reported, and then sets game_sdk_type.
        override fun getCommonParams(): MutableMap<String, String> {

          val params = mutableMapOf<String, String>()

          AppLogParamsHelper.fill(params, true)
          params.remove("mac_address")

          params["game_sdk_type"] = "gapp"

          return params
        }

        override fun getSessionKey(): String {
          return AppLogEventReporter.getSessionKey()
        }
      })
    // Only the international branch registers an exception-report URL.
    if (isI18n) {
      builder.setSettingUrls(listOf(getMONITOR_SETTING_URL()))
      builder.setReportUrls(listOf(getMONITOR_REPORT_URL()))
      builder.setExceptionUrls(listOf(getMONITOR_EXCEPTION_URL()))
    } else {
      builder.setSettingUrls(listOf(getCN_CONFIG_URL()))
      builder.setReportUrls(listOf(getCN_REPORT_URL()))
    }


    // The channel is applied last, straight from the sdkConfig stored in initMonitor.
    BaseBridgeMethod.getInstance().setConfig(builder.setChannel(sdkConfig.channel).build())
  }

  /**
   * Reports the same way as monitorCommonLog but writes no log line, and it requires a non-null
   * ext.
   */
  fun sendLog(logType: String?, ext: JSONObject) {
    ApmReporter.reportLog(logType, ext)
  }

  /**
   * sla 上报
   *
   * @param sendDuration sla采集的时长 （ms）
   * @param sendTime sla发送时的毫秒时间戳
   * @param sendUrl sla请求的url
   * @param sendIp sla请求时的ip(如果请求前域名解析出多个ip，则传排在第一个的)
   * @param traceCode http错误时服务端返回的信息
   * @param status sla状态码，200为正常，4xx客户端错误，5xx服务端错误
   * @param extJson 附加信息。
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
    // The first beforeMonitor overload is used because these arguments match its duration, time,
    // URL, IP, trace and status fields.
    beforeMonitor(
      "monitorSLA",
      sendDuration,
      sendTime,
      sendUrl,
      sendIp,
      traceCode,
      status,
      extJson
    )
    ApmReporter.reportSla(
      sendDuration,
      sendTime,
      sendUrl,
      sendIp,
      traceCode,
      status,
      extJson
    )
  }

  /**
   * api错误数据上报
   * @param duration 接口调用耗时 （ms）
   * @param sendTime 接口发送时间 （ms）
   * @param sendUrl 接口url
   * @param sendIp ip地址
   * @param traceCode 联网错误返回后服务端返回的信息
   * @param status 错误状态码
   * @param extJson API请求参数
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
    beforeMonitor(
      "monitorApiError",
      duration,
      sendTime,
      sendUrl,
      sendIp,
      traceCode,
      status,
      extJson
    )
    ApmReporter.reportApiError(
      duration,
      sendTime,
      sendUrl,
      sendIp,
      traceCode,
      status,
      extJson
    )
  }

  /**
   * SDK性能指标监控
   * @param type 对应业务场景
   * @param key
   * @param value
   */
  fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
    // This uses the nine-argument overload with type and key in their own slots. Status is logged
    // as 0 even though it is not part of this report.
    beforeMonitor("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
    ApmReporter.reportDirectOnTimer(type, key, value)
  }

  /**
   * 常规日志上报
   * @param log_type 服务的名称
   * @param logExtr 上传的日志json（variables）
   */
  fun monitorCommonLog(log_type: String?, logExtr: JSONObject?) {
    // The service name goes into the type slot of the log line, not the key slot.
    beforeMonitor("monitorCommonLog", log_type, null, null, 0f, null, 0, null, logExtr)
    ApmReporter.reportLog(log_type, logExtr)
  }

  /**
   * 状态码上报
   * @param serviceName 服务的名称
   * @param status 状态码
   */
  fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject?) {
    // Here the service name goes into the key slot, and the status is logged with its real value.
    beforeMonitor("monitorStatusRate", null, serviceName, null, 0f, null, status, null, logExtr)
    ApmReporter.reportStatusRate(serviceName, status, logExtr)
  }

  /**
   * 时长上报
   * @param serviceName 服务名称
   * @param duration 时长
   */
  fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
    // Duration reports go to ApmDurationReporter, not ApmReporter, and the duration JSON fills the
    // duration slot of the log.
    beforeMonitor("monitorDuration", null, serviceName, null, 0f, null, 0, duration, logExtr)
    ApmDurationReporter.reportDuration(serviceName, duration, logExtr)
  }


  /**
   * 复合类型上报
   * @param serviceName 服务名称
   * @param duration 时长信息
   * @param status 状态码信息
   * @param logExtr 请求头参数
   */
  fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject, logExtr: JSONObject) {
    beforeMonitor(
      "monitorStatusAndDuration",
      null,
      serviceName,
      null,
      0f,
      null,
      status,
      duration,
      logExtr
    )
    ApmDurationReporter.reportStatusAndDuration(serviceName, status, duration, logExtr)
  }

  /**
   * 自定义event域上报
   * @param serviceName 事件类型
   * @param category category标签的key，value
   * @param metric metric标签的key，value
   * @param extraLog 附加日志
   */
  fun monitorEvent(serviceName:String?,category:JSONObject?,metric:JSONObject?,extraLog:JSONObject?){
    // No beforeMonitor call is made, so events leave no Logger2 trace.
    ApmReporter.reportEvent(serviceName,category,metric,extraLog)
  }

  /**
   * Joins every argument into one Logger2 line under TAG, and null values print as "null". For
   * example, monitorSLA(120, t, "u", null, null, 200, {}) logs
   * "method=monitorSLA,sendDuratio=120,sendTime=t,sendUrl=u,sendIp=null,traceCode=null,status=200,extJson={}".
   */
  private fun beforeMonitor(
    method: String,
    sendDuration: Long?,
    sendTime: Long?,
    sendUrl: String?,
    sendIp: String?,
    traceCode: String?,
    status: Int?,
    jsonObject: JSONObject?
  ) {
    Logger2.log(
      TAG, ("method=" + method + ",sendDuratio=" + sendDuration
              + ",sendTime=" + sendTime + ",sendUrl=" + sendUrl
              + ",sendIp=" + sendIp + ",traceCode=" + traceCode
              + ",status=" + status + ",extJson=" + jsonObject)
    )
  }

  /**
   * Every caller shown passes null for value0 and traceCode, so those fields always log as "null",
   * and monitorCommonLog and monitorDuration log status as 0.
   */
  private fun beforeMonitor(
    method: String,
    type: String?,
    key: String?,
    value0: String?,
    value: Float?,
    traceCode: String?,
    status: Int?,
    duration: JSONObject?,
    logJson: JSONObject?
  ) {
    Logger2.log(
      TAG, ("method=" + method + ",type=" + type
              + ",key=" + key + ",value0=" + value0
              + ",value=" + value + ",traceCode=" + traceCode
              + ",status=" + status + ",duration=" + duration
              + ",logJson=" + logJson)
    )
  }
}
