/*
 * Brings up the SDK core in stages that callers invoke in turn: cache and boot-manager setup, then
 * services that need the SDK config, then device-id handling with app log. initDid registers a
 * device-id listener and starts app log. Each listener callback funnels into initAfterDidReady,
 * which runs the post-device-id work, reports success to the caller's callback and fires
 * boot-manager trigger 2. Once both the server device id and the install id are non-empty, trigger
 * 16 is fired as well. The singleton's appLogInited and afterDidInited flags stop app log setup
 * and the post-device-id work from running again after they complete.
 */
package com.bytedance.ttgame.core.init

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.applog.ApplogUtils
import com.bytedance.ttgame.core.applog.BaseAppLogContextHolder
import com.bytedance.ttgame.core.coredata.BaseSdkCoreData
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.monitor.MonitorManager
import com.bytedance.ttgame.core.net.TTNetUtil
import com.bytedance.ttgame.core.scheduler.SchedulerService
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.boot_manager.BootConfig
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.boot_manager.IBootTaskMonitor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import gsdk.impl.core.DEFAULT.AgeConfirmDialog
import gsdk.impl.core.DEFAULT.AppLogDefaults
import gsdk.impl.core.DEFAULT.NetBootstrap
import gsdk.impl.core.DEFAULT.PushMessage
import gsdk.library.wrapper_applog.AppLogConfigBuilder
import gsdk.library.wrapper_applog.AppLogEventReporter
import gsdk.library.wrapper_applog.AppLogParams
import gsdk.library.wrapper_applog.DeviceIdManager
import gsdk.library.wrapper_applog.EventVerify
import gsdk.library.wrapper_utility.HttpClient
import gsdk.library.wrapper_utility.Logger2
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Process-wide singleton, so the listener and both flags below are shared by every caller for the
 * life of the process.
 */
object CoreModuleIniter {

    /**
     * Launch type for a foreground launch event; sendLaunch takes any string.
     */
    @JvmField
    val LAUNCH_FRONTEND  = "frontend"

    /**
     * Matches the literal that doInitAfterDidReadyOnMainThread passes to sendLaunch.
     */
    @JvmField
    val  LAUNCH_BACKEND  = "backend"

    /**
     * Holds the listener created by initDid so that it stays referenced after registration with
     * DeviceIdManager; a second initDid call replaces it.
     */
    @JvmField
    var onDeviceConfigUpdateListener : DeviceIdManager.UpdateListener? = null

    /**
     * Set at the end of initAppLog; a failure before that point leaves it false, so the next call
     * runs the whole setup again.
     */
    @JvmField
    var appLogInited = false

    /**
     * Set only after the success callback has returned, so earlier exits such as an empty did
     * leave later attempts possible.
     */
    @JvmField
    var afterDidInited = false

    fun   initCache(context: Context) {
        // The catch also covers a missing cache service, because the !! throws and that throw is
        // caught here.
        try {
            (ModuleManager.getService(ICacheService::class.java)!!.init(context))
        } catch (e: Throwable) {
            Log.w("gsdk_init", "init cache failed")
        }
    }

    /**
     * 初始化启动管理
     */
    fun initBootManager(app : Context, sdkConfig: SdkConfig) {
        // Defaults to false, so a missing cache service, missing key or any thrown error keeps the
        // boot manager in normal mode.
        var bootManagerDegrade = false
        try {
            val cacheService: ICacheService? = ModuleManager.getService(ICacheService::class.java)
            // Reads the boot_manager_downgrade boolean from the gsdk_middleware JSON object.
            bootManagerDegrade =
                cacheService?.optJsonObject("gsdk_middleware")?.optBoolean("boot_manager_downgrade", false) ?: false
        } catch (e: Throwable) {
            Log.w("gsdk_init", "fetch boot manager downgrade switch failed $e")
        }

        // Three SchedulerService executors, by index, are handed to the boot manager as its main,
        // serial and idle executors.
        val config = BootConfig.Builder()
            .mainExecutor(SchedulerService.getInstance().getExecutor(3))
            .serialExecutor(SchedulerService.getInstance().getExecutor(2))
            .idleExecutor(SchedulerService.getInstance().getExecutor(4))
            .context(app)
            .sdkConfig(sdkConfig)
            .downgrade(bootManagerDegrade)
            .setTaskMonitorImpl(object : IBootTaskMonitor {
                // Only logs each finished task's name, cost, trigger and run values; it does not
                // affect scheduling.
                override fun finishInit(name: String?, cost: Long, run: Int, trigger: Int) {
                    Timber.tag("BootManager").d("name = $name, cost = $cost, trigger = $trigger, run = $run")
                }
            })
            .build()

        // config must come before loadBootTasks so that the tasks are loaded with these executors
        // and this downgrade flag.
        BootManager.getInstance().config(config)
        BootManager.getInstance().loadBootTasks()
    }

    fun initAfterConfigReady(app : Context) {
        // Throws if ICoreInternalService is not registered, because every later step depends on
        // its config.
        val sdkConfig = ModuleManager.getService(ICoreInternalService::class.java)!!.sdkConfig

        val debug  = (ModuleManager.getService(ICoreInternalService::class.java)!!.isDebug)

        // Copies the debug flag into ModuleManager before the other services are initialised.
        ModuleManager.isDebug = debug

        ChannelConstants.init(sdkConfig)

        val gameSdkConfigService : IGameSdkConfigService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        gameSdkConfigService.init(app)

        ApplogUtils.init(app, sdkConfig)

        I18nUtils.init(app, sdkConfig)

        BaseAppLogContextHolder.getInstance().init(PushMessage())

        // The cast assumes the telephony service is present; its network operator string is passed
        // to TTNetUtil along with the config.
        TTNetUtil.init(app,
            ((app.getSystemService(Context.TELEPHONY_SERVICE)) as TelephonyManager).getNetworkOperator(),
            sdkConfig)

        // Adapter that lets the network layer pull headers and ids from app log helpers without
        // depending on them directly.
        val infoContext: TTNetUtil.AppLogInfoContext = object : TTNetUtil.AppLogInfoContext {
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
                // Relies on BaseAppLogContextHolder having been initialised a few lines above,
                // before this context is installed.
                return BaseAppLogContextHolder.getInstance().fetchTeaAgent().addCommonParams(url, isApi)
            }
        }

        TTNetUtil.setAppLogInfoContext(infoContext)
    }

    fun initTimber() {
        // Plants the tree only when none exists, so repeated calls do not duplicate log output.
        if (Timber.treeCount() == 0) {
            Timber.plant(object : Timber.DebugTree() {
                public override fun log(
                    priority: Int,
                    tag: String?,
                    message: String,
                    t: Throwable?
                ) {
                    // Prefixes the tag with the thread name, for example tag Init on the main
                    // thread becomes "<main> Init".
                    super.log(priority, "<" + Thread.currentThread().name + "> " + (tag ?: ""), message, t)
                }

                public override fun createStackElementTag(element: StackTraceElement): String {
                    val tag = super.createStackElementTag(element)
                    return "$tag(Line ${element.lineNumber})";
                }
            });
        }
    }

    fun  initAfterDidReady(did : String,  callback : ICallback<SdkEngineCallback>) {
        // Off the main looper, the work is posted to executor 3 and this call returns at once; the
        // flag and did checks run on that executor.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ModuleManager.getService(ICoreInternalService::class.java)
                ?.getExecutor(3)?.execute {
               Timber.tag("gsdk_init").d("Not invoke from main Thread")
             doInitAfterDidReadyOnMainThread(did, callback)
            };
            return
        }

        Timber.tag("gsdk_init").d("invoke from main Thread")

        doInitAfterDidReadyOnMainThread(did, callback)
    }

    private fun doInitAfterDidReadyOnMainThread(did : String, callback : ICallback<SdkEngineCallback>) {
        // Once a run has finished, later did callbacks return here with no further effect.
        if (afterDidInited == true) {
            return
        }

        // onConfigUpdated and onDidLoaded pass the server device id, which can still be empty;
        // those calls stop here.
        if (TextUtils.isEmpty(did)) {
            Timber.tag("gsdk_init").d("init after did ready fail, because did is empty")
            return
        }

        val sdkConfig = ModuleManager.getService(ICoreInternalService::class.java)!!.sdkConfig

        // The monitor obtains session ids lazily from AppLogEventReporter through this provider.
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.initMonitor(
            BaseSdkCoreData.appContext, did,
            sdkConfig, null, object : ISdkMonitorLogService.DataProvider {
                override fun provideSessionId(): String? {
                    return AppLogEventReporter.getSessionId()
                }
        })

        // Signals the boot manager with trigger 2, which comes after monitor setup and before the
        // launch event.
        BootManager.getInstance().onTrigger(2)

        MonitorManager.initMonitor(BaseSdkCoreData.appContext,
            isI18nFlavor(), sdkConfig)

        Timber.tag("gsdk_init").d("基础服务初始化成功, did is = $did")

        // Sends a launch event with type backend each time this post-device-id path completes.
        sendLaunch("backend")

        val sdkEngineCallback = SdkEngineCallback()
        sdkEngineCallback.did = did
        sdkEngineCallback.code = 0
        callback.onSuccess(sdkEngineCallback)

        // The flag is set before the account service is notified, so account setup runs after
        // success has been reported.
        afterDidInited = true

        ModuleManager.getService(IAccountService::class.java)?.initAfterDidReady(BaseSdkCoreData.appContext, did)
    }

    fun  initDid(app: Context,  callback : ICallback<SdkEngineCallback>) {
        // All three callbacks follow the same pattern: attempt the post-device-id init, then check
        // whether both ids are now available.
        onDeviceConfigUpdateListener = object: DeviceIdManager.UpdateListener {
            override fun onDidReady(did: String, iid: String) {
                if (!TextUtils.isEmpty(did)) {
                    initAfterDidReady(did, callback);
                }

                tryStartBootTaskAfterDeviceIdGot()
            }

            override fun onConfigUpdated(succ: Boolean, state: Boolean) {
                if(succ) {
                    initAfterDidReady(AppLogParams.getServerDeviceId(), callback);
                }

                tryStartBootTaskAfterDeviceIdGot()
            }

            override fun onDidLoaded(succ: Boolean) {
                if(succ) {
                    initAfterDidReady(AppLogParams.getServerDeviceId(), callback);
                }

                tryStartBootTaskAfterDeviceIdGot()
            }
        }

        // Registered before initAppLog, so events raised while app log starts are not missed.
        DeviceIdManager.addUpdateListener(onDeviceConfigUpdateListener)

        // app must be an Application; any other Context fails this cast.
        initAppLog(app as Application)

        (app as Application).registerActivityLifecycleCallbacks(LifecycleCallbackAdapter())
    }

    private fun  initAppLog(context: Context) {
        if (appLogInited == true) {
            return
        }

        val sdkConfig = ModuleManager.getService(ICoreInternalService::class.java)!!.sdkConfig

        // Picks the log level from the debug flag in the config.
        Logger2.setLogLevel(if (sdkConfig.mIsDebug) { 2 } else { 6 })

        AppLogEventReporter.init(SdkCoreData.getInstance())

        val gsdkNetworkClient = ModuleManager.getService(INetService::class.java)!!.newTTLogNetworkClient(context)

        // Routes every app log HTTP call through the SDK network client; request options are
        // dropped except addCommonParams.
        HttpClient.setDefault(object: HttpClient()  {
            override fun get(url: String?, requestHeaders: MutableMap<String, String>?, options: HttpClient.RequestOptions?): String {
                return gsdkNetworkClient.get(url, requestHeaders)
            }

            override fun post(url: String?, params: MutableList<Pair<String, String>>?, requestHeaders: MutableMap<String, String>?, options: HttpClient.RequestOptions?): String {
                return gsdkNetworkClient.post(url, params, requestHeaders)
            }

            override fun post(url: String?, data: ByteArray?, requestHeaders: MutableMap<String, String>?, options: HttpClient.RequestOptions?): String {
                return gsdkNetworkClient.post(url, data, requestHeaders)
            }

            override fun postDataStream(url: String?, data: ByteArray?, requestHeaders: MutableMap<String, String>?, options: HttpClient.RequestOptions?): ByteArray {
                // When options is null, common parameters are not added.
                return gsdkNetworkClient.postDataStream(url, data, requestHeaders, options?.addCommonParams ?: false)
            }
        });

        val appLogConfig = AppLogConfigBuilder.create(context,
            true, AppLogDefaults.ConfigProvider.provide(), AgeConfirmDialog(context, sdkConfig))
            .gateChecker(object: AppLogEventReporter.GateChecker {
                // off in debug builds and while event verification is active
                override fun isEncryptEnabled(): Boolean {
                    // In debug mode encryption is off; otherwise it is off only while an
                    // event_send_host value is stored.
                    return if (ModuleManager.getService(ICoreInternalService::class.java)!!.isDebug ) {
                        false
                    } else
                        !isCheckApplog(context)
                }

                override fun isEventV3Enabled(): Boolean {
                    return true
                }

                override fun isRecoveryEnabled(): Boolean {
                    return true
                }
            }).appKey("XXXX")
            .setEventVerify(true)
            .build()

        AppLogEventReporter.configState = 1

        AppLogEventReporter.setPackageName(sdkConfig.packageName)

        AppLogParams.init(appLogConfig)

        // An empty stored value leaves the host empty, and isCheckApplog then reports false.
        EventVerify.inst().setHost(SpUtil.getSharedPreferences("event_send_host", context, ""))

        EventVerify.inst().setCheckApplog(isCheckApplog(context))

        // Marked done only after every step above has succeeded.
        appLogInited = true

        Timber.tag("gsdk_init").d("init app log success")
    }

    private fun tryStartBootTaskAfterDeviceIdGot() {
        // Both values are read fresh from AppLogParams, not from the listener arguments.
        val did = AppLogParams.getServerDeviceId()
        val iid = AppLogParams.getInstallId()

        // For example, did "123" with an empty install id returns here without firing the trigger.
        if (TextUtils.isEmpty(did)) {
            return
        }

        if (TextUtils.isEmpty(iid)) {
            return
        }

        Timber.tag("gsdk_init").d("both got did = $did, iid = $iid")

        // Fired on every callback in which both ids are present; this method does not deduplicate
        // it.
        BootManager.getInstance().onTrigger(16)
    }

    private fun  isCheckApplog(context: Context) : Boolean {
        // True only when the event_send_host preference holds a non-empty string.
        return !TextUtils.isEmpty(SpUtil.getSharedPreferences("event_send_host", context, ""))
    }

    fun  sendLaunch(launchType: String) {
        val params = JSONObject()
        try {
            params.put("launch_type", launchType)
            params.put("growth_deepevent", "1")

            // Falls back to a fixed placeholder when loginId is empty; throws if
            // IGameSdkConfigService is missing.
            params.put("login_id",
                if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId.isNotEmpty()) {
                    ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId
                } else {
                    "____"
                })
        } catch (e: JSONException) {
            // A JSON failure is only logged; the event is still sent with whatever fields were
            // already set.
            Timber.e("send launch log error:${e.cause} ${e.localizedMessage}")
        }
        Timber.tag("AppLog").d("send mgame_launch event, params: %s", params)
        // No event is sent when ICoreInternalService is not registered.
        ModuleManager.getService(ICoreInternalService::class.java)
            ?.sendLog("launch", params)
    }

    fun initNet(app : Context) {
        Log.d("gsdk_init", "init network")

        NetBootstrap.Instance.init(app)
    }

    fun updateCache() {
        // Does nothing when no cache service is registered, yet the log line below is still
        // written.
        ModuleManager.getService(ICacheService::class.java)?.update()
        Log.d("gsdk_init", "cache update")
    }
}
