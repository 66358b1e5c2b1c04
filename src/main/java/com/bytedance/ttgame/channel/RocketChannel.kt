package com.bytedance.ttgame.channel

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.channel.utils.EmulatorDetector
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.IRocketApi
import com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback
import com.facebook.FacebookSdk
import gsdk.library.wrapper_applog.AppLogParams
import org.json.JSONObject
import timber.log.Timber

/**
 * IRocketApi over the SDK core: ids from AppLog device registration, channel from the SDK config,
 * version from IGameSdkConfigService, events through IMainInternalService, and the deep link of
 * the intent that opened the game.
 */
class RocketChannel : IRocketApi {

    private var deepLinkUrlCallback: DeepLinkUrlCallback? = null

    /** A deep link that arrived before any callback was set; handed to the next callback set. */
    private var pendingDeepLink: String? = null

    private val sdkConfig: SdkConfig?
        get() = ModuleManager.getService(IMainInternalService::class.java)?.getSdkConfig()

    override fun getInstallID(context: Context?): String? = AppLogParams.getInstallId()

    override fun getChannel(context: Context?): String? = sdkConfig?.channel

    override fun getChannelOp(context: Context?): String? = sdkConfig?.getChannelOp()

    override fun getGSDKVersion(): String? =
        ModuleManager.getService(IGameSdkConfigService::class.java)?.getSdkVersion()

    /**
     * The tree's only device check is the emulator check, so an emulator counts as anomalous.
     */
    override fun isAnomalous(context: Context?): Int =
        if (EmulatorDetector.getEmulatorType() != null) 1 else 0

    /**
     * The game's events keep their own names (no "mgame_" prefix).
     */
    override fun onEvent(eventName: String?, params: JSONObject?) {
        val mainService = ModuleManager.getService(IMainInternalService::class.java)
        if (mainService == null) {
            Timber.tag(TAG).w("onEvent %s dropped: no IMainInternalService", eventName)
            return
        }
        mainService.sendLog(false, eventName, params)
    }

    /** The game's switch for Facebook's automatic app events, handed to the Facebook SDK. */
    override fun setupFacebookAutoEnabled(enabled: Boolean) {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled)
    }

    /**
     * The channel adapters in this build have no step that needs the home activity
     * (ChannelAdapterAccount.initOnHomeActivity is empty), so there is nothing to start here.
     */
    override fun initOnHomeActivity(activity: Activity?) {
        Timber.tag(TAG).d("initOnHomeActivity %s", activity?.javaClass?.name)
    }

    /**
     * An intent with a data URI carries a deep link: it goes to the callback, or waits for one.
     */
    override fun handleIntent(intent: Intent?) {
        val url = intent?.data?.toString() ?: return
        val callback: DeepLinkUrlCallback?
        synchronized(this) {
            callback = deepLinkUrlCallback
            if (callback == null) {
                pendingDeepLink = url
            }
        }
        callback?.onResult(url)
    }

    override fun setDeepLinkUrlCallback(callback: DeepLinkUrlCallback?) {
        val pending: String?
        synchronized(this) {
            deepLinkUrlCallback = callback
            pending = if (callback != null) pendingDeepLink else null
            if (pending != null) {
                pendingDeepLink = null
            }
        }
        if (pending != null) {
            callback?.onResult(pending)
        }
    }

    companion object {
        private const val TAG = "RocketChannel"
    }
}
