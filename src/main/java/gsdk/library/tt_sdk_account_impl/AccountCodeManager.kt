/*
 * Entry point for the account-code features: creating a password-protected account code for the
 * logged-in user, querying it, changing its password, and logging in with a code and password. All
 * four calls go through one lazily built IRetrofit and the AccountCodeApi interface, and create,
 * query and modify send the session token held by AccountResponseManager. Calls that set a
 * password validate it locally first and fail without any request on bad input. Replies become
 * TTAccountCodeResult or TTUserInfoResult objects for the caller's ICallback. Login and modify
 * hand their replies to separate callback classes that can restart the call after shark
 * processing.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.sdk.module.account.api.AccountCodeApi
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping
import kotlin.jvm.JvmStatic

object AccountCodeManager {

    /**
     * Log tag that the login and modify callback classes use as well.
     */
    const val TAG = "AccountCodeManager"

    /**
     * lazy, with RetrofitProvider as its initializer, builds the IRetrofit on the first
     * getRetrofit call and reuses it afterwards. Kotlin's default lazy is synchronized, so
     * concurrent first calls still build a single instance.
     */
    private val retrofitLazy = lazy(RetrofitProvider)

    /**
     * Sets a password on a new account code for the current user. Validation runs in a fixed
     * order, length before format, so a 5-character password yields -105060 and never reaches the
     * format check. Each rejection reports an account_create_password_res event and calls onFailed
     * without any network request.
     */
    @JvmStatic
    fun createAccountCode(accountPassword: String?,
                          callback: ICallback<TTAccountCodeResult>?) {
        ErrorLogger.d(TAG, "createAccountCode(***)")
        // The context is null when the main service is missing; the error messages then fall back
        // to an empty string.
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?
        val context = mainInternalService?.appContext

        if (!StringValidator.verifyStringLength(8, 20, accountPassword)) {
            ErrorLogger.d(TAG, "createAccountCode -> password length error, length:${accountPassword?.length}")
            val errorMessage = context?.getString(R.string.gsdk_account_password_length_error_message) ?: ""
            AccountEventReporter.sendAccountCodeOperationResult(
                    "account_create_password_res",
                    false,
                    (-105060).toString(),
                    errorMessage )
            callback?.onFailed(
                    TTAccountCodeResult(
                            GSDKError(-105060,
                                    errorMessage
        )))
            return
        }

        // The pattern requires the whole string to be 8 to 20 ASCII letters or digits. Through its
        // lookaheads it also requires at least two of the three classes uppercase, lowercase and
        // digit: abcdefgh fails with only lowercase, while abcdefg1 passes with lowercase plus a
        // digit.
        if (!StringValidator.verifyStringFormat("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$", accountPassword)) {
            ErrorLogger.d(TAG, "createAccountCode -> password format error}")
            val errorMessage = context?.getString(R.string.gsdk_account_password_format_error_message) ?: ""
            AccountEventReporter.sendAccountCodeOperationResult(
                    "account_create_password_res",
                    false,
                    (-105061).toString(),
                    errorMessage
            )
            callback?.onFailed(
                    TTAccountCodeResult(
                            GSDKError(-105061, errorMessage)
            ))
            return
        }

        // The token comes from getAccountToken, which is empty when nobody is logged in; a null
        // password is sent as an empty string.
        getRetrofit().create(AccountCodeApi::class.java)
                .createAccountCode(true,
                            mapOf("token" to getAccountToken(),
                                "password" to (accountPassword ?: "")))
                .enqueue(object : Callback<AccountCodeResponse>{
                    override fun onResponse(call: Call<AccountCodeResponse>?,
                                            response: SsResponse<AccountCodeResponse>?) {
                        ErrorLogger.d(TAG, "createAccountCode -> onResponse, body:${response?.body()}")
                        // A missing response, a non-success HTTP status or an empty body all map
                        // to -105999 for the caller and -1 for the event report.
                        if (response != null && response.isSuccessful && response.body() != null) {
                            val responseBody = response.body() as AccountCodeResponse
                            if (responseBody.code == 0) {
                                AccountEventReporter.sendAccountCodeOperationResult(
                                        "account_create_password_res",
                                        true,
                                        null,
                                        null)
                                // toTTAccountCodeResult is given the code to use as the result's
                                // origin code: the raw 0 here, and the mapped server code on
                                // failure.
                                val ttAccountCodeResult = responseBody.toTTAccountCodeResult(responseBody.code)
                                //新建账号绑定成功后将当前账户修改为传承账户
                                if (!AccountConfig.BindStatusFlags.multiBindStatus)
                                    changeCurrentAccountUserType(ttAccountCodeResult)
                                callback?.onSuccess(ttAccountCodeResult)
                            } else {
                                AccountEventReporter.sendAccountCodeOperationResult(
                                        "account_create_password_res",
                                        false,
                                        responseBody.code.toString(),
                                        responseBody.message)
                                // On failure, the server code passes through
                                // ServerErrorCodeMapping before the result is built.
                                callback?.onFailed(
                                        responseBody.toTTAccountCodeResult(
                                                ServerErrorCodeMapping.convertServerErrorCode(responseBody.code)
                                        ))
                            }
                            return
                        } else {
                            callback?.onFailed(TTAccountCodeResult(
                                    GSDKError(-105999, "fail")))
                            AccountEventReporter.sendAccountCodeOperationResult(
                                    "account_create_password_res",
                                    false,
                                    "-1",
                                    "fail")
                            return
                        }
                    }

                    override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                        ErrorLogger.d(TAG, "createAccountCode -> onFailure, errorMsg:${t}")
                        val errorMessage = ModuleManager.getService(IMainInternalService::class.java)!!
                                .appContext.resources.getString(R.string.gsdk_account_network_error)
                        AccountEventReporter.sendAccountCodeOperationResult(
                                "account_create_password_res",
                                false,
                                (-3000).toString(),
                                errorMessage
                        )
                        // Network failures report -3000 and pass -103001 as the origin code and
                        // -3000 as the server code, both with the localized network error message.
                        callback?.onFailed(TTAccountCodeResult(GSDKError(
                                -103001,
                                errorMessage,
                                -3000,
                                errorMessage)))
                    }

                    //新建账号绑定成功后将当前账户修改为传承账户
                    private fun changeCurrentAccountUserType(result: TTAccountCodeResult) {
                        // Marks the current account as an account-code account. The first entry
                        // returned by getHistoryAccounts is taken as the current account, its
                        // userType is set to 100 and its nickname to the new account code, and it
                        // is saved back. The in-memory ttUserInfo gets the same two changes.
                        ErrorLogger.d(TAG, "createAccountCode -> changeCurrentAccountUserType}")
                        (ModuleManager.getService(ITTAccountService::class.java)
                                as ITTAccountService?)?.getHistoryAccounts(object : ICallback<List<UserInfoData>>{
                                    override fun onSuccess(data: List<UserInfoData>?) {
                                        // A null or empty history list, or a failed lookup, leaves
                                        // both the stored account and ttUserInfo unchanged and is
                                        // only logged.
                                        if (data != null && data.isNotEmpty()) {
                                            val userInfoData = data[0]
                                            userInfoData.userType = 100
                                            result?.let {
                                                userInfoData.nickname = it.accountCode
                                            }
                                            // saveLoginAccount writes the edited entry back so
                                            // that the history store agrees with the in-memory
                                            // user updated below.
                                            AccountRepositoryImpl().saveLoginAccount(userInfoData)
                                            val ttUserInfo = AccountResponseManager.getInstance().ttUserInfo
                                            ttUserInfo.userType = 100
                                            result?.let {
                                                ttUserInfo.nickname = it.accountCode
                                            }
                                            ErrorLogger.d(TAG,
                                                    "createAccountCode -> changeCurrentAccountUserType, success}")
                                            return
                                        } else {
                                            ErrorLogger.d(TAG,"createAccountCode -> changeCurrentAccountUserType, " +
                                                    "failed, reason: result is null or Empty ${data}}")
                                            return
                                        }
                                    }

                                    override fun onFailed(data: List<UserInfoData>?) {
                                        ErrorLogger.d(TAG,
                                                "createAccountCode -> changeCurrentAccountUserType, " +
                                                        "failed, reason: query history account error}")
                                    }

                                })
                    }
                })
    }

    /**
     * Asks the server for the account code bound to the current token. Unlike the other calls it
     * sends no events. On a network failure it uses the throwable's message, or an empty string,
     * instead of the localized network error string.
     */
    @JvmStatic
    fun queryAccountCode(callback: ICallback<TTAccountCodeResult>?) {
        ErrorLogger.d(TAG, "queryAccountCode()")
        getRetrofit().create(AccountCodeApi::class.java)
                .queryAccountCode(true,
                        mapOf("token" to getAccountToken()))
                .enqueue(object : Callback<AccountCodeResponse>{
                    override fun onResponse(call: Call<AccountCodeResponse>?,
                                            response: SsResponse<AccountCodeResponse>?) {
                        ErrorLogger.d(TAG, "queryAccountCode -> onResponse, body:${response?.body()}")
                        if (response != null && response.isSuccessful && response.body() != null) {
                            val responseBody = response.body() as AccountCodeResponse
                            if (responseBody.code == 0) {
                                callback?.onSuccess(responseBody.toTTAccountCodeResult(responseBody.code))
                            } else {
                                callback?.onFailed(
                                        responseBody.toTTAccountCodeResult(
                                                ServerErrorCodeMapping.convertServerErrorCode(responseBody.code)
                                        ))
                            }
                            return
                        } else {
                            callback?.onFailed(
                                    TTAccountCodeResult(
                                            GSDKError(-105999, "fail")
                                    ))
                            return
                        }
                    }

                    override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                        ErrorLogger.d(TAG, "queryAccountCode -> onFailure, errorMsg:${t}")
                        callback?.onFailed(TTAccountCodeResult(
                                GSDKError(
                                        -103001,
                                        t?.message ?: "",
                                        -3000,
                                        t?.message ?: "")
                        ))
                    }
                })
    }

    /**
     * Changes the account-code password. Only the new password is checked, with the same
     * length-then-format rules and error codes as createAccountCode. The old password is sent
     * unchecked, with null sent as an empty string.
     */
    @JvmStatic
    fun modifyAccountPassword(activity: Activity, oldAccountPassword: String?, newAccountPassword: String?,
                              callback: ICallback<TTAccountCodeResult>?) {
        ErrorLogger.d(TAG, "modifyAccountCode(***, ***)")
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?
        val context = mainInternalService?.appContext

        if (!StringValidator.verifyStringLength(8, 20, newAccountPassword)) {
            ErrorLogger.d(TAG, "modifyAccountCode -> password length error, length:${newAccountPassword?.length}")
            val errorMessage = context?.getString(R.string.gsdk_account_password_length_error_message) ?: ""
            AccountEventReporter.sendAccountCodeOperationResult(
                    "account_modify_password_res",
                    false,
                    (-105060).toString(),
                    errorMessage
            )
            callback?.onFailed(TTAccountCodeResult(
                    GSDKError(-105060, errorMessage)
            ))
            return
        }

        if (!StringValidator.verifyStringFormat("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$", newAccountPassword)) {
            ErrorLogger.d(TAG, "modifyAccountCode -> password format error}")
            val errorMessage = context?.getString(R.string.gsdk_account_password_format_error_message) ?: ""
            AccountEventReporter.sendAccountCodeOperationResult(
                    "account_modify_password_res",
                    false,
                    (-105061).toString(),
                    errorMessage
            )
            callback?.onFailed(
                    TTAccountCodeResult(
                            GSDKError(-105061, errorMessage)
            ))
            return
        }

        // ModifyPasswordCallback keeps the activity and both passwords so that its shark callback
        // can call this method again with the same arguments. That rerun repeats validation before
        // sending the new request.
        getRetrofit().create(AccountCodeApi::class.java)
                .modifyAccountCode(true, mapOf(
                        "token" to getAccountToken(),
                        "new_password" to (newAccountPassword ?: ""),
                        "old_password" to (oldAccountPassword ?: "")))
                .enqueue(ModifyPasswordCallback(callback, activity, oldAccountPassword, newAccountPassword))
    }

    /**
     * Logs in with an account code and password. If the config service is missing, login_id and
     * ui_flag are sent as empty strings. The login way is passed into AccountCodeLoginCallback for
     * event reporting, and that callback also keeps the activity and credentials so a shark retry
     * can call this method again.
     */
    @JvmStatic
    fun accountCodeLogin(activity: Activity, accountCode: String?, accountPassword: String?,
                         callback: ICallback<TTUserInfoResult>?) {
        ErrorLogger.d(TAG, "accountCodeLogin($accountCode, ***)")
        val loginId = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.getLoginId() ?: ""
        val uiFlag = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.getUiFlag() ?: ""
        val loginType = ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginWay()
        getRetrofit().create(AccountCodeApi::class.java)
                .LoginAccountCode(true, mapOf(
                        "account_code" to (accountCode ?: ""),
                        "password" to (accountPassword ?: ""),
                        "login_id" to loginId,
                        "ui_flag" to (uiFlag ?: "")))
                .enqueue(AccountCodeLoginCallback(callback, loginType, activity, accountCode, accountPassword))
    }

    /**
     * Wraps an outcome in a TTUserInfoResult whose GSDKError carries originCode and serverCode,
     * with the same message used for both message fields. For example,
     * buildUserInfoResult(-103001, -3000, msg) yields GSDKError(-103001, msg, -3000, msg) with an
     * empty TTUserInfo as data.
     */
    internal fun buildUserInfoResult(
        originCode: Int,
        serverCode: Int,
        message: String,
        data: TTUserInfo = TTUserInfo() ): TTUserInfoResult {
        return TTUserInfoResult().apply {
            gsdkError = GSDKError(originCode, message, serverCode, message)
            this.data = data
        }
    }

    /**
     * Returns the stored session token only while IAccountService reports a login. When the user
     * is logged out, or when ttUserInfo or its token is null, the request carries an empty token.
     */
    private fun getAccountToken(): String {
        return if ((ModuleManager.getService(IAccountService::class.java)!!.isLogin)) {
            AccountResponseManager.getInstance().ttUserInfo?.token ?: ""
        } else {
            ""
        }
    }

    /**
     * Every API call goes through here, so all requests share the single IRetrofit built by
     * retrofitLazy.
     */
    private fun getRetrofit() = retrofitLazy.value
}
