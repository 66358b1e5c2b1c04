/*
 * Sends a guest-release request and turns its outcome into a ReleaseGuestResult for the caller.
 * startReleaseGuest builds the parameters from the cached user and enqueues the call.
 * ReleaseGuestCallback attaches a GSDKError, answers the caller once, then reports to
 * AccountEventReporter and AccountMonitor2. processResult separately clears the visitor state and,
 * for a result still marked visitor, has ReleaseGuestSuccessTask delete the stored account and
 * clear the cached user off the calling thread.
 */
package gsdk.library.tt_sdk_account_impl

import android.os.AsyncTask

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.account.api.ReleaseGuestResult
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

import timber.log.Timber

/**
 * 重置游客账号
 */
object ReleaseGuestManager {

    /**
     * Log tag used only by ErrorLogger in InsertHistoryAccountTask; the Timber logs here use
     * "gsdk".
     */
    const val TAG = "release_guest_manager"

    /**
     * Reports the start event, then enqueues the request and returns at once; the outcome reaches
     * iCallback only through ReleaseGuestCallback.
     */
    fun startReleaseGuest(iCallback: ICallback<ReleaseGuestResult>) {
        AccountEventReporter.startResetCall()

        // A new Retrofit bound to the BSDK server URL is made on every call; the !! throws if no
        // retrofit service is registered.
        val newRetrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(
            ChannelConstants.BSDK_SERVER_URL
        )
        val accountApi: AccountApi = newRetrofit.create(AccountApi::class.java)
        val call = accountApi.releaseGuest(
            true,
            mutableMapOf<String, String>().apply {
                val configService = ModuleManager.getService(IGameSdkConfigService::class.java)
                // A null config service also counts as empty, so the request then carries only an
                // empty token and no user_type; a missing cached user likewise gives an empty
                // token.
                if (configService?.getUniqueId().isNullOrEmpty()) {
                    put("token", "")

                } else {
                    val userInfoData = AuthAccountManager.getInstance().ttUserInfo
                    put("token", userInfoData?.token ?: "")
                    // user_type is sent only when connect infos exist: for user type 1 it comes
                    // from the last connect info (empty if it has none), otherwise it is the type
                    // itself, so type 3 sends "3".
                    if (!userInfoData?.connect_infos.isNullOrEmpty()) {
                        put(
                            "user_type",
                            if (userInfoData?.getUserType() == 1)
                                AuthAccountManager.getInstance().ttUserInfo.connect_infos.last()?.user_type?.toString() ?: ""
                            else userInfoData?.getUserType().toString()
                        )
                    }
                }
            }
        )
        call.enqueue(ReleaseGuestCallback(iCallback))
    }

    /**
     * Visitor state is cleared on both paths. A result still marked visitor needs the local
     * account removed, so that work and the callback run on the shared pool; otherwise the caller
     * is answered on the current thread.
     */
    fun processResult(result: ReleaseGuestResult, iCallback: ICallback<ReleaseGuestResult>) {
        BsdkAccountService.changeVisitorState(false)
        if (result.data?.is_visitor == true) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(ReleaseGuestSuccessTask(iCallback, result))
        } else {
            iCallback.onSuccess(result)
            Timber.tag("gsdk").w("releaseGuest in ttaccountservice onSuccess no logout")
        }
    }

    class ReleaseGuestSuccessTask(
        private val callback: ICallback<ReleaseGuestResult>,
        private val result: ReleaseGuestResult
    ) : Runnable {
        override fun run() {
            //删除游客账号
            val dao = ModuleManager.getService(IDatabaseService::class.java)!!.userInfoDao
            // The cached user is adapted here because the delete needs it and it is cleared below.
            val userInfoData = AuthAccountManager.getInstance()
                .adapt(AuthAccountManager.getInstance().ttUserInfo)
            // Without a DAO the delete is skipped, but the cache and create time are still
            // cleared.
            if (dao != null) {
                val deleteCnt = dao.deleteAccount(userInfoData)
                Timber.tag("gsdk").w("releaseGuest delete account result:$deleteCnt")
            }

            //清理账号类缓存
            AuthAccountManager.getInstance().ttUserInfo = null
            // The caller is notified after the cached user is cleared but before the stored create
            // time is reset.
            callback.onSuccess(result)

            //清理配置文件里的创建时间
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.setUserCreateTime("")

            Timber.tag("gsdk").w("releaseGuest in ttaccountservice onSuccess need logout")
        }

    }

    class ReleaseGuestCallback constructor(private val callback: ICallback<ReleaseGuestResult>) :
        Callback<ReleaseGuestResult> {
        /**
         * Transport failures get the local code -3000 and the throwable's message, or a localized
         * network-error string when it has none.
         */
        override fun onFailure(call: Call<ReleaseGuestResult>?, throwable: Throwable?) {
            val releaseGuestResult = ReleaseGuestResult().also {
                it.code = -3000
                it.message =
                    throwable?.message ?: ModuleManager.getService(IMainInternalService::class.java)!!
                        .getAppContext().resources.getString(R.string.gsdk_account_network_error)
            }

            // -103001 goes first in the GSDKError and -3000 third, with the message in both text
            // positions.
            releaseGuestResult.gsdkError = GSDKError(
                -103001,
                releaseGuestResult.message,
                releaseGuestResult.code,
                releaseGuestResult.message
            )
            callback.onFailed(releaseGuestResult)
            AccountEventReporter.resetResult(
                releaseGuestResult.code,
                releaseGuestResult.message,
                false,
                false
            )
            Timber.tag("gsdk").w("reset_guest fail, code:${releaseGuestResult.code},msg:${releaseGuestResult.message}")
            AccountMonitor2.releaseGuestFail(releaseGuestResult.code, releaseGuestResult.message)
        }

        override fun onResponse(
            call: Call<ReleaseGuestResult>?,
            response: SsResponse<ReleaseGuestResult>?
        ) {
            // Success needs an HTTP success and a body code of 0; a null response, null body or
            // any other code takes the failure branch.
            if (response?.isSuccessful == true && response.body()?.code == 0) {
                val result = response.body()
                if (result != null) {
                    // The returned user is saved to history only outside the CN flavor and only
                    // for a non-visitor with user info; the task is queued before onSuccess and
                    // sets ttUserId on the same UserInfoData the caller receives.
                    if (!isCnFlavor()) {
                        val data = result.data
                        if (data != null && !data.is_visitor) {
                            val userInfo = data.userInfo
                            if (userInfo != null) {
                                ModuleManager.getService(IMainInternalService::class.java)?.let {
                                    val task = InsertHistoryAccountTask(userInfo)
                                    it.getExecutor(0)?.execute(task)
                                }
                            }
                        }
                    }
                    // Unlike the failure paths, success uses the two-argument GSDKError with the
                    // server code and message.
                    result.gsdkError = GSDKError(result.code, result.message)
                    callback.onSuccess(result)
                    AccountMonitor2.releaseGuestSuccess()
                    // The event records is_visitor, taking false when data is missing.
                    AccountEventReporter.resetResult(0, "success", true, result.data?.is_visitor ?: false)
                    Timber.tag("gsdk").w("reset_guest success, :${response.body()?.data?.is_visitor}")
                }
            } else {
                // A missing body is replaced by code -1 and message "fail", so onFailed still
                // receives a result object.
                val body = response?.body() ?: ReleaseGuestResult().also {
                    it.code = -1
                    it.message = "fail"
                }
                Timber.tag("gsdk").w("reset_guest fail, code:${body.code},msg:${body.message}")
                // The raw server code is mapped through ServerErrorCodeMapping for the first
                // position and kept unchanged in the third.
                body.gsdkError = GSDKError(
                    ServerErrorCodeMapping.convertServerErrorCode(body.code),
                    body.message,
                    body.code,
                    body.message
                )
                callback.onFailed(body)
                AccountEventReporter.resetResult(
                    body.code,
                    body.message,
                    false,
                    false
                )
                AccountMonitor2.releaseGuestFail(body.code, body.message)
            }
        }

        /**
         * Copies the ttUserId of the first history entry onto the new user before inserting a
         * clone of it.
         */
        class InsertHistoryAccountTask(private val userInfo: UserInfoData) : Runnable {
            override fun run() {
                var oldTtUserInfo: UserInfoData? = null

                // A failed history read is only logged; the insert below still runs, just without
                // a copied ttUserId.
                try {
                    val managerService = ModuleManager.getService(IDatabaseService::class.java)
                    val userInfoDao = managerService?.userInfoDao
                    val historyAccountList: List<UserInfoData>? = userInfoDao?.historyAccountByThread

                    oldTtUserInfo = historyAccountList?.firstOrNull()
                } catch (e: Exception) {
                    ErrorLogger.e(TAG, e.stackTraceToString())
                }
                if (oldTtUserInfo != null) {
                    userInfo.ttUserId = oldTtUserInfo.ttUserId
                }
                // Without a database service or DAO the insert is silently skipped.
                val manager = ModuleManager.getService(IDatabaseService::class.java)
                manager?.userInfoDao?.insertUserInfo(userInfo.clone())
            }
        }

    }

}
