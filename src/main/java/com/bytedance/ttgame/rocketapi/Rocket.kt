package com.bytedance.ttgame.rocketapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.TTPayDelegate
import com.bytedance.ttgame.channel.adapter.ChannelAdapterPay
import com.bytedance.ttgame.channel.broadcast.Manager
import com.bytedance.ttgame.channel.minors.MinorsLimitImpl
import com.bytedance.ttgame.channel.utils.EmulatorDetector
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.rocketapi.account.AgeGateResult
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.rocketapi.account.ExtraData
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.ReleaseResult
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback
import com.bytedance.ttgame.rocketapi.callback.InitCallback
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback
import com.bytedance.ttgame.rocketapi.pay.IPayCallback
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams
import com.bytedance.ttgame.rocketapi.pay.RocketGoods
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult
import gsdk.impl.main.DEFAULT.LanguageUtil
import com.bytedance.ttgame.channel.PermissionController
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener

/**
 * 游戏使用 SDK 的入口：初始化和服务获取都经由 RocketMini 交给 IRocketMiniApi 的实现，例如
 * ```
 *  Rocket.getInstance().init(application, initCallback)
 *  Rocket.getInstance().getComponent(IUpgradeService::class.java)
 * ```
 * Account calls go to IAccountService; while no account service is registered, each call with a
 * callback reports failure [ERROR_NO_ACCOUNT_SERVICE]. Device calls (headset, battery,
 * brightness, language, emulator) work on the Android APIs directly.
 */
class Rocket private constructor() {

    fun init(application: Context, initCallback: InitCallback) {
        RocketMini.init(application, initCallback)
    }

    fun <T : IModuleApi> getComponent(clazz: Class<T>): T? = RocketMini.getComponent(clazz)

    /**
     * The device id the SDK got from device registration, or null before init has it.
     */
    fun getDeviceID(context: Context): String? = RocketMini.getDeviceID()

    /**
     * Hands an intent the game activity received to the deep-link handling.
     */
    fun onNewIntent(activity: Activity, intent: Intent?) {
        ModuleManager.getService(IRocketApi::class.java)?.handleIntent(intent)
    }

    // ---- account ----

    private val accountService: IAccountService?
        get() = ModuleManager.getService(IAccountService::class.java)

    private fun noAccountService(): GSDKError {
        Log.w(TAG, "no IAccountService registered")
        return GSDKError(ERROR_NO_ACCOUNT_SERVICE, MSG_NO_ACCOUNT_SERVICE, 0, MSG_NO_ACCOUNT_SERVICE)
    }

    private fun userInfoFailure() = UserInfoResult().apply { gsdkError = noAccountService() }

    fun isLogin(): Boolean = accountService?.isLogin() ?: false

    fun isCanAutoLoginNoUI(): Boolean = accountService?.isCanAutoLoginNoUI() ?: false

    fun autoLoginNoUI(callback: IAccountCallback<UserInfoResult>) {
        accountService?.autoLoginNoUI(callback) ?: callback.onFailed(userInfoFailure())
    }

    fun autoLoginWithPoorNetwork(activity: Activity, callback: IAccountCallback<PeerNetworkUserInfoResult>) {
        accountService?.autoLoginWithPoorNetwork(activity, callback)
            ?: callback.onFailed(PeerNetworkUserInfoResult().apply { gsdkError = noAccountService() })
    }

    fun guestLogin(activity: Activity, callback: IAccountCallback<UserInfoResult>) {
        accountService?.guestLogin(activity, callback) ?: callback.onFailed(userInfoFailure())
    }

    fun authLogin(activity: Activity, userType: Int, callback: IAccountCallback<UserInfoResult>) {
        accountService?.authLogin(activity, userType, callback) ?: callback.onFailed(userInfoFailure())
    }

    fun authBindNoUI(activity: Activity, userType: Int, callback: IAccountCallback<UserInfoResult>) {
        accountService?.authBindNoUI(activity, userType, callback) ?: callback.onFailed(userInfoFailure())
    }

    fun unBindNoUI(activity: Activity, userType: Int, callback: IAccountCallback<UserInfoResult>) {
        accountService?.unBindNoUI(activity, userType, callback) ?: callback.onFailed(userInfoFailure())
    }

    fun forceRebindNoUI(activity: Activity, userType: Int, force: Int, callback: IAccountCallback<UserInfoResult>) {
        accountService?.forceRebindNoUI(activity, userType, force, callback)
            ?: callback.onFailed(userInfoFailure())
    }

    fun releaseGuest(callback: ICallback<ReleaseResult>) {
        accountService?.releaseGuest(callback)
            ?: callback.onFailed(ReleaseResult().apply { gsdkError = noAccountService() })
    }

    /** The logged-in user's sdkOpenId, "" when there is none. */
    fun getSdkOpenId(context: Context): String = accountService?.getSdkOpenId(context) ?: ""

    /** Fails with an empty list while there is no account service. */
    fun getHistoryAccount(callback: IAccountCallback<MutableList<ExtraData>>) {
        val service = accountService
        if (service == null) {
            noAccountService()
            callback.onFailed(mutableListOf())
            return
        }
        service.getHistoryAccount(callback)
    }

    /**
     * ILoginInfoCallback has no failure path: while there is no account service it is not called.
     */
    fun getLatestUserInfo(activity: Activity, callback: ILoginInfoCallback) {
        accountService?.getLatestUserInfo(activity, callback) ?: noAccountService()
    }

    fun queryCookieSwitchStatus(callback: ICallback<CookieResult>) {
        accountService?.queryCookieSwitchStatus(callback) ?: callback.onFailed(CookieResult(noAccountService()))
    }

    fun modifyCookieSwitchStatus(status: Boolean, callback: ICallback<CookieResult>) {
        accountService?.modifyCookieSwitchStatus(status, callback)
            ?: callback.onFailed(CookieResult(noAccountService()))
    }

    /** Whether the age gate has been passed already; false while there is no account service. */
    fun queryAgeGateStatus(): Boolean = accountService?.queryAgeGateStatus() ?: false

    fun judgeAgeGate(callback: IAccountCallback<AgeGateResult>) {
        accountService?.judgeAgeGate(callback) ?: callback.onFailed(AgeGateResult(noAccountService()))
    }

    fun modifyAgeGateStatus(status: Boolean) {
        accountService?.modifyAgeGateStatus(status) ?: noAccountService()
    }

    // ---- minors limit ----

    /** The logged-in user's minors limit on a game server (the older form). */
    @Deprecated("since:3.1.0.0版本")
    fun setMinorLimit(country: String, serverId: String, content: String, callback: IMinorsCallback<Any?>?) {
        MinorsLimitImpl.setMinorLimit(country, serverId, content, callback)
    }

    @Deprecated("since:3.1.0.0版本")
    fun getMinorLimit(country: String, serverId: String, callback: IMinorsCallback<String>?) {
        MinorsLimitImpl.getMinorLimit(country, serverId, callback)
    }

    fun getV2MinorLimit(country: String, callback: IMinorsCallback<String>?) {
        MinorsLimitImpl.getV2MinorLimit(country, callback)
    }

    fun setV2MinorLimit(country: String, content: String, callback: IMinorsCallback<Any?>?) {
        MinorsLimitImpl.setV2MinorLimit(country, content, callback)
    }

    // ---- pay ----

    /**
     * The pay channel (the store through the pay service), made with the app's context on the
     * first pay call; from then on pending purchases are restored each time the app comes to the
     * foreground.
     */
    private val payDelegate: TTPayDelegate by lazy {
        TTPayDelegate(ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext(), ChannelAdapterPay())
    }

    /** Creates the order of one item and pays it in the store; a second call within a second is ignored. */
    fun pay(activity: Activity, payInfo: RocketPayInfo, callback: IPayCallback<RocketPayResult>) {
        payDelegate.pay(activity, payInfo, callback)
    }

    /** The store's prices of the products. */
    fun queryProductDetails(productIds: List<String>, callback: IQueryProductsCallback) {
        payDelegate.queryProductDetails(productIds, callback)
    }

    /** The server's goods with their activities, priced in the store's currency when asked. */
    fun queryGoodsWithActivity(context: Context, params: QueryGoodsParams, callback: IPayCallback<RocketGoods>) {
        payDelegate.queryGoodsWithActivity(context, params, callback)
    }

    /** Receives the purchases paid outside a pay call: the pending ones restored at start. */
    fun registerExtraPayCallback(callback: IPayCallback<RocketPayResult>) {
        payDelegate.registerExtraPayCallback(callback)
    }

    /** Receives the first pre-registration reward the store holds for the user. */
    fun receiveRewards(context: Context, payInfo: RocketPayInfo, callback: IPayCallback<RocketPayResult>) {
        payDelegate.receiveRewards(context, payInfo, callback)
    }

    // ---- device ----

    /**
     * Asks the secure service when one is registered, else checks the build properties.
     */
    fun isEmulator(callback: IEmulatorCallback) {
        val secureService = ModuleManager.getService(ISecureService::class.java)
        if (secureService != null) {
            secureService.isEmulatorBackUp(object : ISecureEmulatorCallback {
                override fun OnSuccess(isEmulator: Boolean, message: String?) {
                    callback.onSuccess(isEmulator, message)
                }

                override fun OnFailed(gsdkError: GSDKError) {
                    callback.onFailed(gsdkError)
                }
            })
            return
        }
        val type = EmulatorDetector.getEmulatorTypeFromBuild()
        callback.onSuccess(type != null, type ?: "")
    }

    /**
     * Switches the SDK language to a tag such as "en", "zh-Hans", "ja"; "" (or an unknown tag)
     * follows the device. The choice is kept for later starts.
     */
    fun changeLanguage(context: Context, language: String) {
        LanguageUtil.applyLanguageTag(context, language)
    }

    fun isHeadsetPlugged(context: Context): Boolean = Manager.isHeadsetPlugged(context)

    fun headsetRegisterReceiver(context: Context, callback: StateChangedCallback) {
        Manager.headsetRegisterReceiver(context, callback)
    }

    fun headsetUnregisterReceiver(context: Context) {
        Manager.headsetUnregisterReceiver(context)
    }

    fun isCharging(context: Context): Boolean = Manager.isCharging(context)

    fun batteryRegisterReceiver(context: Context, callback: StateChangedCallback) {
        Manager.batteryRegisterReceiver(context, callback)
    }

    fun batteryUnregisterReceiver(context: Context) {
        Manager.batteryUnregisterReceiver(context)
    }

    /** Battery level from 0 to 1. */
    fun getBatteryLevel(context: Context): Double = Manager.getBatteryLevel(context)

    /** Screen brightness from 0 to 1. */
    fun getScreenBrightness(activity: Activity): Float = Manager.getScreenBrightness(activity)

    /**
     * Sets the system brightness (0 to 1); without the write-settings permission the permission
     * screen is opened instead.
     */
    fun setScreenBrightness(activity: Activity, brightness: Float) {
        Manager.setScreenBrightness(activity, brightness)
    }

    /**
     * Asks the user for the permissions that are not granted yet (the game's Activity hands its
     * onRequestPermissionsResult to PermissionController.dispatchPermissionResult); the listener gets
     * the answer, at once when all are granted already.
     */
    fun checkPermission(activity: Activity, permissions: Array<String>, listener: IPermissionReqListener) {
        PermissionController.checkPermission(activity, permissions, listener)
    }

    companion object {
        private const val TAG = "Rocket"

        /** The account module's generic failure code. */
        const val ERROR_NO_ACCOUNT_SERVICE = -105999
        private const val MSG_NO_ACCOUNT_SERVICE = "account service is not available"

        private val instance = Rocket()

        @JvmStatic
        fun getInstance(): Rocket = instance
    }
}
