package com.bytedance.ttgame.module.push

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.push.api.ILocalPushCallback
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.IPushService
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.module.push.api.PushInfo
import gsdk.impl.push.DEFAULT.PushManager
import org.json.JSONObject
import java.util.Calendar

/**
 * The push service: keeps the game's push callbacks (told by IntransitActivity when the user opens
 * a push), starts the push library once the device has its ids (push Task), and is the push
 * module's logger and monitor.
 */
class PushService : IPushService {

    private val logger: IModuleLogger? by lazy {
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.newModuleLogger("gsdk_push_service")
    }

    override fun addPushCallback(callback: IPushCallback) {
        PushManager.instance.pushCallbacks.add(callback)
    }

    override fun addLocalNotification(title: String?, body: String?, timeInterval: Long, identifier: String?,
                                      pushInfo: PushInfo?, callback: ILocalPushCallback?) =
        LocalPushScheduler.add(context(), "once", title, body, null, timeInterval * 1000, 0, identifier, pushInfo, callback)

    override fun addLocalNotification(title: String?, body: String?, calendar: Calendar?, identifier: String?,
                                      pushInfo: PushInfo?, callback: ILocalPushCallback?) =
        LocalPushScheduler.add(context(), "once", title, body, calendar, 0, 0, identifier, pushInfo, callback)

    override fun addRepeatLocalNotification(title: String?, body: String?, timeInterval: Long, identifier: String?,
                                            pushInfo: PushInfo?, callback: ILocalPushCallback?) =
        LocalPushScheduler.add(context(), "interval", title, body, null, timeInterval * 1000, 0, identifier, pushInfo, callback)

    override fun addRepeatDayLocalNotification(title: String?, body: String?, calendar: Calendar?, identifier: String?,
                                               pushInfo: PushInfo?, callback: ILocalPushCallback?) =
        LocalPushScheduler.add(context(), "day", title, body, calendar, 0, 0, identifier, pushInfo, callback)

    override fun addRepeatWeekLocalNotification(title: String?, body: String?, calendar: Calendar?, identifier: String?,
                                                pushInfo: PushInfo?, callback: ILocalPushCallback?) =
        LocalPushScheduler.add(context(), "week", title, body, calendar, 0, 0, identifier, pushInfo, callback)

    override fun addRepeatMonthLocalNotification(repeatType: Int, title: String?, body: String?, calendar: Calendar?,
                                                 identifier: String?, pushInfo: PushInfo?, callback: ILocalPushCallback?) =
        LocalPushScheduler.add(context(), "month", title, body, calendar, 0, repeatType, identifier, pushInfo, callback)

    override fun removeLocalNotification(identifier: String) = LocalPushScheduler.remove(context(), identifier)

    override fun removeAllLocalNotification() = LocalPushScheduler.removeAll(context())

    private fun context(): Context = ModuleManager.appContext!!

    /**
     * Starts the push library with a config built from the SDK config: the app's name, its app id
     * as the push aid and its channel; hosts, notification channel and badge settings keep their
     * defaults.
     */
    fun onInit(context: Context, sdkConfig: SdkConfig) {
        val config = PushConfig.Builder(sdkConfig.appName ?: "")
            .pushAid(sdkConfig.appId?.toIntOrNull() ?: 0)
            .applogChannel(sdkConfig.channel ?: "")
            .build()
        d("onInit", "config:$config")
        PushManager.instance.init(context, config)
        PushManager.instance.initServices(context, config)
        PushManager.instance.startPush(context)
    }

    fun onActivityResume(activity: Activity) {
        d("onActivityResume", activity.javaClass.name)
    }

    fun onActivityPause(activity: Activity) {
        d("onActivityPause", activity.javaClass.name)
    }

    fun d(tag: String, msg: String) {
        logger?.d(tag, msg)
    }

    fun w(tag: String, msg: String, tr: Throwable?) {
        logger?.w(tag, msg, tr)
    }

    /**
     * Reports a push status to the SDK monitor: 0 library started, 1 message received, 2
     * notification shown, 3 notification clicked.
     */
    fun monitorEvent(serviceName: String, status: Int) {
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorEvent(serviceName, JSONObject().put("status", status), null, null)
    }

    companion object {
        /** The registered service; throws if IPushService is not registered to this class. */
        @JvmStatic
        fun getInstance(): PushService = ModuleManager.getService(IPushService::class.java) as PushService

        /** The service is the push library's logger too. */
        @JvmStatic
        fun getLogger(): PushService = getInstance()
    }
}
