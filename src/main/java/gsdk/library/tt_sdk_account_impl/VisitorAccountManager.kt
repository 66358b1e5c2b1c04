/*
 * Keeps the client UUID used by INetService in step with visitor accounts (userType 1). It also
 * stores two values in the private "tt_game" shared preferences: the client UUID of the last
 * visitor that logged in, and a flag saying whether the one-time repair of visitors with an empty
 * uuid has run. The handleUUIDStuff overloads choose between a new UUID, an account's uuid and the
 * stored last-visitor UUID. The two list helpers fetch accounts through LoginWithoutUiManager,
 * keep only visitors and pass the result to a callback, and the delete and repair routines run
 * inside those callbacks. Every service is fetched from ModuleManager with !!, so it must be
 * registered before any call.
 */
package gsdk.library.tt_sdk_account_impl

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.module.database.api.UserInfoData
import timber.log.Timber

/**
 * 游客账号绑定流程中对变量进行管理：
 * clientUUID/lastLoginVisitorClientUUID/hasCompatOldVersionVisitor
 */
object VisitorAccountManager {
    const val TAG = "MultiVisitorManager"

    // 最后一次登录lastLoginVisitorClientUUID
    const val KEY_LAST_LOGIN_VISITOR_CLIENT_UUID =
        "ttgame_last_login_visitor_client_uuid"

    // 是否兼容老版本游客
    const val KEY_HAS_COMPAT_OLD_VERSION_VISITOR =
        "ttgame_has_compat_old_version_visitor"

    /**
     * Resolved on first access. Kotlin's lazy(initializer) is synchronized by default, so
     * concurrent first calls still run the provider once.
     */
    private val userInfoDaoLazy = lazy(UserInfoDaoProvider)
    /**
     * All preference keys in this object live in the one "tt_game" file opened here. It is opened
     * once, the first time getSharedPreferences runs.
     */
    private val sharedPreferencesLazy = lazy(SharedPreferencesProvider)

    object UserInfoDaoProvider : Function0<UserInfoDao> {
        override fun invoke(): UserInfoDao {
            // The !! throws if no IDatabaseService is registered at the time of the first lazy
            // access.
            return ModuleManager.getService(IDatabaseService::class.java)!!.userInfoDao
        }
    }

    object SharedPreferencesProvider : Function0<SharedPreferences> {
        override fun invoke(): SharedPreferences {
            // The !! throws if IMainInternalService is missing. Its appContext is used, so the
            // preferences are not tied to any activity.
            return ModuleManager.getService(IMainInternalService::class.java)!!
                .appContext
                .getSharedPreferences("tt_game", Context.MODE_PRIVATE)
        }
    }

    /**
     * 处理client_uuid:创建游客时生成新的,否则使用账号或最后一次登录游客的client_uuid
     */
    @JvmStatic
    fun handleUUIDStuff(isCreateVisitor: Boolean, userInfoData: UserInfoData?) {
        Timber.tag(TAG)
            .d("handleUUIDStuff -> isCreateVisitor:${isCreateVisitor}, userInfoData:${userInfoData}")
        // There are three outcomes. When creating a visitor, a fresh UUID is used. With no
        // account, the stored last-visitor UUID is used, or a fresh one if none is stored. With an
        // account, that account's uuid is used.
        if (isCreateVisitor) {
            // 创建游客账号:生成新的client_uuid
            ModuleManager.getService(INetService::class.java)!!
                .setClientUUID(ModuleManager.getService(INetService::class.java)!!.createNewUUID())
        } else {
            if (userInfoData == null) {
                // 没有最后一次登录游客的client_uuid时生成新的
                val lastLoginVisitorClientUUID = getLastLoginVisitorClientUUID()
                // An empty string counts as absent because setLastLoginVisitorClientUUID(null) and
                // clearLastLoginVisitorClientUUIDIfBound both store "" rather than removing the
                // key.
                if (lastLoginVisitorClientUUID.isNullOrEmpty()) {
                    ModuleManager.getService(INetService::class.java)!!.setClientUUID(
                        ModuleManager.getService(INetService::class.java)!!.createNewUUID()
                    )
                } else {
                    ModuleManager.getService(INetService::class.java)!!.setClientUUID(
                        getLastLoginVisitorClientUUID()
                    )
                }
            } else {
                // 使用该账号的uuid作为client_uuid
                val uuid = userInfoData.uuid
                // The account's uuid is passed on without a check. Visitors with an empty uuid are
                // the ones CompatOldVersionVisitorHandler fills in.
                ModuleManager.getService(INetService::class.java)!!.setClientUUID(uuid)
            }
        }
    }

    /**
     * 有账号信息时,使用该账号的uuid作为client_uuid
     */
    @JvmStatic
    fun handleUUIDStuff(userInfoData: UserInfoData?) {
        // isWithoutUI feeds only this log message; it does not change which branch runs.
        Timber.tag(TAG)
            .d("handleUUIDStuff -> isWithoutUI:${isWithoutUI()}, userInfoData:${userInfoData}")
        // With a null account the client UUID is left unchanged. In the two-argument overload, the
        // same case falls back to the stored or a new UUID.
        if (userInfoData != null) {
            val uuid = userInfoData.uuid
            ModuleManager.getService(INetService::class.java)!!.setClientUUID(uuid)
        }
    }

    /**
     * 删除本地第一个未绑定的游客账号,通过callback返回是否删除成功
     */
    @JvmStatic
    fun deleteOldVisitor(callback: ((Boolean) -> Unit)) {
        Timber.tag(TAG).d("deleteOldVisitor")
        // This receives only unbound visitors, and removes element 0 in whatever order
        // getAccountList returned them.
        getAllVisitorAccountAsync { allVisitorAccount ->
            if (allVisitorAccount.isNotEmpty()) {
                val oldVisitor = allVisitorAccount[0]
                LoginWithoutUiManager().deleteAccount(oldVisitor,
                    object : ICallback<Boolean> {
                        override fun onSuccess(result: Boolean?) {
                            Timber.tag(TAG)
                                .d("deleteOldVisitor -> delete visitor account success:$oldVisitor")
                            // The callback is invoked once on each path: true on success, false on
                            // delete failure or an empty list. A failed list fetch also arrives as
                            // an empty list, so it yields false.
                            callback(true)
                        }

                        override fun onFailed(exception: Boolean?) {
                            Timber.tag(TAG)
                                .d("deleteOldVisitor -> delete visitor account fail:$oldVisitor")
                            callback(false)
                        }
                    })
            } else {
                Timber.tag(TAG)
                    .d("deleteOldVisitor -> delete visitor account fail:no visitor account")
                callback(false)
            }
        }
    }

    /**
     * 删除本地第一个未绑定的游客账号
     */
    @JvmStatic
    fun deleteOtherVisitor(userInfoData: UserInfoData?) {
        // No result reaches the caller. The outcome shows only in the logs written by
        // DeleteOtherVisitorHandler.
        Timber.tag(TAG).d("deleteOtherVisitor")
        // 1.首先查询本地已经存在的游客账号(已绑定的除外)
        getAllVisitorAccountAsync( DeleteOtherVisitorHandler)
    }

    /**
     * 兼容老版本游客,只执行一次
     */
    @JvmStatic
    fun compatOldVersionVisitor() {
        // 已经执行过则不再执行
        if (hasCompatOldVersionVisitor()) return
        Timber.tag(TAG).d("compatOldVersionVisitor")
        // This uses the multi-bind list, so bound visitors that still have an empty uuid are
        // repaired too, not only unbound ones.
        getAllVisitorAccountIncludeMultiBindAsync(
            CompatOldVersionVisitorHandler
        )
    }

    /**
     * apply() writes asynchronously. The in-memory value is visible at once, so the next
     * hasCompatOldVersionVisitor call already sees true.
     */
    internal fun setHasCompatOldVersionVisitor(hasCompat: Boolean) {
        getSharedPreferences().edit().putBoolean(
            KEY_HAS_COMPAT_OLD_VERSION_VISITOR,
            hasCompat
        ).apply()
    }

    /**
     * The default is false, so the repair runs on the first call after the preference file is
     * created or cleared.
     */
    private fun hasCompatOldVersionVisitor(): Boolean {
        return getSharedPreferences().getBoolean(
            KEY_HAS_COMPAT_OLD_VERSION_VISITOR,
            false
        )
    }

    /**
     * 记录lastLoginVisitorClientUUID
     */
    @JvmStatic
    fun setLastLoginVisitorClientUUID(clientUUID: String?) {
        // Null is stored as "", which getLastLoginVisitorClientUUID callers treat the same as
        // never set.
        getSharedPreferences().edit().putString(
            KEY_LAST_LOGIN_VISITOR_CLIENT_UUID,
            clientUUID ?: ""
        ).apply()
    }

    /**
     * 游客账号时记录lastLoginVisitorClientUUID
     */
    @JvmStatic
    fun setLastLoginVisitorClientUUID(userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("setLastLoginVisitorClientUUID -> user info:${userInfoData}")
        // 游客(userType为1)才记录
        if (userInfoData != null && userInfoData.userType == 1) {
            Timber.tag(TAG)
                .d("setLastLoginVisitorClientUUID -> set client_uuid:${userInfoData.uuid}")
            setLastLoginVisitorClientUUID(userInfoData.uuid)
        }
    }

    /**
     * 清除lastLoginVisitorClientUUID
     */
    @JvmStatic
    fun clearLastLoginVisitorClientUUIDIfBound(userInfoData: UserInfoData?) {
        Timber.tag(TAG).d("clearLastLoginVisitorClientUUIDIfBound -> user info:${userInfoData}")
        // A null account leaves the stored value untouched.
        if (userInfoData == null) return
        val lastLoginVisitorClientUUID = getLastLoginVisitorClientUUID()
        // 游客账号已绑定(connect_infos多于1个)且uuid与lastLoginVisitorClientUUID相同时,才清空lastLoginVisitorClientUUID
        if (userInfoData.userType == 1 && (userInfoData.connect_infos?.size
                ?: 0) > 1 && userInfoData.uuid == lastLoginVisitorClientUUID
        ) {
            Timber.tag(TAG).d("clearLastLoginVisitorClientUUIDIfBound -> cleared")
            // Writes "" instead of removing the key. Readers get "" either way, because that is
            // also the read default.
            setLastLoginVisitorClientUUID("")
        }
    }

    /**
     * 获取最后一次登录成功游客账号的client_uuid
     */
    @JvmStatic
    fun getLastLoginVisitorClientUUID(): String? {
        // Returns "" when never written. The nullable return type comes from the SharedPreferences
        // API.
        return getSharedPreferences().getString(
            KEY_LAST_LOGIN_VISITOR_CLIENT_UUID,
            ""
        )
    }

    private fun isWithoutUI(): Boolean {
        // True when the config service reports uiFlag 0. The !! throws if IGameSdkConfigService is
        // missing.
        return ModuleManager.getService(IGameSdkConfigService::class.java)!!
            .uiFlag == 0
    }

    private fun getUserInfoDao(): UserInfoDao {
        return userInfoDaoLazy.value
    }

    private fun getSharedPreferences(): SharedPreferences {
        return sharedPreferencesLazy.value
    }

    /**
     * Used as the callback of getAllVisitorAccountAsync, so it only ever sees unbound visitors.
     * Each invocation deletes at most one account.
     */
    object DeleteOtherVisitorHandler : Function1<List<UserInfoData>, Unit> {
        class DeleteOtherVisitorCallback(private val oldVisitor: UserInfoData) :
            ICallback<Boolean> {
            /**
             * Only logs; nothing is reported back to deleteOtherVisitor's caller.
             */
            override fun onSuccess(result: Boolean?) {
                Timber.tag(TAG)
                    .d("deleteOtherVisitor -> delete visitor account success:$oldVisitor")
            }

            override fun onFailed(exception: Boolean?) {
                Timber.tag(TAG)
                    .d("deleteOtherVisitor -> delete visitor account fail:$oldVisitor")
            }

        }

        override fun invoke(allVisitorAccount: List<UserInfoData>) {
            // 2.如果当前还有游客账号,则删除第一个
            Timber.tag(TAG)
                .d("deleteOtherVisitor -> all visitor account(${allVisitorAccount.size}):$allVisitorAccount")
            if (allVisitorAccount.isNotEmpty()) {
                val oldVisitor = allVisitorAccount[0]
                // A new LoginWithoutUiManager is created per call; no instance is kept between
                // deletions.
                LoginWithoutUiManager().deleteAccount(
                    oldVisitor,
                    DeleteOtherVisitorCallback(oldVisitor)
                )
            } else {
                Timber.tag(TAG)
                    .d("deleteOtherVisitor -> delete visitor account fail:no visitor account")
            }
        }
    }

    object CompatOldVersionVisitorHandler : Function1<List<UserInfoData>, Unit> {
        /**
         * The done flag is set after the check whatever happened, so the repair is not retried
         * even when nothing was filled in.
         */
        override fun invoke(userInfoDataList: List<UserInfoData>) {

            // 找到uuid为空的旧版本游客账号,用当前client_uuid为其赋值
            val list = userInfoDataList.filter { it.uuid.isNullOrEmpty() }
            val oldVisitor = list.firstOrNull()
            if (oldVisitor != null && !ModuleManager.getService(INetService::class.java)!!.clientUUID.isNullOrEmpty()) {
                Timber.tag(TAG)
                    .d("compatOldVersionVisitor -> old version visitor:$oldVisitor")
                oldVisitor.uuid = ModuleManager.getService(INetService::class.java)!!.clientUUID
                // The repaired account is written back through AccountRepositoryImpl, so later
                // list fetches return the filled uuid.
                AccountRepositoryImpl().saveLoginAccount(oldVisitor)
                Timber.tag(TAG)
                    .d("compatOldVersionVisitor -> handle old version visitor:$oldVisitor")
            }
            // 记录已兼容,下次不会再执行
            setHasCompatOldVersionVisitor(true)
        }
    }

    @JvmStatic
    fun getAllVisitorAccountAsync(
        callback: @JvmSuppressWildcards Function1<List<UserInfoData>, Unit>?
    ) {
        // Each call creates its own LoginWithoutUiManager and returns at once; results arrive only
        // through the callback.
        LoginWithoutUiManager().getAccountList(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(result: List<UserInfoData>?) {
                // A null result is treated like an empty list.
                val allVisitorAccount = result?.filter { isUnbindVisitor(it) }
                if (allVisitorAccount.isNullOrEmpty()) {
                    Timber.tag(TAG)
                        .d("getAllVisitorAccountAsync -> success, get all visitor accounts(0):empty list")
                    // The callback never receives null; an empty outcome is a new empty ArrayList.
                    callback?.invoke(ArrayList())
                } else {
                    Timber.tag(TAG)
                        .d("getAllVisitorAccountAsync -> success, get all visitor accounts(${allVisitorAccount.size}):$allVisitorAccount")
                    callback?.invoke(allVisitorAccount.toMutableList())
                }
            }

            override fun onFailed(exception: List<UserInfoData>?) {
                Timber.tag(TAG)
                    .d("getAllVisitorAccountAsync -> fail, get all visitor accounts(0):empty list")
                // A failed fetch is reported as an empty list, so callers cannot tell failure
                // apart from having no visitors.
                callback?.invoke(ArrayList())
            }
        })
    }

    /**
     * 游客(userType为1)且没有绑定信息,或只有一个游客类型(user_type为1)的绑定信息
     */
    @JvmStatic
    fun isUnbindVisitor(userInfoData: UserInfoData?): Boolean {
        // Examples: a visitor with no connect_infos counts as unbound. One with a single visitor
        // entry also counts as unbound. One with [visitor, phone] counts as bound. A non-visitor
        // is always false.
        if (userInfoData == null) return false
        if (userInfoData.userType != 1) return false
        val connectInfos = userInfoData.connect_infos
        return connectInfos.isNullOrEmpty() ||
                (connectInfos.size == 1 && connectInfos[0].user_type == 1)
    }

    @JvmStatic
    fun getAllVisitorAccountIncludeMultiBindAsync(
        callback: @JvmSuppressWildcards Function1<List<UserInfoData>, Unit>?
    ) {
        LoginWithoutUiManager().getAccountList(object : ICallback<List<UserInfoData>> {
            override fun onSuccess(result: List<UserInfoData>?) {
                // Keeps every visitor without checking connect_infos, unlike
                // getAllVisitorAccountAsync, so bound visitors are included too.
                val allVisitorAccount =
                    result?.filter { it.userType == 1 }
                if (allVisitorAccount.isNullOrEmpty()) {
                    Timber.tag(TAG)
                        .d("getAllVisitorAccountIncludeMultiBindAsync -> success, get all visitor accounts(0):empty list")
                    callback?.invoke(ArrayList())
                } else {
                    Timber.tag(TAG)
                        .d("getAllVisitorAccountIncludeMultiBindAsync -> success, get all visitor accounts(${allVisitorAccount.size}):$allVisitorAccount")
                    callback?.invoke(allVisitorAccount.toMutableList())
                }
            }

            override fun onFailed(exception: List<UserInfoData>?) {
                Timber.tag(TAG)
                    .d("getAllVisitorAccountIncludeMultiBindAsync -> failed, get all visitor accounts(0):empty list")
                // This matches getAllVisitorAccountAsync: on failure the callback still runs with
                // an empty list.
                callback?.invoke(ArrayList())
            }
        })
    }
}
