/*
 * Passes Rocket's account calls to the registered TTAccountService, which loginDelegate looks up
 * anew on each use, and maps its TTUserInfo results back into the game's types. The auth login,
 * bind, unbind and rebind calls all go through withoutUI, with an Intent whose target activity and
 * extras choose the action. Login callbacks that get a user with a non-zero id keep that user's
 * channel data, which autoLoginWithPoorNetwork loads back when the network fails. Cookie, age-gate
 * and token-login calls skip the delegate. Construction sets up the channel layer, so
 * IMainInternalService must already be registered.
 */
package com.bytedance.ttgame.module.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.account.FusionUserInfoDataManager
import com.bytedance.ttgame.channel.account.UserSdkData
import com.bytedance.ttgame.channel.adapter.ChannelAdapterAccount
import com.bytedance.ttgame.channel.cookie.CookieManager
import com.bytedance.ttgame.channel.utils.AccountUtil
import com.bytedance.ttgame.channel.utils.LoginRequestUtil
import com.bytedance.ttgame.channelapi.AppManager
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.database.api.FusionUserInfoData
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.rocketapi.account.AgeGateResult
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult
import com.bytedance.ttgame.rocketapi.account.CookieResult
import com.bytedance.ttgame.rocketapi.account.FriendChainInfoResult
import com.bytedance.ttgame.rocketapi.account.ExtraBindData
import com.bytedance.ttgame.rocketapi.account.ExtraData
import com.bytedance.ttgame.rocketapi.account.GameUserInfo
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult
import com.bytedance.ttgame.rocketapi.account.ReleaseResult
import com.bytedance.ttgame.rocketapi.account.UserInfo
import com.bytedance.ttgame.rocketapi.account.UserInfoResult
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.ReleaseGuestResult
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity
import gsdk.impl.main.DEFAULT.CloudConfigManager
import com.bytedance.ttgame.sdk.module.account.api.IAccountAgeGateCallback
import gsdk.library.tt_sdk_account_impl.AgeGateLocalStore
import gsdk.library.tt_sdk_account_impl.AuthAccountManager
import gsdk.library.tt_sdk_account_impl.TTAccountService
import com.google.gson.Gson

/**
 * The account service behind Rocket's account calls: it hands each call to the SDK's account
 * service (loginDelegate) and turns its results into the game's types (UserInfoResult,
 * ExtraData, LatestUserInfo).
 */
class AccountService : IAccountService {

    /**
     * Runs on construction, before mainHandler is set, because Kotlin runs initializers in
     * declaration order; the !! below throws if IMainInternalService is not registered yet.
     */
    init {
        // pay failures that the channel layer reports as events (type 202) are logged as such
        AppManager.eventListener = PayFailedEventListener
        // the account channel's config: the login panel's platforms in the channel config's order
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        // The channel config reaches the adapter as a JSON string, and ChannelInitCallback is
        // given null.
        ChannelAdapterAccount().init(mainService.getAppContext(), Gson().toJson(mainService.getChannelConfig()),
            ChannelInitCallback<Any?>(null))
    }

    /**
     * Brings the results of autoLoginWithPoorNetwork's local-data lookup back to the main thread
     * before the caller hears of them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fetched from ModuleManager on every access and never cached; it is null when no
     * ITTAccountService is registered, and the cast requires a registered one to be a
     * TTAccountService. Members that use !! throw when it is null, while isLogin,
     * isCanAutoLoginNoUI, getSdkOpenId and initAfterDidReady fall back to false, "" or doing
     * nothing.
     */
    val loginDelegate: TTAccountService?
        get() = ModuleManager.getService(ITTAccountService::class.java) as TTAccountService?

    /** The device has its id: the login's cloud config is fetched (and kept in the database), the passport starts. */
    override fun initAfterDidReady(context: Context, did: String) {
        // The string names the source of this cloud load; loadCloud is called whether or not an
        // account service is registered.
        CloudConfigManager.getInstance().loadCloud("source_channel_load_cloud_info_after_did_ready")
        loginDelegate?.initPassport()
    }

    /**
     * Logged in means the delegate holds user info; with no delegate this is false.
     */
    override fun isLogin(): Boolean = loginDelegate?.userInfo != null

    /**
     * False as well when no account service is registered.
     */
    override fun isCanAutoLoginNoUI(): Boolean = loginDelegate?.canAutoLogin() ?: false

    override fun autoLoginNoUI(callback: IAccountCallback<UserInfoResult>) {
        // The first argument is false here and true in autoLoginWithPoorNetwork; no activity is
        // passed on, so UserInfoCallback gets null.
        loginDelegate!!.autoLogin(false, userInfoCallback(callback, null))
    }

    /**
     * The kept account logs in; when the network fails (-3000), from the channel's account data that
     * its last login kept (a success with that data), else with the failure.
     */
    override fun autoLoginWithPoorNetwork(activity: Activity, callback: IAccountCallback<PeerNetworkUserInfoResult>) {
        loginDelegate!!.autoLogin(true, object : ICallback<TTUserInfoResult> {
            override fun onSuccess(result: TTUserInfoResult) {
                val user = result.data
                // A user with a non-zero id counts as logged in: its channel data is kept and the
                // result carries its sdkOpenId; otherwise the result holds only the error and
                // whatever sdkOpenId came back.
                callback.onSuccess(if (user != null && user.userId != 0L)
                    AccountUtil.invertToPeerNetworkInfo(user.sdkOpenId, channelLogin(user)) else peerNetworkResult(result))
            }

            override fun onFailed(result: TTUserInfoResult) {
                val user = result.data
                // Only a failure that carries a user and has extraErrorCode -3000 falls back to
                // local data; for example -3000 without a user, another code, or a null gsdkError
                // fails at once with the network result.
                if (user == null || result.gsdkError?.extraErrorCode != -3000) {
                    callback.onFailed(peerNetworkResult(result))
                    return
                }
                // The local record is looked up with the user id as decimal text, so id 42 is
                // looked up as "42".
                FusionUserInfoDataManager.loadFusionUserInfoFromDb(user.userId.toString(), object : ICallback<FusionUserInfoData> {
                    override fun onSuccess(data: FusionUserInfoData) {
                        val local = FusionUserInfoDataManager.successFromLoadLocalData(data, user)
                        // The sdkOpenId here comes from the stored record, not from the failed
                        // result's user.
                        mainHandler.post { callback.onSuccess(AccountUtil.invertToPeerNetworkInfo(data.sdkOpenId, local)) }
                    }

                    override fun onFailed(data: FusionUserInfoData?) {
                        // When the lookup fails the caller gets the original network failure,
                        // again on the main thread.
                        mainHandler.post { callback.onFailed(peerNetworkResult(result)) }
                    }
                })
            }
        })
    }

    override fun guestLogin(activity: Activity, callback: IAccountCallback<UserInfoResult>) {
        // User type 1 is the visitor; extraData marks that type as isGuest.
        authLogin(activity, 1, callback)
    }

    /** The login screen without UI: the visitor (user type 1), else the platform's user, signed in with its SDK. */
    override fun authLogin(activity: Activity, userType: Int, callback: IAccountCallback<UserInfoResult>) {
        // The activity is handed on to UserInfoCallback, and a signed-in user with a non-zero id
        // gets its channel data kept, as with auto login.
        loginDelegate!!.withoutUI(activity, Intent(activity, LoginActivity::class.java)
            .putExtra("without_ui_type", userType), userInfoCallback(callback, activity))
    }

    /** The account management screen without UI: signs in with the platform's SDK, then binds its account. */
    override fun authBindNoUI(activity: Activity, userType: Int, callback: IAccountCallback<UserInfoResult>) {
        // Unlike login, bind results go through resultCallback, so no channel data is kept and a
        // user with id 0 gives a result without data.
        loginDelegate!!.withoutUI(activity, Intent(activity, AccountManagementActivity::class.java)
            .putExtra("is_in_bind_process", true).putExtra("without_ui_type", userType), resultCallback(callback))
    }

    override fun unBindNoUI(activity: Activity, userType: Int, callback: IAccountCallback<UserInfoResult>) {
        // The unbind type goes in its own extra, without the bind-process flag.
        loginDelegate!!.withoutUI(activity, Intent(activity, AccountManagementActivity::class.java)
            .putExtra("without_ui_unbind_type", userType), resultCallback(callback))
    }

    /** After a bind refused for a platform account bound to another user: force 1 moves it to this one, 0 declines. */
    override fun forceRebindNoUI(activity: Activity, userType: Int, force: Int, callback: IAccountCallback<UserInfoResult>) {
        // userType names the platform and force is passed through unchanged as an int extra.
        loginDelegate!!.withoutUI(activity, Intent(activity, AccountManagementActivity::class.java)
            .putExtra("is_in_rebind_process", true).putExtra("without_ui_force_rebind_type", userType)
            .putExtra("without_ui_force_rebind", force), resultCallback(callback))
    }

    /** needLogout: the logged-in account was the visitor, which the reset let go. */
    override fun releaseGuest(callback: ICallback<ReleaseResult>) {
        loginDelegate!!.releaseGuest(object : ICallback<ReleaseGuestResult> {
            override fun onSuccess(result: ReleaseGuestResult) {
                callback.onSuccess(ReleaseResult().apply {
                    gsdkError = result.gsdkError
                    // needLogout is true only when the reset's data says is_visitor; null data
                    // gives false.
                    needLogout = result.data?.is_visitor == true
                })
            }

            override fun onFailed(result: ReleaseGuestResult) {
                // A failure carries just the error, with needLogout left at its default.
                callback.onFailed(ReleaseResult().apply { gsdkError = result.gsdkError })
            }
        })
    }

    /**
     * Empty text when there is no delegate, no logged-in user or no sdkOpenId.
     */
    override fun getSdkOpenId(context: Context): String = loginDelegate?.userInfo?.sdkOpenId ?: ""

    override fun getHistoryAccount(callback: IAccountCallback<List<ExtraData>>) {
        // The callback is widened to Any? to fit the task, which also receives this service; the
        // cast is unchecked and erased at run time.
        @Suppress("UNCHECKED_CAST")
        HistoryAccountsTask(this, callback as IAccountCallback<Any?>).run()
    }

    /** The logged-in user, else the latest kept account, else an empty one. */
    override fun getLatestUserInfo(activity: Activity, callback: ILoginInfoCallback) {
        val current = loginDelegate?.userInfo
        if (current != null) {
            // A logged-in user is answered straight away, without reading the kept accounts.
            callback.onResult(latestUserInfo(current))
            return
        }
        loginDelegate!!.getHistoryAccounts(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(result: List<UserInfoData>?) {
                // The list's first entry is taken as the latest; a null or empty list passes null
                // to adapt.
                val latest = result?.firstOrNull()
                callback.onResult(latestUserInfo(AuthAccountManager.getInstance().adapt(latest)))
            }

            override fun onFailed(result: List<UserInfoData>?) {
                // A failed lookup is not reported as a failure: the caller gets the empty info
                // that latestUserInfo(null) builds.
                callback.onResult(latestUserInfo(null))
            }
        })
    }

    override fun queryCookieSwitchStatus(callback: ICallback<CookieResult>) {
        // Cookie switch queries and changes go straight to CookieManager with the caller's
        // callback.
        CookieManager.queryCookieSwitchStatus(callback)
    }

    override fun modifyCookieSwitchStatus(status: Boolean, callback: ICallback<CookieResult>) {
        CookieManager.modifyCookieSwitchStatus(status, callback)
    }

    /**
     * Answered by AgeGateLocalStore, not by the account delegate.
     */
    override fun queryAgeGateStatus(): Boolean = AgeGateLocalStore.queryAgeGateNoUI()

    override fun judgeAgeGate(callback: IAccountCallback<AgeGateResult>) {
        AgeGateLocalStore.judgeAgeGateNoUI(object : IAccountAgeGateCallback {
            override fun onSuccess(currentTimestamp: Long, windowType: Int, limitAge: Int, isInCoolingPeriod: Boolean) {
                // Success is wrapped with error code 0 and message "success"; the timestamp,
                // window type, limit age and cooling flag pass through unchanged.
                callback.onSuccess(AgeGateResult(GSDKError(0, "success"), currentTimestamp, windowType, limitAge, isInCoolingPeriod))
            }

            override fun onFail(gsdkError: GSDKError?) {
                // The store's error may be null and is passed on as it is.
                callback.onFailed(AgeGateResult(gsdkError))
            }
        })
    }

    override fun modifyAgeGateStatus(status: Boolean) {
        AgeGateLocalStore.modifyAgeGateNoUI(status)
    }

    @Suppress("UNCHECKED_CAST")
    override fun hasOpenFriendChainPermission(platformCode: Int, callback: ICallback<ChainPermissionResult>) {
        // A fresh ChainPermissionResult goes along with the caller's callback; both casts are
        // unchecked, erased at run time, and only bridge the generic types.
        loginDelegate!!.hasOpenFriendChainPermission(platformCode,
            ChainPermissionCallback(ChainPermissionResult(), callback as ICallback<Any?>) as ICallback<ChainPermissionResponse>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun showFriendChainInfo(platformCode: Int, wantRoleInfo: Boolean, callback: ICallback<FriendChainInfoResult>) {
        // The same pattern as the chain permission check, with wantRoleInfo passed through.
        loginDelegate!!.showFriendChainInfo(platformCode, wantRoleInfo,
            FriendChainInfoCallback(FriendChainInfoResult(), callback as ICallback<Any?>) as ICallback<FriendChainInfoResponse>)
    }

    override fun requestLoginWithToken(token: String?, callback: LoginRequestUtil.ILoginVerifyByToken) {
        // A null token is handed on unchanged.
        LoginRequestUtil.requestLoginWithToken(token, callback)
    }

    /** The kept accounts as the game sees them. */
    fun dataAdapter(list: List<UserInfoData>?): MutableList<ExtraData> =
        list.orEmpty().map { extraData(AuthAccountManager.getInstance().adapt(it)) }.toMutableList()

    private fun userInfoCallback(callback: IAccountCallback<UserInfoResult>, activity: Activity?): ICallback<TTUserInfoResult> {
        @Suppress("UNCHECKED_CAST")
        val target = UserInfoCallback(callback as IAccountCallback<Any?>, activity)
        return object : ICallback<TTUserInfoResult> {
            override fun onSuccess(result: TTUserInfoResult?) {
                val user = result?.data
                // A success with a non-zero user id keeps the channel data and reports the result
                // built from it; a success with no user or id 0 reports a result with only the
                // error field.
                target.notifySuccess(if (user != null && user.userId != 0L) channelLogin(user) else userInfoResult(result))
            }

            override fun onFailed(result: TTUserInfoResult?) {
                // Failures never keep channel data; the result carries the error and, for a
                // non-zero id, the user.
                target.notifyFailure(userInfoResult(result))
            }
        }
    }

    /**
     * Used by bind, unbind and rebind: both outcomes map straight through userInfoResult, with no
     * channel data kept.
     */
    private fun resultCallback(callback: IAccountCallback<UserInfoResult>): ICallback<TTUserInfoResult> =
        object : ICallback<TTUserInfoResult> {
            override fun onSuccess(result: TTUserInfoResult?) {
                callback.onSuccess(userInfoResult(result))
            }

            override fun onFailed(result: TTUserInfoResult?) {
                callback.onFailed(userInfoResult(result))
            }
        }

    /** The channel's account data of a logged-in user is kept (the fusion table); the game's result is made from it. */
    private fun channelLogin(user: TTUserInfo): UserInfoResult {
        // Stores the token, sdkOpenId and numeric user id, with null as the fourth value.
        FusionUserInfoDataManager.saveFusionUserInfo(UserSdkData(user.token, user.sdkOpenId, user.userId, null))
        // The result is built from an in-memory record holding the same values, channelUserId as
        // decimal text, not from a reread of what was just stored.
        return FusionUserInfoDataManager.adapt(FusionUserInfoData().apply {
            accessToken = user.token
            sdkOpenId = user.sdkOpenId
            channelUserId = user.userId.toString()
        }, user)
    }

    /**
     * The sdkOpenId is null when the result has no user.
     */
    private fun peerNetworkResult(result: TTUserInfoResult): PeerNetworkUserInfoResult? =
        AccountUtil.invertToPeerNetworkInfo(result.data?.sdkOpenId, userInfoResult(result))

    /**
     * Data is set only for a user with a non-zero id; userId 0 or a null result leaves data null,
     * and a null result also leaves gsdkError null.
     */
    private fun userInfoResult(result: TTUserInfoResult?): UserInfoResult = UserInfoResult().apply {
        gsdkError = result?.gsdkError
        val user = result?.data
        if (user != null && user.userId != 0L) {
            data = UserInfo().apply {
                token = user.token
                extraData = extraData(user)
            }
        }
    }

    private fun extraData(user: TTUserInfo): ExtraData = ExtraData().apply {
        // isGuest follows from userType: type 1 gives true, any other type false.
        isGuest = user.userType == 1
        userType = user.userType
        isVerified = user.isVerified
        userId = user.userId
        setNickname(user.nickname)
        setAvatarUrl(user.avatarUrl)
        token = user.token
        setBound(user.isBound)
        loginTime = user.loginTime
        setHasPwd(user.hasPwd)
        setMobile(user.mobile)
        i18nBindData = bindData(user)
    }

    /**
     * A null connectInfos gives an empty list; each platform entry's puid becomes its userId.
     */
    private fun bindData(user: TTUserInfo): MutableList<ExtraBindData> =
        user.connectInfos.orEmpty().map {
            ExtraBindData().apply {
                user_type = it.user_type
                userId = it.puid
                nickname = it.nickname
                avatar_url = it.avatar_url
            }
        }.toMutableList()

    /**
     * A null user still gets a GameUserInfo with an empty connect_infos list; its other fields
     * keep their defaults and sdkOpenId and token are null.
     */
    fun latestUserInfo(user: TTUserInfo?): LatestUserInfo = LatestUserInfo().apply {
        gameUserInfo = GameUserInfo().apply {
            connect_infos = if (user == null) mutableListOf() else bindData(user)
            if (user != null) {
                isGuest = user.userType == 1
                userType = user.userType
                isVerified = user.isVerified
                // Ids become text here, so userId 123 gives "123".
                userId = user.userId.toString()
                conflictUserId = user.conflictUserId.toString()
                accountCode = user.accountCode
                loginTime = user.loginTime
            }
        }
        sdkOpenId = user?.sdkOpenId
        token = user?.token
    }
}
