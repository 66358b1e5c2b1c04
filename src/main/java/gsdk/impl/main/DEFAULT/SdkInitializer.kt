/*
 * Runs the SDK's staged startup, and most of it happens only in the main process. The host first
 * calls initInMainProcess, initCoreModules and initServices to set up config, i18n, location and
 * the network layer. Then startAppLogInit registers an InitCallbackAdapter with bj.a and runs
 * initAppLog. The adapter's callbacks pass the did to initWhenDidReady, which runs doInitWithDid
 * either directly on the main thread or on an executor thread. The object-level flags didReady,
 * appLogReady and installIdReady are shared by all of these paths and make their guarded steps run
 * once after success.
 */
package gsdk.impl.main.DEFAULT

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.applog.ApplogUtils
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.init.CoreModuleIniter
import com.bytedance.ttgame.core.init.LifecycleCallbackAdapter
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.core.monitor.MonitorManager
import com.bytedance.ttgame.core.net.TTNetUtil
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.log.LogManager
import com.bytedance.ttgame.main.internal.net.INetworkClient
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.boost.api.IBoostService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import com.bytedance.ttgame.module.loccom.impl.LocationCommon
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.impl.core.DEFAULT.AppLogInfoFactory
import gsdk.library.wrapper_applog.ai
import gsdk.library.wrapper_applog.al
import gsdk.library.wrapper_applog.bj
import gsdk.library.wrapper_applog.m
import gsdk.library.wrapper_applog.r
import gsdk.library.wrapper_utility.s
import gsdk.library.wrapper_utility.u
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object SdkInitializer {
    /**
     * These are values for the launch_type field of the launch event, and doInitWithDid sends
     * BACKEND_TYPE.
     */
    const val BACKEND_TYPE = "backend"
    const val FRONTEND_TYPE = "frontend"

    // did是否已就绪
    var didReady = false
    // app log是否初始化成功
    var appLogReady = false
    // install id是否就绪
    var installIdReady = false
    // app log回调
    private var appLogCallback: bj.a? = null
    // 开始时间
    var startTime = 0L

    /**
     * 确认app被创建时是在主进程
     */
    fun initInMainProcess(app: Context) {
        // In other processes this returns early, so startTime stays 0 and no
        // StartLifecycleCallback is registered there.
        val isInMainProcess = ProcessUtils.isInMainProcess(app)
        if (!isInMainProcess) {
            return
        }
        // Uptime is used rather than wall-clock time, so clock changes don't move this value. The
        // cast below requires app to be the Application instance, or it throws ClassCastException.
        startTime = SystemClock.uptimeMillis()
        // 添加activity生命周期监听
        (app as Application).registerActivityLifecycleCallbacks(StartLifecycleCallback())
    }

    /**
     * 初始化BootManager
     */
    fun initCoreModules(app: Context, sdkConfig: SdkConfig) {
        CoreModuleIniter.initBootManager(app, sdkConfig) // 初始化启动服务
    }

    /**
     * 初始化一些服务
     * 1. 基础常量与sdk配置
     * 2. Applog信息配置
     * 3. I18n服务
     * 4. 定位服务
     * 5. 网络服务
     */
    fun initServices(app: Context) {
        // The !! lookups throw NullPointerException if IMainInternalService or
        // IGameSdkConfigService is not registered in ModuleManager yet.
        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        ModuleManager.isDebug = ModuleManager.getService(IMainInternalService::class.java)!!.isDebug // 设置是否debug
        ChannelConstants.init(sdkConfig) // 初始化基础常量
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.init(app) // 初始化sdk配置
        ApplogUtils.init(app, sdkConfig) // 初始化applog配置
        I18nUtils.init(app, sdkConfig) // 初始化i18n
        LocationCommon.init(sdkConfig) // 初始化定位公共模块
        // AppLogInfoProvider.addCommonParams reads this holder through fetchTeaAgent, so the
        // holder is set before the provider is handed to TTNetUtil below.
        BaseAppLogContextHolder.getInstance().init(AppLogContextImpl()) // 初始化applog上下文
        // networkOperator returns the registered operator's numeric MCC+MNC code. It can be an
        // empty string when no network is registered.
        val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE)
            as TelephonyManager
        TTNetUtil.init(app, telephonyManager.networkOperator, sdkConfig) // 初始化ttnet
        TTNetUtil.setAppLogInfoContext(AppLogInfoProvider()) // 给ttnet设置applog
    }

    /**
     * 注册did回调并初始化app log
     */
    fun startAppLogInit(app: Context, callback: ICallback<SdkEngineCallback>) {
        // The adapter is stored in appLogCallback and passed to bj.a before initAppLog runs. Its
        // callbacks are what later pass the did into initWhenDidReady.
        appLogCallback = InitCallbackAdapter(callback).apply { bj.a(this) }
        val application = app as Application
        initAppLog(application) // 初始化app log
        // This is registered after initAppLog, next to the StartLifecycleCallback that
        // initInMainProcess may have added.
        application.registerActivityLifecycleCallbacks(LifecycleCallbackAdapter()) // applog相关监听
    }

    /**
     * 检查did和iid是否都已就绪，如果已就绪则触发boot manager的调用
     */
    fun checkIdsAndTrigger() {
        // Every InitCallbackAdapter callback calls this. So once both values are non-empty,
        // onTrigger(16) is sent again on each later callback.
        val did = ai.d()
        val iid = ai.f()
        if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(iid)) {
            Timber.tag("gsdk_init").d("both got did = $did, iid = $iid")
            // 通知boot manager did和iid已就绪
            BootManager.getInstance().onTrigger(16)
        }
    }

    /**
     * 当did就绪时开始初始化：
     * 如果当前不在主线程，则交给线程池处理，否则直接调用doInitWithDid
     */
    fun initWhenDidReady(did: String, callback: ICallback<SdkEngineCallback>) {
        // Off the main thread, the work goes to executor 3 of IMainInternalService. If the service
        // or the executor is null, nothing runs and callback is never invoked.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val service = ModuleManager.getService(IMainInternalService::class.java)
            val handler = service?.getExecutor(3)
            handler?.execute(BackgroundInitTask(did, callback))
        } else {
            Timber.tag("gsdk_init").d("invoke from main Thread")
            doInitWithDid(did, callback)
        }
    }

    /**
     * 当did就绪时开始初始化
     */
    private fun doInitWithDid(did: String, callback: ICallback<SdkEngineCallback>) {
        // 国内版本在iid就绪后准备一次
        if (isCnFlavor()) {
            // This check sits before the didReady guard, so prepare can still run on a later call
            // once iid stops being blank. installIdReady limits it to one run.
            val iid = ai.f()
            if (iid.isNotBlank() && !installIdReady) {
                AppInitHelper.prepare(BaseSdkCoreData.appContext)
                installIdReady = true
            }
        }
        // didReady is set only after callback.onSuccess, so did callbacks that repeat after a
        // successful init return here.
        if (didReady) {
            return
        }
        // An empty did returns without setting didReady. For example, a first call with "" stops
        // here, and a later call with "123" goes on to a full init.
        if (TextUtils.isEmpty(did)) {
            Timber.tag("gsdk_init").d("init after did ready fail, because did is empty")
            return
        }
        val config = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        // The SDK monitor gets the did, the config, a null argument and SessionIdProvider. This
        // runs before the cache update and boot trigger 2.
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.initMonitor(
            BaseSdkCoreData.appContext,
            did, config, null, SessionIdProvider
        ) // 监控服务
        CoreModuleIniter.updateCache()
        BootManager.getInstance().onTrigger(2) // 触发一下boot manager，用于开启一些服务

        // This is a second monitor setup, told by isI18nFlavor which build flavor applies.
        MonitorManager.initMonitor(
            BaseSdkCoreData.appContext,
            isI18nFlavor(),
            config
        )

        if (isCnFlavor()) {
            LogManager.init(BaseSdkCoreData.appContext)
        }

        Timber.tag("gsdk_init").d("基础服务初始化成功, did is = $did")
        sendLaunchLog(BACKEND_TYPE)

        // Code 0 is the success value reported to the engine callback along with the did.
        val engineCallback = SdkEngineCallback().apply {
            this.did = did
            this.code = 0
        }
        // onSuccess runs before didReady is set. If it throws, didReady stays false and a later
        // call repeats the whole init.
        callback.onSuccess(engineCallback)
        didReady = true

        // The account service is optional, and it is called only after didReady is set.
        ModuleManager.getService(IAccountService::class.java)?.initAfterDidReady(BaseSdkCoreData.appContext, did)
    }

    /**
     * 初始化app log
     */
    fun initAppLog(context: Context) {
        // appLogReady is set only at the end. If any step throws, for example a missing service
        // hit by !!, the next call retries from the start.
        if (appLogReady) {
            return
        }
        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        s.a(if (sdkConfig.mIsDebug) 2 else 6) // 日志等级
        m.b(SdkCoreData.getInstance()) // app log上下文
        // The network client is built for this context and wrapped in NetworkClientAdapter, so
        // u.setDefault receives an object that forwards to INetworkClient.
        val networkClient = ModuleManager.getService(INetService::class.java)!!
            .newTTLogNetworkClient(context)
        u.setDefault(NetworkClientAdapter(networkClient)) // app log网络接口
        val appLogInfo = AppLogInfoFactory.create()
        // The config combines AppLogInfoFactory output, an AppInfoProvider and a LogSendPolicy
        // bound to the same context. It is applied by ai.a only after the location headers are
        // added.
        val appLogConfig = al.a(context, true, appLogInfo, AppInfoProvider(context, sdkConfig))
            .a(LogSendPolicy(context))
            .a("XXXX")
            .e(true)
            .a()
        m.cm = 1
        m.a(sdkConfig.packageName)
        updateLocationHeaders(context) // 添加定位头部
        ai.a(appLogConfig)
        // The stored event_send_host value (empty string when unset) goes to r.a(). Next comes
        // whether that same value is non-empty.
        r.a().a(SpUtil.getSharedPreferences("event_send_host", context, ""))
        r.a().a(hasEventSendHost(context))
        appLogReady = true
        Timber.tag("gsdk_init").d("init app log success")
    }

    /**
     * 初始化缓存，交给核心模块处理
     */
    fun initCache(context: Context) {
        CoreModuleIniter.initCache(context)
    }

    /**
     * 调用boost进行优化
     */
    fun tuneBoost(context: Context) {
        // Catching Throwable also covers Errors such as linkage failures, and any such failure is
        // logged as the boost module being absent. A null service skips both calls without
        // logging.
        try {
            ModuleManager.getService(IBoostService::class.java)?.disableClassVerify(context)
            ModuleManager.getService(IBoostService::class.java)?.shrinkVM(context)
        } catch (t: Throwable) {
            Log.w("gsdk_init", "you didn't assemble boost module")
        }
    }

    /**
     * 更新applog定位
     */
    private fun updateLocationHeaders(context: Context) {
        // The arguments are read in this order: country, province, city, country code. Each comes
        // from its own stored preference.
        ApplogUtils.updateCustomHeadersLocation(
            SpUtil.getSharedPreferences("location_country", context),
            SpUtil.getSharedPreferences("location_province", context),
            SpUtil.getSharedPreferences("location_city", context),
            SpUtil.getSharedPreferences("location_country_code", context)
        )
    }

    /**
     * 判断是否设置了事件上报地址
     */
    private fun hasEventSendHost(context: Context): Boolean {
        // The default is an empty string, so an unset key gives false.
        return !TextUtils.isEmpty(
            SpUtil.getSharedPreferences("event_send_host", context, "")
        )
    }

    fun sendLaunchLog(launchType: String) {
        val params = JSONObject()
        // Only JSONException is caught here. A missing IGameSdkConfigService makes the !! lookups
        // throw NullPointerException, which reaches the caller.
        try {
            params.put("launch_type", launchType)
            params.put("growth_deepevent", "1") //支持深度转化
            // An empty loginId is replaced by "____", so login_id is always present when no
            // exception occurs.
            val loginId = if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId.isNotEmpty()) {
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId
            } else "____"
            params.put("login_id", loginId)
        } catch (e: JSONException) {
            Timber.e("send launch log error:" + e.cause + " " + e.localizedMessage)
        }
        // After a JSONException, the event is still logged and sent with whatever keys were
        // already added.
        Timber.tag("AppLog").d("send mgame_launch event, params: %s", params)
        val service: IMainInternalService? = ModuleManager.getService(IMainInternalService::class.java)
        service?.sendLog("launch", params)
    }

    /**
     * 开始初始化流程计时
     */
    fun startInitMonitor() {
        // This starts a timer under "sn_sdk_init" and "m_init". traceInitResult closes it with the
        // same keys, but only on success.
        ModuleManager.getService(IGPMService::class.java)?.monitorCostStart(
            "sn_sdk_init",
            "m_init",
            "",
            null
        )
    }

    /**
     * 上报初始化结果
     */
    fun traceInitResult(code: Int, message: String, success: Boolean) {
        // For example, traceInitResult(0, "ok", true) builds {code=0, message=ok} plus login_id
        // when one is set. It then ends the "sn_sdk_init" timer and records a success under
        // "sn_sdk_init_success". A failure records only the failed rate, and the timer is left
        // open.
        val extra = HashMap<String, Any>()
        try {
            extra["code"] = code
            extra["message"] = message
            val sdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)
            if (sdkConfigService != null && !TextUtils.isEmpty(sdkConfigService.loginId)) {
                extra["login_id"] = sdkConfigService.loginId
            }
            // A missing GPM service returns quietly, and the map built above is discarded.
            val gpmService = ModuleManager.getService(IGPMService::class.java) ?: return
            if (success) {
                gpmService.monitorCostEnd("sn_sdk_init", "m_init", "", extra)
                gpmService.monitorRateSuccess("sn_sdk_init_success", "m_init", extra)
            } else {
                gpmService.monitorRateFailed("sn_sdk_init_success", "m_init", extra)
            }
        } catch (e: Throwable) {
            Timber.tag("gsdk_init").e("traceInitMonitor error, %s", e.toString())
        }
    }

    class AppLogInfoProvider : TTNetUtil.AppLogInfoContext {

        /**
         * All calls go to ApplogUtils, except addCommonParams, which goes through the app log
         * context installed in initServices.
         */
        override fun getCustomHeaders(): Bundle? {
            return ApplogUtils.getCustomHeaders()
        }

        override fun getAppsFlyerUID(context: Context): String? {
            return ApplogUtils.getAppsFlyerUID(context)
        }

        override fun getAdjustDid(): String? {
            return ApplogUtils.getAdjustDid()
        }

        override fun addCommonParams(url: String?, isApi: Boolean): String {
            return BaseAppLogContextHolder.getInstance().fetchTeaAgent()
                .addCommonParams(url, isApi)
        }
    }

    class InitCallbackAdapter(
        private val callback: ICallback<SdkEngineCallback>
    ) : bj.a {
        /**
         * The did is forwarded only when non-empty, but the id check below runs either way.
         */
        override fun a(did: String, iid: String) {
            if (!TextUtils.isEmpty(did)) {
                SdkInitializer.initWhenDidReady(did, callback)
            }
            checkIdsAndTrigger()
        }

        /**
         * On this path the did is read again from ai.d() and forwarded even if it is empty.
         * doInitWithDid then rejects an empty value.
         */
        override fun a(isBackground: Boolean, isFirstTime: Boolean) {
            if (isBackground) {
                val did = ai.d()
                SdkInitializer.initWhenDidReady(did, callback)
            }
            checkIdsAndTrigger()
        }

        /**
         * This works like the background path: a true onContinue re-reads the did and starts init,
         * and the id check always follows.
         */
        override fun a(onContinue: Boolean) {
            if (onContinue) {
                val did = ai.d()
                SdkInitializer.initWhenDidReady(did, callback)
            }
            checkIdsAndTrigger()
        }
    }

    class BackgroundInitTask(
        private val did: String,
        private val callback: ICallback<SdkEngineCallback>
    ) : Runnable {
        /**
         * This runs on the executor thread with the did captured when initWhenDidReady was called,
         * not a freshly read one.
         */
        override fun run() {
            Timber.tag("gsdk_init").d("Not invoke from main Thread")
            doInitWithDid(did, callback)
        }
    }

    object SessionIdProvider : ISdkMonitorLogService.DataProvider {
        /**
         * m.j() is called on every request, so the monitor gets the value current at that moment.
         */
        override fun provideSessionId(): String? {
            return m.j()
        }
    }

    /**
     * 网络接口适配器，注入給applog
     */
    class NetworkClientAdapter(
        private val client: INetworkClient
    ) : u() {
        /**
         * Each override forwards to the wrapped INetworkClient and does not pass reqContext on.
         * Only postDataStream reads reqContext.
         */
        override fun get(
            url: String?,
            requestHeaders: Map<String?, String?>?,
            reqContext: u.a?
        ): String {
            return client.get(url, requestHeaders)
        }

        override fun post(
            url: String?,
            params: MutableList<Pair<String?, String?>>?,
            requestHeaders: Map<String?, String?>?,
            reqContext: u.a?
        ): String {
            return client.post(url, params, requestHeaders)
        }

        override fun post(
            url: String?,
            data: ByteArray?,
            requestHeaders: Map<String?, String?>?,
            reqContext: u.a?
        ): String {
            return client.post(url, data, requestHeaders)
        }

        override fun postDataStream(
            url: String?,
            data: ByteArray?,
            requestHeaders: Map<String?, String?>?,
            reqContext: u.a?
        ): ByteArray {
            // A null reqContext gives addCommon = false.
            val addCommon = reqContext?.a ?: false
            return client.postDataStream(url, data, requestHeaders, addCommon)
        }
    }

    class LogSendPolicy(
        private val context: Context
    ) : m.j {
        /**
         * This always returns false in debug. Otherwise it returns true only when no
         * event_send_host is stored: "" gives true, and a stored host gives false.
         */
        override fun a(): Boolean {
            val service = ModuleManager.getService(IMainInternalService::class.java)!!
            return if (service.isDebug) {
                false
            } else {
                !hasEventSendHost(context)
            }
        }

        override fun b(): Boolean {
            return true
        }

        override fun c(): Boolean {
            return true
        }

    }

}
