package gsdk.impl.push.DEFAULT

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.app.Notification
import android.util.Pair
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.library.wrapper_applog.AppLogReporter
import gsdk.library.wrapper_utility.Logger
import gsdk.library.wrapper_utility.NetworkClient
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import timber.log.Timber

/**
 * Singleton reached only through instance, since the constructor is private; it holds the config
 * and callback list set up here and drives push setup through init, initServices and startPush.
 */
internal class PushManager private constructor() {

    companion object {
        /**
         * Resolves to SingletonHolder.manager, which the JVM creates on first access, so every
         * caller gets the same PushManager.
         */
        @JvmStatic
        val instance: PushManager
            get() = SingletonHolder.manager
        /**
         * Fallback push hosts for getHost, used only when the config's own host for the current
         * mode is empty: this one for oversea outside America, the next when I18nUtils.isAmerica()
         * is true, and the third in domestic mode.
         */
        const val overseaHost = "https://i.byteoversea.com"
        const val usHost = "https://i.isnssdk.com"
        const val domesticHost = "https://ib.snssdk.com"
        /**
         * SharedPreferences key read by isDebugMode; a stored true turns debug on even when the
         * SDK config flag is false.
         */
        const val debugFlagKey = "debug_flag_open"
        /**
         * Process-wide flag on the companion; startPush sets it and isInitialized reads it, and
         * nothing shown here resets it.
         */
        @JvmField
        val initialized = AtomicBoolean(false)
    }

    object SingletonHolder {
        val manager = PushManager()
    }

    /**
     * Null until init stores the config; the private setter means only this class replaces it.
     */
    var pushConfig: PushConfig? = null
        private set
    /**
     * This class only creates the list; callers may add callbacks to it, but the private setter
     * keeps the list object itself from being replaced.
     */
    var pushCallbacks: MutableList<IPushCallback> = ArrayList()
        private set

    /**
     * Builds the push library parameters and hands them to PushSettingsManager. The context is
     * cast to Application, so any other kind of Context throws ClassCastException before
     * initialization happens.
     */
    fun init(context: Context, config: PushConfig) {
        Timber.tag("gsdk_push_service").d("init -> start initOnApplication")
        this.pushConfig = config

        // logger init
        if (isDebugMode(context)) {
            // Only in debug mode; otherwise the Logger keeps whatever level it already had.
            Logger.setLogLevel(2)
        }
        // Callback2 receives all three channels and their extras from PushModuleFactory before it
        // is passed to the params builder.
        val cb = Callback2()
        val factory = PushModuleFactory(context)
        cb.setFirstChannel(factory.getFirstChannel())
        cb.setSecondChannel(factory.getSecondChannel())
        cb.setThirdChannel(factory.getThirdChannel())
        cb.setSecondChannelExtra(factory.getSecondChannelExtra())
        cb.setThirdChannelExtra(factory.getThirdChannelExtra())
        cb.setFirstChannelExtra(factory.getFirstChannelExtra())
        // init push module service
        val params = PushInitParams.PushInitParamsBuilder(context as Application, cb, getHost(config))
            .setDebug(isDebugMode(context))
            .setOverseaMode(isOverseaMode())
            .setProcessName(ProcessUtils.getProcessName(context))
            .setLocaleInfoSource(object : LocaleInfoSource {
                override fun getLanguage(): String? {
                    // The non-null assertion throws if IMainInternalService is not registered when
                    // the language is requested.
                    return ModuleManager.getService(IMainInternalService::class.java)!!.currentLanguage
                }

                override fun getCountry(): String? {
                    // The country comes from the device default Locale rather than the SDK
                    // language, so the two can disagree.
                    return Locale.getDefault().country
                }
            })
            .setPushClickListener(object : PushClickListener {
                // Logs, records status 3, then builds the intent from the message's id, open URL,
                // category and extra using init's context, while ctx starts the activity. msg is
                // asserted non-null, so a null message throws here. Returns null.
                override fun onPushClick(ctx: Context, category: Int, msg: PushMessage?): JSONObject? {
                    PushService.getInstance()
                        .d("withPushClickListener", "pushType:$category body:$msg")
                    PushService.getInstance().monitorEvent("gsdk_push_status", 3)
                    ctx.startActivity(
                        createIntentByPushParams(
                            context,
                            msg!!.msgId,
                            msg.openUrl,
                            category,
                            msg.extra
                        )
                    )
                    return null
                }
            })
            .setLogSender(
                object : LogSender {
                    // Each log goes to IMainInternalService through both sendLog overloads; the
                    // safe casts make the calls do nothing when the service is missing.
                    override fun sendLog(logType: String?, data: JSONObject?) {
                        (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?)?.sendLog(
                            false,
                            logType,
                            data
                        )
                        (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?)?.sendLog(
                            logType,
                            data
                        )
                    }

                    override fun onEvent(
                        context: Context?,
                        serviceName: String?,
                        level: String?,
                        message: String?,
                        column: Long,
                        sampledRate: Long,
                        data: JSONObject?
                    ) {
                        // Forwards monitoring events to AppLogReporter with every argument
                        // unchanged.
                        AppLogReporter.onEvent(
                            context,
                            serviceName,
                            level,
                            message,
                            column,
                            sampledRate,
                            data
                        )
                    }
                }
            )
            .setPassThroughListener(object : PassThroughListener {
                // Records status 1, then passes the extras as a JSON string and the group on to
                // configAndShowNotification. A null message yields null for both. Returning true
                // reports the message as handled.
                override fun onReceivePassThroughMessage(context: Context?, category: Int, msg: PushMessage?): Boolean {
                    PushService.getInstance()
                        .d("onReceivePassThoughMsg", "from:$category model:$msg")
                    PushService.getInstance().monitorEvent("gsdk_push_status", 1)
                    val extra = msg?.extraJson?.toString()
                    val group = msg?.group
                    configAndShowNotification(context, extra, category, group)
                    return true
                }

                override fun onReceiveMessage(context: Context?, category: Int, model: PushMessage?): Boolean {
                    TODO("Not yet implemented")
                }
            })
            .setNotificationFactory(
                object : NotificationFactory {
                    // Only logs and returns null, so no Notification object is built by this
                    // factory.
                    override fun buildNotification(
                        context: Context?,
                        category: Int,
                        msg: PushMessage?,
                        icon: Bitmap?
                    ): Notification? {
                        Timber.tag("gsdk_push_service")
                            .d("withPushReceiveHandler.buildNotification -> from:$category model:$msg")
                        return null
                    }

                }
            )
            .setEventHandler(PushEventHandler())
            .setMessageHandler(
                PushMessageHandler(
                    context
                )
            )
            .build()
        // 初始化
        PushSettingsManager.getInstance().initialize(params)
    }

    /**
     * Runs tryConfigPush, then sets the flag. Because compareAndSet only changes false to true,
     * repeated calls leave it true but still rerun tryConfigPush.
     */
    fun startPush(context: Context) {
        Timber.tag("gsdk_push_service").d("init -> start push")
        tryConfigPush(context)
        initialized.compareAndSet(false, true)
    }

    /**
     * True once startPush has completed at least once in this process.
     */
    fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * Routes NetworkClient traffic through the log network client. In the main process it also
     * sets up lifecycle tracking, push status and red badge settings. In a process whose name ends
     * with "push" it initializes networking.
     */
    fun initServices(context: Context, config: PushConfig) {
        Timber.tag("gsdk_push_service").v("start init push setting and TTNet")

        // The non-null assertion requires INetService to be registered before this runs.
        val messageClient = ModuleManager.getService(INetService::class.java)!!.newTTLogNetworkClient(context)
        // 设置默认方法
        NetworkClient.setDefault(object : NetworkClient() {
            // The options argument is dropped here; only the url and params reach messageClient.
            override fun get(url: String?, params: MutableMap<String, String?>?, options: NetworkClient.RequestOptions?): String {
                return messageClient.get(url, params)
            }

            override fun post(url: String?, params: MutableList<Pair<String?, String?>>?, headers: MutableMap<String, String?>?, options: NetworkClient.RequestOptions?): String {
                return messageClient.post(url, params, headers)
            }

            override fun post(url: String?, content: ByteArray?, headers: MutableMap<String, String?>?, options: NetworkClient.RequestOptions?): String {
                return messageClient.post(url, content, headers)
            }

            override fun postDataStream(url: String?, data: ByteArray?, headers: MutableMap<String, String?>?, options: NetworkClient.RequestOptions?): ByteArray {
                // addCommonParams defaults to false when no options are given.
                return messageClient.postDataStream(url, data, headers, options?.addCommonParams ?: false)
            }
        })
        // Lifecycle callbacks, status flags, red badge settings and the status-0 event are handled
        // only in the main process.
        if (ProcessUtils.isInMainProcess(context)) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(
                PushActivityLifecycle()
            )

            // Each call in the main process sets primary to enabled and secondary to disabled,
            // whatever was stored before.
            PushStatusManager.getInstance().setPrimaryEnabled(context, true)
            PushStatusManager.getInstance().setSecondaryEnabled(context, false)

            RedBadgeSettings.getInstance(context).setRedBadgeShow(config.redBadgeShow)
            // Example: redMaxShowTime 0 with an empty redStrategy gives
            // {"query_waiting_duration":30,"max_show_times":4,"strategy":"default_strategy"}. A
            // redMaxShowTime of 6 gives max_show_times 6 instead.
            val jsonObject = JSONObject().apply {
                put("query_waiting_duration", 30)
                if (config.redMaxShowTime != 0) {
                    put("max_show_times", config.redMaxShowTime)
                } else {
                    put("max_show_times", 4)
                }
                if (config.redStrategy.isEmpty()) {
                    put("strategy", "default_strategy")
                } else {
                    put("strategy", config.redStrategy)
                }
            }
            RedBadgeSettings.getInstance(context).setStrategyConfig(jsonObject.toString());

            // Status 0 here; the receive and click listeners in init report 1 and 3.
            PushService.getInstance().monitorEvent("gsdk_push_status", 0)
        }
        // need to init gnet in push process
        val processName: String = ProcessUtils.getProcessName(context)
        // This is a suffix match, so a name such as ":push" qualifies, and so does any other
        // process name ending in "push".
        if (processName.endsWith("push")) {
            val app = context.applicationContext as Application
            (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?)?.initNet(
                app,
                NetInitCallback()
            )
        }
    }

    /**
     * A non-empty host from the config wins; otherwise the region default applies. Example:
     * oversea mode, empty appOverseaHost and isAmerica() true resolve to usHost.
     */
    private fun getHost(config: PushConfig): String {
        val host =
            if (isOverseaMode()) {
                if (config.appOverseaHost.isEmpty()) {
                    if (I18nUtils.isAmerica()) usHost else overseaHost
                } else {
                    config.appOverseaHost
                }
            } else {
                if (config.appDomesticHost.isEmpty()) {
                    domesticHost
                } else {
                    config.appDomesticHost
                }
            }
        Timber.tag("gsdk_push_service").d("getHost -> current host:$host")
        return host
    }

    /**
     * 是否开启debug模式
     */
    private fun isDebugMode(context: Context): Boolean {
        // Either source enables debug. init calls this twice, and each call reads both the service
        // and SharedPreferences again.
        return (ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)!!.sdkConfig.mIsDebug
                || SpUtil.getSharedPreferences(debugFlagKey, context, false))

    }

    /**
     * 是否是国际化模式
     */
    private fun isOverseaMode(): Boolean {
        return "i18n".startsWith("i18n")
    }
}
