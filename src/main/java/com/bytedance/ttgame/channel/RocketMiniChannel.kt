/*
 * Sets up and starts a game SDK from an Android app, then hands out its device id, config and
 * public components. The host calls initAfterAttachBaseContext first: it parses the config, merges
 * in any map from setSDKConfig, and prepares core data, the boot manager and lifecycle callbacks.
 * init then sets up networking and, in the main process, asks for the device id. It reports
 * success only after both the channel flag and the device-id flag in initWrapper are set. Both
 * flags are written on the main thread through mainHandler. Every public method is wrapped in
 * onApiEnter/onApiExit calls on moduleApiMonitor.
 */
package com.bytedance.ttgame.channel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.coredata.SdkCoreData
import com.bytedance.ttgame.core.init.ConfigParserCommon
import com.bytedance.ttgame.core.init.CoreModuleIniter
import com.bytedance.ttgame.core.init.InitResultUtils
import com.bytedance.ttgame.core.init.InitTimerUtils
import com.bytedance.ttgame.core.init.InitWraper
import com.bytedance.ttgame.core.init.MainActivityTaskLifecycleCallback
import com.bytedance.ttgame.core.init.SdkEngineCallback
import com.bytedance.ttgame.core.net.TTNetUtil
import com.bytedance.ttgame.core.net.TTRetrofitFactory
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.rocketapi.IRocketMiniApi
import com.bytedance.ttgame.rocketapi.callback.InitCallback
import com.bytedance.ttgame.rocketapi.callback.InitResult
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Keeps per-instance state across the init calls, so the host must drive the whole sequence
 * through one instance.
 */
class RocketMiniChannel : IRocketMiniApi {
    /**
     * Each override passes it the same module key, interface, class, method name, parameter types
     * and return type on both entry and exit, and the two calls bracket the method body.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Read only in initAfterAttachBaseContext, so a map set afterwards has no effect; a null or
     * empty map leaves the parsed config as it is.
     */
    private var mSDKConfigMap: Map<String, Any>? = null
    private val TAG = "gsdk_init"

    /**
     * Stays null until initAfterAttachBaseContext runs; init, initDid and the retry path read its
     * sdkConfig with !!, so they depend on that call having come first.
     */
    private var config: ConfigParserCommon.Config? = null

    private var lifecycleService: ILifecycleService? = null

    /**
     * Set only at the end of the first full init; any later init call takes the retry path
     * instead.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * Becomes true on the first device-id request and is never reset, so initDid can start at most
     * one request per instance.
     */
    private val didRequesting: AtomicBoolean = AtomicBoolean(false)

    /**
     * Posting to the main looper puts every write and check of the initWrapper flags on a single
     * thread.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds the two readiness flags (channel and device id) that must both be true before success
     * is reported.
     */
    private var initWrapper = InitWraper()

    /**
     * Stores the caller's map as given, without copying it; it takes effect only if called before
     * initAfterAttachBaseContext.
     */
    override fun setSDKConfig(sdkConfigMap: Map<String, Any>) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "setSDKConfig",
            arrayOf("java.util.Map"),
            "void")
        mSDKConfigMap = sdkConfigMap
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "setSDKConfig",
            arrayOf("java.util.Map"),
            "void")
    }

    override fun getSDKConfig(): SdkConfig? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "getSDKConfig",
            arrayOf<String>(),
            "com.bytedance.ttgame.core.SdkConfig")
        // The safe cast returns null when the core service is missing or has another type, rather
        // than throwing.
        val ret = (ModuleManager.getService(ICoreInternalService::class.java) as? ICoreInternalService)?.getSdkConfig()
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "getSDKConfig",
            arrayOf<String>(),
            "com.bytedance.ttgame.core.SdkConfig")
        return ret
    }

    override fun initAfterAttachBaseContext(application: Context) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "initAfterAttachBaseContext",
            arrayOf("android.content.Context"),
            "void")
        // Takes the application-wide context, so ModuleManager and the later setup keep that one
        // rather than whatever Context was passed in.
        var context = application.applicationContext
        ModuleManager.appContext = context
        lifecycleService =
            ModuleManager.getService(ILifecycleService::class.java) as? ILifecycleService
        // Parses the config from the context; a non-empty override map is then applied on top of
        // it.
        var parserCommon = ConfigParserCommon()
        config = parserCommon.parseConfig(context)
        mSDKConfigMap?.let {
            if (it.isNotEmpty()) {
                parserCommon.updateSDKConfig(config, it)
            }
        }
        // Core data is given the config parts, which may be null if parsing gave no config.
        SdkCoreData.getInstance()
            .init(context, config?.sdkConfig, config?.channelConfig)

        // Debug mode is on only when mIsDebug is exactly true; a missing config counts as false.
        ModuleManager.isDebug = config?.sdkConfig?.mIsDebug == true
        CoreModuleIniter.initCache(context)
        // The !! throws here when parsing gave no config or no sdkConfig, so every step after this
        // one assumes the config exists.
        CoreModuleIniter.initBootManager(context, config?.sdkConfig!!)
        CoreModuleIniter.initAfterConfigReady(context)
        CoreModuleIniter.initTimber()
        // The lifecycle service is set up and given its two callbacks only when sdkConfig exists;
        // LifecycleCallback receives the configured main activity name.
        config?.sdkConfig?.apply {
            lifecycleService?.init(context, this)
            lifecycleService?.registerActivityLifecycleCallbacks(MainActivityTaskLifecycleCallback())
            lifecycleService?.registerActivityLifecycleCallbacks(LifecycleCallback(mainActivityName))
        }
        // These two boot triggers fire in this order, after the config, core data and lifecycle
        // setup above.
        BootManager.getInstance().onTrigger(8)
        BootManager.getInstance().onTrigger(32)
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "initAfterAttachBaseContext",
            arrayOf("android.content.Context"),
            "void")
    }

    override fun initAfterAttachBaseContext(
        application: Context,
        mainProcessName: String,
    ) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "initAfterAttachBaseContext",
            arrayOf("android.content.Context", "java.lang.String"),
            "void")
        // The main process name is set before the one-argument overload runs, so all of that setup
        // happens with the new name in place.
        ProcessUtils.changeMainRunningProcessName(mainProcessName)
        initAfterAttachBaseContext(application)
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "initAfterAttachBaseContext",
            arrayOf("android.content.Context", "java.lang.String"),
            "void")
    }

    override fun init(
        application: Context,
        initCallback: InitCallback,
    ) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "init",
            arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback"),
            "void")
        val context = application.applicationContext
        // Swaps a null error for GSDKError(-909999, ...), so the caller's onFailed never receives
        // null on this path.
        val initCallbackWrapper = object : InitCallback {
            override fun onSuccess(initResult: InitResult) {
                initCallback.onSuccess(initResult)
            }

            override fun onFailed(gsdkError: GSDKError?) {
                initCallback.onFailed(gsdkError ?: GSDKError(-909999, "gsdkError is null."))
            }
        }
        // Retry path: in the main process a known device id is reported at once; if the id is
        // empty, the timer is started with true and reports the id or an error later. In any other
        // process this path returns without calling the callback.
        if (initialized.get()) {
            Timber.tag(TAG).i("gsdk has already been initialized! retry get init result")
            if (ProcessUtils.isInMainProcess(context)) {
                if (!TextUtils.isEmpty(getDeviceID())) {
                    initCallbackWrapper.onSuccess(InitResultUtils.getSucInitResult(getDeviceID()))
                } else {
                    InitTimerUtils.startTimer(
                        config!!.sdkConfig,
                        object : ICallback<SdkEngineCallback> {
                            // A null result is ignored on both branches, and the callback is not
                            // called.
                            override fun onSuccess(t: SdkEngineCallback?) {
                                t?.let {
                                    initCallbackWrapper.onSuccess(InitResultUtils.getSucInitResult(it.did))
                                }
                            }

                            override fun onFailed(t: SdkEngineCallback?) {
                                t?.let {
                                    initCallbackWrapper.onFailed(GSDKError(it.code, it.message))
                                }
                            }
                        },
                        true
                    )
                }
            }
            moduleApiMonitor.onApiExit(
                "core:impl:DEFAULT",
                "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
                "com.bytedance.ttgame.channel.RocketMiniChannel",
                "init",
                arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback"),
                "void")
            return
        }

        // Networking and the cache are prepared on the first init in every process, before the
        // main-process request setup below.
        CoreModuleIniter.initNet(context)
        CoreModuleIniter.updateCache()
        // Keeps the caller's own callback, not the wrapper, for initDid's handlers and the success
        // post below.
        this.initCallback = initCallback
        if (ProcessUtils.isInMainProcess(context)) {
            config?.sdkConfig?.let {
                // The stored header falls back to "prod" both when it is absent and when it is
                // stored as null.
                var shared = context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)
                val boeHeader = shared.getString("boe_header", "prod") ?: "prod"
                // The request factory is built from the package name, the version code as a
                // string, the stored Boe flag and the header.
                TTRetrofitFactory.init(
                    context.packageName,
                    AppInfoUtil.getAppVersionCode(context).toString(),
                    shared.getBoolean("boe_flag_open", false),
                    boeHeader
                )
                // Each hard cast to IGameSdkConfigService throws if that service is not
                // registered, so it must be present in the main process.
                val gmVersion =
                    SpUtil.getSharedPreferences("gm_patch_version", context)
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setGMPatchVersion(
                    gmVersion
                )
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setLoginId()
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setUiFlag(
                    -1
                )
                (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService).setBoeHeader(
                    boeHeader
                )
                // The device-id request starts here, before the mode toasts and the preference
                // writes; its result arrives later through the main handler.
                initDid(context)
                // A short toast is shown for each set flag: sandbox, Boe and debug.
                if (config!!.sdkConfig.mIsSandBox) {
                    Toast.makeText(
                        context,
                        "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT
                    ).show()
                }

                if (config!!.sdkConfig.mIsBoe) {
                    Toast.makeText(
                        context,
                        "当前所处的环境为Boe环境", Toast.LENGTH_SHORT
                    ).show()

                }
                var baseData = SdkCoreData.getInstance()
                if (baseData.isDebug()){
                    Toast.makeText(
                        context,
                        "开启debug模式", Toast.LENGTH_SHORT
                    ).show()
                }
                // The current Boe and sandbox flags are stored under the "last" keys in the same
                // preferences file that was read above.
                SpUtil.setSharedPreferences(
                    "shared_prefs_doraemon",
                    "is_boe_last",
                    config!!.sdkConfig.mIsBoe,
                    context
                )
                SpUtil.setSharedPreferences(
                    "shared_prefs_doraemon",
                    "is_sandbox_last",
                    config!!.sdkConfig.mIsSandBox,
                    context
                )
            }
        }

        // Fires in every process, after the main-process block, whether or not that block ran.
        BootManager.getInstance().onTrigger(1)
        if (lifecycleService != null) {
            lifecycleService?.afterSdkInitialized()
        }

        // Set only after all setup above, so an exception thrown earlier leaves it false and a
        // later init tries again from the start.
        initialized.compareAndSet(false, true)

        tryAddClientUUid()

        // Init success needs two flags: this one and isDidInitSuccess, which the device-id
        // callback sets on the main thread. This one is set on the main thread too. If the device
        // id already arrived, success is reported here. Otherwise the device-id callback reports
        // it when it comes.
        mainHandler.post {
            initWrapper.isChannelInitSuccess = true

            if (initWrapper.isDidInitSuccess) {
                // The device id is read when the post runs, not when init was called.
                initCallback.onSuccess(InitResultUtils.getSucInitResult(getDeviceID()))
            }
        }
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "init",
            arrayOf("android.content.Context", "com.bytedance.ttgame.rocketapi.callback.InitCallback"),
            "void")
    }

    /**
     * Returns null when the core service is missing; the retry path in init checks this value for
     * emptiness.
     */
    override fun getDeviceID(): String? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "getDeviceID",
            arrayOf<String>(),
            "java.lang.String")
        val ret = (ModuleManager.getService(ICoreInternalService::class.java) as? ICoreInternalService)?.getDeviceId()
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "getDeviceID",
            arrayOf<String>(),
            "java.lang.String")
        return ret
    }

    /**
     * Looks up the class through ModuleManager's public services, unlike the internal lookups used
     * elsewhere.
     */
    override fun <T : IModuleApi> getComponent(clazz: Class<T>): T? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "getComponent",
            arrayOf("java.lang.Class"),
            "com.bytedance.ttgame.framework.module.spi.IModuleApi")
        var ret = ModuleManager.getPublicService(clazz)
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
            "com.bytedance.ttgame.channel.RocketMiniChannel",
            "getComponent",
            arrayOf("java.lang.Class"),
            "com.bytedance.ttgame.framework.module.spi.IModuleApi")
        return ret
    }

    private fun tryAddClientUUid(){
        Timber.tag("Channel").d("tryAddClientUUid -> ")
        // create and set a client UUID only if none is set yet
        if (TTNetUtil.getClientUUID() == null) {
            TTNetUtil.setClientUUID(TTNetUtil.createNewUUID())
        }
    }

    /**
     * Stays null until init stores it, so the device-id handlers invoke nothing if they run
     * earlier.
     */
    private var initCallback: InitCallback? = null
    private fun initDid(app: Context) {
        // the device id is requested only once
        if (didRequesting.compareAndSet(false, true)) {
            // The same handler object goes to both the device-id request and the timer, and every
            // branch posts its work to the main thread.
            val coreInitCallback = object : ICallback<SdkEngineCallback> {
                override fun onSuccess(result: SdkEngineCallback?) {
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            if (result != null) {
                                // An empty device id counts as failure: both flags are cleared and
                                // the result's own code and message are reported.
                                if (TextUtils.isEmpty(result.did)) {
                                    clearInitWraper()
                                    initCallback?.onFailed(GSDKError(result.code, result.message))
                                } else {
                                    // Success is reported here only if init's post has already set
                                    // the channel flag; otherwise that post reports it, since this
                                    // flag is now true.
                                    initWrapper.isDidInitSuccess = true;
                                    var initResult = InitResult()
                                    initResult.did = result.did
                                    initResult.code = result.code
                                    if (initWrapper.isChannelInitSuccess) {
                                        initCallback?.onSuccess(initResult)
                                    }
                                }
                            } else {
                                // A null result is reported with the fallback code -909999.
                                clearInitWraper()
                                initCallback?.onFailed(GSDKError(-909999, "gsdk init error"))
                            }
                        }
                    })
                }

                override fun onFailed(exception: SdkEngineCallback?) {
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            // Both flags are cleared even when the failure carries no details; a
                            // null exception means no callback is called.
                            clearInitWraper();
                            exception?.let {
                                initCallback?.onFailed(GSDKError(it.code, it.message))
                            }
                        }
                    })
                }
            }
            // The timer is given false here, while init's retry path passes true.
            CoreModuleIniter.initDid(app, coreInitCallback)

            // 检测超时
            InitTimerUtils.startTimer(config!!.sdkConfig, coreInitCallback, false)
        }
    }

    /**
     * Resets both readiness flags; after this, a later device-id success sees the channel flag as
     * false and does not report success at 368.
     */
    fun clearInitWraper() {
        initWrapper.isChannelInitSuccess = false;
        initWrapper.isDidInitSuccess = false;
    }
}
