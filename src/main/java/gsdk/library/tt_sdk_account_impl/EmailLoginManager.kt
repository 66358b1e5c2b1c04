/*
 * Provides the entry points for email login, sending an email code, registering an email account
 * and resetting its password. Each method validates its inputs locally. On bad input it reports to
 * the callback and to analytics without making any request. Otherwise it stores the activity in
 * VerifyDialogHelper and calls the shared accountAPI with a dedicated callback class, which clears
 * that activity and reports the outcome. A password reset takes two requests: checkEmailCode
 * obtains a ticket, and then ResetPasswordCallback calls the reset endpoint with that ticket.
 */
package gsdk.library.tt_sdk_account_impl

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse
import gsdk.library.wrapper_account.AccountApiFactory
import gsdk.library.wrapper_account.BdAccountApi
import gsdk.library.wrapper_utility.StringUtils
import kotlin.jvm.internal.Ref

/**
 * 邮箱登录管理类。
 */
object EmailLoginManager {

    /**
     * 日志TAG
     */
    const val TAG = "EmailLoginManager"

    /**
     * 登录API
     */
    var accountAPI: BdAccountApi? = AccountApiFactory.createBDAccountApi(
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext)

    /**
     * 邮箱登录
     * 1、邮箱账号校验成功(密码符合规则、账号校验成功)
     * 2、调用邮箱登录成功
     * 3、调用BSDK登录成功
     */
    fun emailLogin(activity: Activity?, emailAddress: String?, password: String?, callback: ICallback<UserInfoResponse>?) {
        ErrorLogger.d(TAG, "start emailLogin")
        //登录方式
        val loginWay = ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay
        val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        // The login request is sent only when the email and password are non-empty and
        // verifyStringLength(8, 20, password) accepts the password. An empty email or password
        // yields -105063 before the length check is considered. Non-empty values that the check
        // rejects yield -105060.
        if (!emailAddress.isNullOrEmpty() && !password.isNullOrEmpty() && StringValidator.verifyStringLength(8,
                20,
                password)
        ) {
            VerifyDialogHelper.setVerifyDialogActivity(activity)
            // EmailLoginCallback uses this start time only to report how long a successful second
            // stage took.
            val startTime = System.currentTimeMillis()
            // The third argument is an empty string. The result arrives asynchronously on
            // EmailLoginCallback.
            accountAPI?.loginWithEmail(emailAddress, password, "", EmailLoginCallback(loginWay, appContext, callback, startTime))
        } else {
            var errorMsg: String
            var errorCode: Int
            //账号为空,直接返回参数错误
            if (emailAddress.isNullOrEmpty() || password.isNullOrEmpty()) {
                errorMsg = appContext.resources.getString(R.string.gsdk_account_param_null)
                errorCode = -105063
            } else {
                //密码长度不符合，直接返回密码长度错误
                errorMsg = appContext.resources.getString(R.string.gsdk_account_password_length_error_message)
                errorCode = -105060
            }
            // Local validation failures go through the same auto-login reset and the same two
            // events as server failures. errorMsg is also sent as the detail message, and no log
            // id is passed.
            SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
            AccountEventReporter.sendLoginRes(errorCode.toString(), errorMsg, loginWay, "normal")
            AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(17), (-100001).toString(), errorCode, errorMsg, errorMsg, null, "home")
            // Only code and message are set here. errorCode defaults to 0, errorMsg to an empty
            // string, and data to a fresh UserInfoData.
            callback?.onFailed(buildUserInfoResponse(errorCode, message = errorMsg))
        }
    }

    /**
     * 发送邮箱验证码方法，根据邮箱验证码类型选择相应业务后台的接口。
     */
    fun emailSendCode(activity: Activity?, email: String?, emailType: Int?, iCallback: ICallback<GSDKError>?) {
        ErrorLogger.d(TAG, "emailSendCode start")
        // ref holds the label that every analytics event for this request carries. It starts
        // empty, so an unsupported emailType is reported with an empty label. SendCodeCallback
        // reads ref.element when the reply arrives.
        val ref = Ref.ObjectRef<String>()
        ref.element = ""
        val type: Int
        // The caller's emailType is mapped to the type sent to the server: 1 sends 1 and 2 sends
        // 4. Null or any other value fails with -105999 before any request is made.
        when (emailType) {
            //注册邮箱验证码
            1 -> {
                ref.element = "register"
                type = 1
            }
            //修改密码邮箱验证码
            2 -> {
                ref.element = "modify_password"
                type = 4
            }
            //不支持的邮箱业务类型，直接返回错误
            else -> {
                iCallback?.onFailed(GSDKError(-105999, "emailType illegal"))
                AccountEventReporter.emailSendCodeResult(-105999, "emailType illegal", ref.element)
                return
            }
        }

        // The type is checked before the email. An unsupported type with an empty email therefore
        // reports -105999, not -105063.
        if (email.isNullOrEmpty()) {
            val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            val errorMsg = appContext.resources.getString(R.string.gsdk_account_param_null)
            //邮箱参数错误，直接返回错误
            iCallback?.onFailed(GSDKError(-105063, errorMsg))
            AccountEventReporter.emailSendCodeResult(-105063, errorMsg, ref.element)
            return
        }

        //记录请求开始时间
        val startTime = System.currentTimeMillis()
        VerifyDialogHelper.setVerifyDialogActivity(activity)
        // SendCodeCallback receives the caller's original emailType, not the mapped type, and uses
        // it for monitoring.
        accountAPI?.emailSendCode(email, null, null, type, 2, null, null, SendCodeCallback(iCallback, ref, startTime, emailType))
    }

    /**
     * 邮箱注册账号
     * 1、参数是否正常，不正常则直接返回错误
     * 2、发送注册请求
     * 3、根据返回结果并处理
     */
    fun emailRegisterAccount(activity: Activity?, email: String?, code: String?, emailPwd: String?, iCallback: ICallback<GSDKError>?) {
        ErrorLogger.d(TAG, "emailRegisterAccount start")
        val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        //账号、验证码、密码输入校验返回错误
        if ((email.isNullOrEmpty() || code.isNullOrEmpty() || !StringValidator.verifyStringLength(8,
                20, emailPwd))) {
            var errorCode: Int
            var errorMsg: String
            //邮箱或验证码参数为空，直接返回参数错误
            if (email.isNullOrEmpty() || code.isNullOrEmpty()) {
                // An empty email or code takes priority over the password check. For example, an
                // empty code with a rejected password returns -105063.
                errorCode = -105063
                errorMsg = appContext.resources.getString(R.string.gsdk_account_param_null)
            } else {
                //校验出错，例如密码不符合，直接返回密码长度错误
                errorCode = -105060
                errorMsg = appContext.resources.getString(R.string.gsdk_account_password_length_error_message)
            }
            iCallback?.onFailed(GSDKError(errorCode, errorMsg))
            // Local failures are reported under account_create_password_res, the same event
            // RegisterAccountCallback uses for server results.
            AccountEventReporter.sendEmailOperationResult("account_create_password_res", false, errorCode.toString(), errorMsg)
            return
        }
        VerifyDialogHelper.setVerifyDialogActivity(activity)
        //加密密码
        val encodePwd = StringUtils.encodePassword(emailPwd)
        // The password is sent only in its encoded form, inside params, and email_logic_type is
        // fixed to "2".
        val params = mapOf("password" to encodePwd, "email_logic_type" to "2")
        val startTime = System.currentTimeMillis()
        // RegisterAccountCallback is given appContext so it can build the localized network error
        // message.
        accountAPI?.emailRegisterVerify(email, code, 1, params, null, RegisterAccountCallback(iCallback, startTime, appContext))
    }

    /**
     * 修改密码
     * 1、参数是否正常，不正常则直接返回错误
     * 2、校验验证码
     * 3、发送ResetPassword接口
     * 4、根据返回结果并处理
     */
    fun emailResetPassword(activity: Activity?, email: String?, code: String?, password: String?, iCallback: ICallback<GSDKError>) {
        ErrorLogger.d(TAG, "emailResetPassword start")
        val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        // This uses the same validation and error-code priority as registration, but reports under
        // account_modify_password_res. Here iCallback is non-null.
        if ((email.isNullOrEmpty() || code.isNullOrEmpty() || !StringValidator.verifyStringLength(8,
                20, password))) {
            var errorCode: Int
            var errorMsg: String
            if (email.isNullOrEmpty() || code.isNullOrEmpty()) {
                errorCode = -105063
                errorMsg = appContext.resources.getString(R.string.gsdk_account_param_null)
            } else {
                errorCode = -105060
                errorMsg = appContext.resources.getString(R.string.gsdk_account_password_length_error_message)
            }
            iCallback.onFailed(GSDKError(errorCode, errorMsg))
            AccountEventReporter.sendEmailOperationResult("account_modify_password_res", false, errorCode.toString(), errorMsg)
            return
        }
        VerifyDialogHelper.setVerifyDialogActivity(activity)
        // The start time is taken before the code check, so the duration ResetPasswordCallback
        // reports covers both the check and the reset request.
        val startTime = System.currentTimeMillis()
        //检验验证码
        checkEmailCode(email, code, 4, ResetPasswordCallback(password, iCallback, startTime))
    }

    /**
     * 验证用户输入的验证码是否正确(单纯验证code，不进行实际操作)
     */
    private fun checkEmailCode(email: String?, code: String?, emailType: Int, callback: ICallback<PassThroughListener>?) {
        // This only verifies the code. CheckCodeCallback turns the reply into a
        // PassThroughListener whose ticket is used by the reset step.
        accountAPI?.emailCheckCode(email, code, emailType, null, null, CheckCodeCallback(callback))
    }

    /**
     * 构建UserInfoResponse
     */
    internal fun buildUserInfoResponse(code: Int, errorCode: Int = 0, message: String?, errorMsg: String? = "", data: UserInfoData = UserInfoData()): UserInfoResponse {
        // Builds a fresh UserInfoResponse field by field. EmailLoginCallback passes its detail
        // error code positionally into errorCode.
        val response = UserInfoResponse()
        response.code = code
        response.errorCode = errorCode
        response.message = message
        response.errorMsg = errorMsg
        response.data = data
        return response
    }

    /**
     * EmailLoginCallback checks the caller against this marker type. A match finishes the login
     * with just the user id and skips the second login stage.
     */
    interface UserInfoCallback : ICallback<UserInfoResponse>
}
