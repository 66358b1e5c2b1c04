/*
 * Turns a third-party platform authorization into a game-account login, and converts user records
 * between passport, server and public shapes. authorizeCallback returns a LoginHandler. On
 * passport success that handler maps the profile with adaptPassport, may offer guest-account
 * binding, then calls loginWithBoundUser, which posts to the game-account server, merges passport
 * fields into the reply, saves it and calls the AuthorizeCallback. switchAccountResult and
 * autoLoginResult react to Resource results of history-account switching and automatic login,
 * mostly by reporting events, showing toasts and sending token errors to re-authorization. The
 * singleton keeps the last final auto-login response in userInfoResponse, which the next
 * auto-login error reads.
 */
package gsdk.library.tt_sdk_account_impl;

import static com.bytedance.ttgame.framework.module.util.FlavorUtilKt.isCnFlavor;
import static com.bytedance.ttgame.framework.module.util.FlavorUtilKt.isI18nFlavor;
import static com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis.isCertDateInvalid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.framework.module.util.CustomToast;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.ui.BaseDialogCancelable;
import com.bytedance.ttgame.sdk.module.ui.BaseGameActivity;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.AuthorizeCallbacks.AuthorizeCallback;
import gsdk.library.tt_sdk_account_impl.AuthorizeCallbacks.AuthorizeCallback2;
import gsdk.library.wrapper_account.AccountResult;
import gsdk.library.wrapper_account.PassportLoginInfo;
import gsdk.library.wrapper_account.SwitchAuthResult;
import gsdk.library.wrapper_account.AccountApiFactory;
import gsdk.library.wrapper_account.AccountHandlerBase;
import gsdk.library.wrapper_account.ApiCallback3;
import gsdk.library.wrapper_account.LoginHandler;
import gsdk.library.wrapper_account.AuthCallback;
import gsdk.library.wrapper_account.PassportAccountApi;
import gsdk.library.wrapper_account.ProfileResponse;
import gsdk.library.wrapper_account.UserInfo2;
import gsdk.library.wrapper_account.DetailedUserInfo;
import gsdk.library.wrapper_account.BindPlatformInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @Description 第三方授权登录Manager(本地授权登录)
 */
public class AuthAccountManager implements ImEnvironment {
    /**
     * Public platform-name strings equal to the literals that the conversion methods below pass to
     * findNicknameByName for the taptap and video_article bindings.
     */
    public static final String TAPTAP = "taptap";
    public static final String VIDEO_ARTICLE = "video_article";

    // tag for logcat
    public static final String LOG_TAG = "gsdk_login";

    /**
     * Compared case-insensitively with TTSwitchAccountResponse.message in switchAccountResult; a
     * match is the only path there that starts the second login.
     */
    public static final String SUCCESS_MESSAGE = "success";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads. The field is public and writable, so code outside getInstance can
     * also replace it.
     */
    public static volatile AuthAccountManager instance;

    /**
     * Lazily creates the shared instance. The first null check skips the lock once the instance
     * exists, and the second check inside the class lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static AuthAccountManager getInstance() {
        if (null == instance) {
            synchronized (AuthAccountManager.class) {
                if (null == instance) {
                    instance = new AuthAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static user info read in switchAccountResult; it is separate from the user info that
     * getTTUserInfo and setTTUserInfo reach through AccountResponseManager.
     */
    public static TTUserInfo ttUserInfo;

    /**
     * Response of the last auto-login call whose status was not LOADING, written at the end of
     * autoLoginResult. It is null before the first such call and whenever that resource carried no
     * data.
     */
    public UserInfoResponse userInfoResponse;

    /**
     * Delegates with configCheckBind set to false, so the later server login does not send
     * is_check_bind.
     */
    @Override
    public AuthCallback authorizeCallback(Context mContext, AccountPlatform accountPlatform,
                                          AuthorizeCallback callback, String accountType) {
        return authorizeCallback(mContext, accountPlatform, callback, accountType, false);
    }

    /**
     * Builds the passport login handler for one platform authorization, or returns null for a null
     * context. The handler captures the start time, user type, activity, callback and account
     * type, so its later callbacks report durations measured from the moment this method ran.
     */
    @Override
    public AuthCallback authorizeCallback(Context mContext, AccountPlatform accountPlatform,
                                          AuthorizeCallback callback, String accountType, boolean configCheckBind) {
        // Taken before the null check; onLoginSuccess and onLoginError subtract it to report the
        // passport round-trip time.
        long start = System.currentTimeMillis();
        if (mContext == null) {
            return null;
        }
        // Numeric user type of the platform, fixed when the handler is built. It is later written
        // into the converted profile as loginWay and selects how failures are reported.
        final int currUserType = UserTypeUtils.getUserType(accountPlatform);

        // Only a plain AuthorizeCallback updates the global login way. An AuthorizeCallback2
        // leaves the config service untouched, and its results later skip guest binding and the
        // server login.
        if (!(callback instanceof AuthorizeCallback2)) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(UserTypeUtils.getPlatformNameByUserType(currUserType));
        }

        // An activity is kept only when the UI flag is nonzero and the context is a
        // BaseGameActivity. With a null activity the guest-binding dialog is never shown and the
        // flow goes straight to the server login.
        BaseGameActivity activity = null;
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag() != 0 && mContext instanceof BaseGameActivity) {
            activity = (BaseGameActivity) mContext;
        }

        final BaseGameActivity finalActivity = activity;
        // Created up front so that bindVisitorThenLogin can reuse it from the dialog's confirm
        // action.
        PassportAccountApi accountApi = AccountApiFactory.createBDAccountApi(mContext);
        // Anonymous LoginHandler built with the platform id and name. The passport layer calls
        // onLoginSuccess or onLoginError on it once the authorization finishes.
        AccountHandlerBase handler = new LoginHandler(mContext, accountPlatform.getPlatformId(), accountPlatform.getPlatformName()) {
            @Override
            public void onLoginSuccess(ProfileResponse response) {
                // The end time is stored in the config service, and the elapsed time since start
                // is reported with null error fields to mark a successful passport login.
                long end = System.currentTimeMillis();
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAuthPassportLoginResDuration(end);
                LoginEventReporter.sendAuthorizedPassportLoginRes(null, null, end - start);
                response.userInfo.getUserId();
                // Outside the CN flavor adaptPassport copies only ttUserId from the profile, so
                // the guest-binding test below reads the other fields at their UserInfoData
                // defaults. loginWay records the platform the user authorized with.
                UserInfoData userInfoData = adaptPassport(response);
                userInfoData.loginWay = currUserType;
                // AuthorizeCallback2 callers receive the passport data directly, wrapped in a new
                // UserInfoResponse, with no server login, no saving and no guest-binding step.
                if (callback instanceof AuthorizeCallback2) {
                    System.currentTimeMillis();
                    UserInfoResponse userInfoResponse = new UserInfoResponse();
                    userInfoResponse.data = userInfoData;
                    callback.onSuccess(userInfoResponse);
                    Timber.tag(LOG_TAG).d("onLoginSuccess: 第三方授权登录成功");
                } else if (userInfoData.userType == 2 && userInfoData.canBindVisitor) {
                    // A missing or finishing activity cannot host the dialog, so in that case the
                    // login continues without asking the user.
                    if (finalActivity != null && !finalActivity.isFinishing()) {
                        // 三方登录的账号可绑定游客时才进行下面步骤
                        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp) {
                            finalActivity.showLoading();
                            loginWithBoundUser(finalActivity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType);
                            return;
                        }
                        // Dialog strings are loaded from the application context while the dialog
                        // attaches to the activity. Confirm binds the guest account first, cancel
                        // logs in without binding, and both choices end in loginWithBoundUser.
                        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                        new BaseDialogCancelable(finalActivity).show(context.getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_bind_guest_account_tip),
                                context.getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_go_bind), context.getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_cancel),
                                () -> bindVisitorThenLogin(finalActivity, accountApi, userInfoData, accountPlatform, callback, configCheckBind, response, accountType),
                                () -> loginWithoutBind(finalActivity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType));
                        LoginEventReporter.guestBindShow();// 游客绑定弹窗显示埋点
                    } else {
                        loginWithBoundUser(finalActivity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType);
                    }
                } else {
                    // Every other profile, and every case without bindable guest data, goes
                    // straight to the server login.
                    loginWithBoundUser(finalActivity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType);
                }
            }

            // Shows loading, asks the passport API to bind the current guest account, then logs in
            // to the server whether the bind succeeds or fails. Both callbacks only continue when
            // the AccountResult is non-null; with a null result that callback ends without a
            // server login.
            private void bindVisitorThenLogin(BaseGameActivity activity, PassportAccountApi accountApi, UserInfoData userInfoData, AccountPlatform accountPlatform, AuthorizeCallback callback, boolean configCheckBind, ProfileResponse response, String accountType) {
                if (activity != null) {
                    activity.showLoading();
                }
                // Shadows the outer start so the bind monitors measure only the bind request, not
                // the whole authorization.
                long start = System.currentTimeMillis();
                accountApi.bindVisitorAccount(new ApiCallback3() {
                    @Override
                    public void onSuccess(AccountResult accountResult) {
                        // Both timestamps are taken right after the reply, so the two success
                        // monitors report nearly equal durations measured from the bind request.
                        long timeConsumption = System.currentTimeMillis();
                        if (accountResult != null) {
                            long timeConsumptionOfBase = System.currentTimeMillis();
                            // Reports the rebind result with primaryLoginType, a public field that
                            // defaults to 1; the failure path reports secondaryLoginType instead.
                            LoginEventReporter.rebindResult(primaryLoginType, null, null, 2);
                            // The detailed bind monitor needs a LoginActivity to read whether
                            // password login mode is active, which selects the bind way reported
                            // for user type 2.
                            if (activity != null && activity instanceof LoginActivity) {
                                LoginMonitor.authVisitorBindSuccessMonitor(
                                        userInfoData.userId,
                                        BindWayUtils.getBindWayByUserType(2, ((LoginActivity) activity).isPwdLogin()),
                                        timeConsumption - start
                                );
                            }
                            LoginMonitor.phoneBindVisitorSuccessMonitor(timeConsumptionOfBase - start);
                            loginWithBoundUser(activity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType);
                        }
                    }

                    @Override
                    public void onError(AccountResult accountResult, int errorCode) {
                        // On failure the server message is shown as a toast and reported only when
                        // it is non-empty. Both monitors receive the fixed code -100018 alongside
                        // the returned codes, and login then continues without the binding.
                        if (accountResult != null) {
                            if (!TextUtils.isEmpty(accountResult.errorMsg)) {
                                CustomToast.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), accountResult.errorMsg);
                                LoginEventReporter.rebindResult(secondaryLoginType, String.valueOf(errorCode), accountResult.errorMsg, 2);
                            }
                            if (activity != null && activity instanceof LoginActivity) {
                                LoginMonitor.authVisitorBindFailMonitor(-100018, accountResult.error, accountResult.errorMsg, BindWayUtils.getBindWayByUserType(2, ((LoginActivity) activity).isPwdLogin()));
                            }
                            LoginMonitor.phoneBindVisitorFailMonitor(-100018, errorCode, accountResult.errorMsg);
                            loginWithBoundUser(activity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType);
                        }
                    }
                });
                // Records the user's choice to bind as value 1; loginWithoutBind records 2 for the
                // cancel choice. The event is sent right after the request is issued, before any
                // reply arrives.
                LoginEventReporter.sendVisitorBindShow(1);
            }

            // Cancel action of the binding dialog: shows loading, then starts the server login
            // with the unchanged passport data.
            private void loginWithoutBind(BaseGameActivity activity, AccountPlatform accountPlatform, AuthorizeCallback callback, boolean configCheckBind, ProfileResponse response, UserInfoData userInfoData, String accountType) {
                if (activity != null) {
                    activity.showLoading();
                }
                loginWithBoundUser(activity, accountPlatform, callback, configCheckBind, response, userInfoData, accountType);
                LoginEventReporter.sendVisitorBindShow(2);
            }


            // Normalizes the passport error into strings for reporting and passes one fixed code,
            // -100001, to the callback. errorProfile may be null, in which case each derived field
            // falls back to an empty string or -1.
            @Override
            public void onLoginError(ProfileResponse errorProfile) {
                Timber.tag(LOG_TAG).d("onLoginFailed: 第三方授权登录失败:" + (errorProfile == null ? "" : errorProfile.mDetailErrorCode + "," + errorProfile.error));
                // For detail code -105021 the detail code and message replace the top-level ones,
                // so the reports and the i18n message branch below treat them as the main error.
                if (errorProfile != null && errorProfile.mDetailErrorCode == -105021) {
                    errorProfile.error = errorProfile.mDetailErrorCode;
                    errorProfile.errorMsg = errorProfile.mDetailErrorMsg;
                }
                String error = "";
                String errorMsg = "";
                String mDetailErrorCode = "";
                String mDetailErrorMsg = "";

                // With a non-null profile, error and mDetailErrorCode are built by string
                // concatenation and cannot be empty, so the fallbacks below only take effect for a
                // null profile.
                if (errorProfile != null) {
                    error = errorProfile.error + "";
                    errorMsg = errorProfile.errorMsg;
                    mDetailErrorCode = errorProfile.mDetailErrorCode + "";
                    mDetailErrorMsg = errorProfile.mDetailErrorMsg;
                }
                int code = -100001;

                String message = "";
                // Example: a null profile leaves error and mDetailErrorCode empty, so error
                // becomes "-1". The message falls back from errorMsg to mDetailErrorMsg, then to
                // an empty string.
                if (TextUtils.isEmpty(error)) {
                    if (!TextUtils.isEmpty(mDetailErrorCode)) {
                        error = mDetailErrorCode;
                    } else {
                        error = "-1";
                    }
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    message = errorMsg;
                } else {
                    if (!TextUtils.isEmpty(mDetailErrorMsg)) {
                        message = mDetailErrorMsg;
                    } else {
                        message = "";
                    }
                }

                // The analytics error is rewritten to -2 for passport error -100131, while the
                // monitor below still receives the unmodified error string.
                String reportError = error;
                if (errorProfile != null && errorProfile.error == -100131) {
                    reportError = String.valueOf(-2);
                }

                long end = System.currentTimeMillis();
                LoginEventReporter.sendAuthorizedPassportLoginRes(reportError, message, end - start);
                // 授权登录失败
                LoginMonitor.authLoginFailMonitor(
                        code,
                        error,
                        message,
                        mDetailErrorCode,
                        mDetailErrorMsg,
                        UserTypeUtils.getPlatformNameByUserType(currUserType),
                        "passport_fail"
                );
                // Logs the full error response under the AccountResponseManager tag;
                // describeResponse gives an empty string for a null profile.
                AccountLogger.d("AccountResponseManager", "auth login fail info: %s", describeResponse(errorProfile));

                // The combined origin codes become the third callback argument for both callback
                // kinds.
                String originErrorCodes = ErrorCodeUtils.combineOriginErrorCodes(errorProfile);

                // AuthorizeCallback2 receives the raw passport message. Plain callbacks also send
                // the login-fail event and receive a localized message chosen below.
                if (callback instanceof AuthorizeCallback2) {
                    callback.onFailed(code, message, originErrorCodes);
                } else {
                    // In the CN flavor, for user types 3, 4 and 14, a set ISCNAuthLoginCancel flag
                    // suppresses one fail event and is reset, so the next failure is reported
                    // again. Every other case always sends the event.
                    if (isCnFlavor()) {
                        if (currUserType == 3 || currUserType == 4 || currUserType == 14) {
                            if (LoginActivity.ISCNAuthLoginCancel) {
                                LoginActivity.ISCNAuthLoginCancel = false;
                            } else {
                                LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(code), reportError, message, LoginEventReporter.combineExtraMsg(mDetailErrorCode, mDetailErrorMsg), errorProfile == null ? null : errorProfile.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                            }
                        } else {
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(code), reportError, message, LoginEventReporter.combineExtraMsg(mDetailErrorCode, mDetailErrorMsg), errorProfile == null ? null : errorProfile.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                        }
                    } else {
                        LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(code), reportError, message, LoginEventReporter.combineExtraMsg(mDetailErrorCode, mDetailErrorMsg), errorProfile == null ? null : errorProfile.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    }
                    // The user-facing message is chosen in this order: detail code -100030 gives
                    // the certificate-date text, CN error -2 the cancel text, error 7, CN -100131
                    // and i18n -105021 pass the server text, and anything else gets a generic
                    // authorization-failed string.
                    if (errorProfile != null && errorProfile.mDetailErrorCode == -100030) {
                        message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
                    } else if (isCnFlavor() && errorProfile != null && errorProfile.error == -2) {
                        message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_three_login_cancel);
                    } else if (errorProfile != null && errorProfile.error == 7) {
                        message = errorProfile.errorMsg;
                    } else if (isCnFlavor() && errorProfile != null && errorProfile.error == -100131) {
                        message = errorProfile.errorMsg;
                    } else if (isI18nFlavor() && errorProfile != null && errorProfile.error == -105021) {
                        message = errorProfile.errorMsg;
                    } else {
                        message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_authorization_failed);
                    }
                    callback.onFailed(code, message, originErrorCodes);
                }
            }

            // Builds a one-line log string of the error codes, messages, tips, log id and result,
            // or an empty string for a null response.
            private String describeResponse(ProfileResponse response) {
                if (response == null) {
                    return "";
                }
                return "UserApiResponse{" +
                        "error: " + response.error +
                        ", errorMsg: " + response.errorMsg +
                        ", mDetailErrorCode: " + response.mDetailErrorCode +
                        ", mDetailErrorMsg: " + response.mDetailErrorMsg +
                        ", errorTip: " + response.errorTip +
                        ", dataTip: " + response.dataTip +
                        ", confirmTip: " + response.confirmTip +
                        ", logId: " + response.logId +
                        ", result: " + response.result +
                        '}';
            }
        };
        // The platform's auth object is attached only in the i18n flavor; CN handlers are returned
        // without it.
        if (isI18nFlavor()) {
            handler.setAppAuth(accountPlatform.getAuth());
        }
        return handler;
    }


    /**
     * Handles the result of switching to a history account; a null resource does nothing. SUCCESS
     * with a "success" message hands off to the view model's second login, token errors 1 and 4
     * re-authorize, and other failures toast and report. ERROR shows a certificate or network
     * toast and reports -3000.
     */
    @Override
    public void switchAccountResult(Activity mActivity, Resource<TTSwitchAccountResponse> resource, HistoryAccountViewModel mHistoryViewModel, UserInfoData userInfoData) {
        // Start time for the passport success duration reported after startSecondLogin.
        long start = System.currentTimeMillis();
        if (null != resource) {
            // Loading is shown for every non-null resource, LOADING included, and each failure
            // path below dismisses it; the success path does not dismiss it here.
            boolean isProgress = mActivity instanceof IProgressDialog;
            if (isProgress) {
                ((IProgressDialog) mActivity).showLoading();
            }
            switch (resource.status) {
                case SUCCESS:
                    TTSwitchAccountResponse ttResponse = resource.data;
                    // A SUCCESS without a body counts as failure -100000; the error toast appears
                    // only when the activity can show progress.
                    if (null == ttResponse) {
                        if (isProgress) {
                            ((IProgressDialog) mActivity).dismissLoadingDialog();
                            ToastHelper.showToast(mActivity, mActivity.getResources().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_switch_error));
                        }
                        // Both branches send the same login-fail event. They differ only in the
                        // user id and platform name given to the monitor, which are -1 and empty
                        // when userInfoData is null.
                        if (null != userInfoData) {
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000), -100000, "ttResponse is null", LoginEventReporter.combineExtraMsg(-100000, resource.message), resource.logId, "history");
                            LoginMonitor.autoLoginFailMonitor(-100000, "ttResponse is null", userInfoData.userId, UserTypeUtils.getPlatformNameByUserType(userInfoData.userType), "switch_account_fail");
                        } else {
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000), -100000, "ttResponse is null", LoginEventReporter.combineExtraMsg(-100000, resource.message), resource.logId, "history");
                            LoginMonitor.autoLoginFailMonitor(-100000, "ttResponse is null", -1, "", "switch_account_fail");
                        }
                    } else {
                        // The word "success" is compared case-insensitively. Any other value is
                        // treated as failure and read from ttResponse.data when it is present.
                        if (ttResponse.message.equalsIgnoreCase(SUCCESS_MESSAGE)) {
                            // Success starts the second login for the chosen account; the monitor
                            // then reports the time since this method was entered.
                            mHistoryViewModel.startSecondLogin(userInfoData);
                            LoginMonitor.autoLoginPassportSuccessMonitor(System.currentTimeMillis() - start, userInfoData.userId);
                        } else {
                            // Without a data block the code falls back to -100000 and the
                            // description to the top-level message. Example: message "expired"
                            // with data holding error_code 4 yields code 4 and the data's
                            // description.
                            int error_code = null != ttResponse.data ? ttResponse.data.error_code : -100000;
                            String description = null != ttResponse.data ? ttResponse.data.description : ttResponse.message;

                            LoginMonitor.autoLoginPassportFailMonitor(error_code, description, userInfoData.userId,
                                    null);

                            // Codes 1 and 4 route to token-timeout re-authorization. The cast
                            // requires the activity to be a LoginActivity on this path.
                            if (error_code == 1 || error_code == 4) {
                                LoginActivity loginActivity = (LoginActivity) mActivity;
                                loginActivity.dismissLoadingDialog();
                                // For i18n user type 1, the last entry of connect_infos supplies
                                // the platform type to re-authorize with; otherwise the stored
                                // loginWay is used.
                                if (isI18nFlavor() && userInfoData.userType == 1) {
                                    if (userInfoData.connect_infos != null && userInfoData.connect_infos.size() > 0) {
                                        TokenTimeoutHelper.tokenTimeoutAuthLogin(mActivity, userInfoData.connect_infos.get(userInfoData.connect_infos.size() - 1).user_type);
                                    } else {
                                        TokenTimeoutHelper.tokenTimeoutAuthLogin(mActivity, userInfoData.loginWay);
                                    }
                                } else {
                                    TokenTimeoutHelper.tokenTimeoutAuthLogin(mActivity, userInfoData.loginWay);
                                }
                            } else {
                                // Any other code shows the server description as a toast when a
                                // data block exists, logs the description, and dismisses loading.
                                if (null != ttResponse.data) {
                                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
                                            ttResponse.data.description);
                                }
                                if (null != ttUserInfo) {
                                    ttUserInfo.getUserType();
                                }
                                Timber.tag("gsdk").i(description);
                                if (isProgress) {
                                    ((IProgressDialog) mActivity).dismissLoadingDialog();
                                }
                            }
                            // Each failure in this branch reports -100000 as the first error
                            // string and the server code as the numeric error.
                            if (null != userInfoData) {
                                LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000), error_code, description, LoginEventReporter.combineExtraMsg(error_code, description), resource.logId, "history");
                                LoginMonitor.autoLoginFailMonitor(error_code, description, userInfoData.userId, UserTypeUtils.getPlatformNameByUserType(userInfoData.userType), "switch_account_fail");
                            } else {
                                LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000), error_code, description, LoginEventReporter.combineExtraMsg(error_code, description), resource.logId, "history");
                                LoginMonitor.autoLoginFailMonitor(error_code, description, -1, "", "switch_account_fail");
                            }
                        }
                    }
                    break;
                // Transport failure: a certificate-date problem detected in the message gets its
                // own toast, otherwise the generic network toast, and reporting uses code -3000.
                case ERROR:
                    if (isProgress) {
                        ((IProgressDialog) mActivity).dismissLoadingDialog();
                    }
                    if (isCertDateInvalid(resource.message)) {
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                    } else {
                        AccountErrorUtils.showNetworkErrorToast();
                    }
                    if (userInfoData != null) {
                        LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-3000), -3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_network_reason_error), LoginEventReporter.combineExtraMsg(-3000, resource.message), resource.logId, "history");
                        LoginMonitor.autoLoginFailMonitor(-3000, resource.message, userInfoData.userId, UserTypeUtils.getPlatformNameByUserType(userInfoData.userType), "switch_account_fail");
                    } else {
                        LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-3000), -3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_network_reason_error), LoginEventReporter.combineExtraMsg(-3000, resource.message), resource.logId, "history");
                        LoginMonitor.autoLoginFailMonitor(-3000, resource.message, -1, "", "switch_account_fail");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the automatic-login result for a fragment, returning early if the fragment, its
     * context or the resource is null. Code 0 saves the account and sets is_auto_login true; a
     * nonzero code sets it false and routes token errors to re-authorization. Each non-LOADING
     * result is then published to LoginViewModel and kept in userInfoResponse.
     */
    @Override
    public void autoLoginResult(Fragment fragment, Resource<UserInfoResponse> resource, List<Object> userInfoList, int userLoginWay, String loginType) {
        long start = System.currentTimeMillis();
        if (fragment == null || fragment.getContext() == null || resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                // Start time for the success monitor; the duration covers only the time since this
                // method was entered.
                long timeConsumptionOfBase = System.currentTimeMillis();
                UserInfoResponse data = resource.data;
                if (data != null) {
                    // Code 0 means server-level success; any other code is a failure even though
                    // the transport succeeded.
                    if (data.code == 0) {
                        UserInfoData userInfoData = data.data;
                        // Finds the locally stored record with the same userId and copies its
                        // passport fields onto the server record, so the saved record keeps the
                        // local passport uid, isScLogin and encrypted flag, plus the profile
                        // fields in CN. With no match the server record is saved as received.
                        for (Object userInfo : userInfoList) {
                            if (userInfoData != null && userInfo instanceof UserInfoData && ((UserInfoData) userInfo).userId == userInfoData.userId) {
                                copyPassportUserInfo((UserInfoData) userInfo, userInfoData);
                                resource.data.data = userInfoData;
                            }
                        }
                        // Persists the merged record before the auto-login flag is set and before
                        // any event is reported.
                        AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();
                        accountRepository.saveLoginAccount(userInfoData);
                        SpUtil.setSharedPreferences("is_auto_login", true, fragment.getContext().getApplicationContext());
                        if (userInfoData != null) {
                            // Copies the multi-bind status into the shared BindStatusStore, which
                            // loginWithBoundUser also writes after authorized logins.
                            BindStatusStore.bindStatusFlags.multiBindStatus = userInfoData.multiBindStatus;
                            LoginEventReporter.sendLoginRes(null, null, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), loginType);
                            LoginMonitor.autoLoginSuccessMonitor(userInfoData.userId, UserTypeUtils.getPlatformNameByUserType(userInfoData.userType), timeConsumptionOfBase - start);
                        }
                    } else {
                        SpUtil.setSharedPreferences("is_auto_login", false, fragment.getContext().getApplicationContext());
                        int fail_code = data.code;
                        String fail_message = data.message;
                        UserInfoData userInfoData = data.data;
                        // A failure response may still carry user data; its userId goes to the
                        // monitor, or -1 without it.
                        long userId = userInfoData != null ? userInfoData.userId : -1;
                        LoginMonitor.autoLoginFailMonitor(fail_code, fail_message, userId, UserTypeUtils.getPlatformNameByUserType(userLoginWay), "bsdk_fail");

                        if (data != null && data.data != null) {
                            LoginEventReporter.sendLoginRes(String.valueOf(data.code), data.message, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), loginType);
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", data.code, data.message, null, resource.logId, "history");
                        } else if (data != null) {
                            LoginEventReporter.sendLoginRes(String.valueOf(data.code), data.message, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), loginType);
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", data.code, data.message, null, resource.logId, "history");
                        }
                        // Token errors, as judged by AccountErrorUtils, start re-authorization
                        // with the caller-supplied login way rather than one taken from the
                        // response.
                        if (fragment != null && AccountErrorUtils.isTokenError(data.code)) {
                            TokenTimeoutHelper.tokenTimeoutAuthLogin(fragment.getActivity(), userLoginWay);
                        }
                    }
                }
                break;
            case ERROR:
                // Transport failure: loading is dismissed first, then a certificate or network
                // toast is shown.
                if (fragment.getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) fragment.getActivity()).dismissLoadingDialog();
                }
                if (isCertDateInvalid(resource.message)) {
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                } else {
                    AccountErrorUtils.showNetworkErrorToast();
                }

                // Reads the response kept from the previous non-loading call. When it holds user
                // data, its code, message and userId enrich the report; otherwise -1 and no extra
                // message are sent.
                if (this.userInfoResponse != null && this.userInfoResponse.data != null) {
                    LoginEventReporter.sendLoginRes(String.valueOf(-3000), resource.message, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), loginType);
                    LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_network_reason_error), LoginEventReporter.combineExtraMsg(userInfoResponse.code, userInfoResponse.message), resource.logId, "history");
                    LoginMonitor.autoLoginFailMonitor(-3000, resource.message, userInfoResponse.data.userId, UserTypeUtils.getPlatformNameByUserType(userLoginWay), "bsdk_fail");
                } else {
                    LoginEventReporter.sendLoginRes(String.valueOf(-3000), resource.message, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), loginType);
                    LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, fragment.getActivity().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_network_reason_error), null, resource.logId, "history");
                    LoginMonitor.autoLoginFailMonitor(-3000, resource.message, -1, UserTypeUtils.getPlatformNameByUserType(userLoginWay), "bsdk_fail");
                }
                break;
            default:
                break;
        }
        // LOADING results are not published, so observers of the login LiveData and
        // userInfoResponse see only final results, including a null data on ERROR.
        if (Resource.Status.LOADING != resource.status) {
            if (fragment.getActivity() != null) {
                // LiveData.setValue must run on the main thread, so autoLoginResult has to be
                // called there.
                ViewModelProviders.of(fragment.getActivity())
                        .get(LoginViewModel.class)
                        .getLoginLiveData()
                        .setValue(resource.data);
            }
            this.userInfoResponse = resource.data;
        }
    }


    // 用户信息UserInfoData转换为TTUserInfo
    public TTUserInfo adapt(UserInfoData data) {
        // Copies every shared field into a new TTUserInfo and, as a side effect, stores the
        // awemeName in the config service; null input returns null.
        if (null == data) {
            return null;
        }
        TTUserInfo info = new TTUserInfo();
        info.setUserId(data.userId);
        info.setAvatarUrl(data.avatarUrl);
        info.setBound(data.isBound);
        info.setLoginTime(data.loginTime);
        info.setNickname(data.nickname);
        info.setPay(data.isPay);
        info.setSdkOpenId(data.sdkOpenId);
        info.setToken(data.token);
        info.setUserType(data.userType);
        info.setVerified(data.isVerified);
        info.setMobile(data.mobile);
        info.setHasPwd(data.hasPwd);
        info.setEmail(data.email);
        info.setAwemeName(data.awemeName);
        // The global aweme name follows whichever record was converted last, in either direction.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAwemeName(info.awemeName);
        info.setToutiaoName(data.toutiaoName);
        info.setAwemeNew(data.isAwemeNew);
        info.setToutiaoNew(data.isToutiaoNew);
        info.setCanBindVisitor(data.canBindVisitor);
        info.setLoginWay(data.loginWay);
        info.setConnectInfos(data.connect_infos);
        info.accountCode = data.accountCode;
        info.awemeSecPlatformUid = data.awemeSecPlatformUid;
        info.setPassportUid(data.ttUserId);
        info.setHuoshanName(data.huoshanName);
        info.setXiguaName(data.xiguaName);
        info.setTaptapName(data.taptapName);
        // cancelLogoff is copied only in this direction; the reverse adapt leaves it at its
        // default.
        info.setCancelLogoff(data.cancelLogoff);
        return info;
    }

    // 反向转换 TTUserInfo-->UserInfoData
    public UserInfoData adapt(TTUserInfo ttUserInfo) {
        // Inverse of the method above, except that cancelLogoff is not copied and connect infos go
        // through parseConnectInfos instead of being assigned directly.
        if (null == ttUserInfo) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.userId = ttUserInfo.getUserId();
        userInfoData.avatarUrl = ttUserInfo.getAvatarUrl();
        userInfoData.isBound = ttUserInfo.isBound();
        userInfoData.loginTime = ttUserInfo.getLoginTime();
        userInfoData.nickname = ttUserInfo.getNickname();
        userInfoData.isPay = ttUserInfo.isPay();
        userInfoData.sdkOpenId = ttUserInfo.getSdkOpenId();
        userInfoData.token = ttUserInfo.getToken();
        userInfoData.userType = ttUserInfo.getUserType();
        userInfoData.isVerified = ttUserInfo.isVerified();
        userInfoData.mobile = ttUserInfo.getMobile();
        userInfoData.hasPwd = ttUserInfo.isHasPwd();
        userInfoData.email = ttUserInfo.getEmail();
        userInfoData.awemeName = ttUserInfo.getAwemeName();
        // Same side effect as the forward conversion: the config service's aweme name is
        // overwritten.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAwemeName(userInfoData.awemeName);
        userInfoData.toutiaoName = ttUserInfo.getToutiaoName();
        userInfoData.isAwemeNew = ttUserInfo.isAwemeNew();
        userInfoData.isToutiaoNew = ttUserInfo.isToutiaoNew();
        userInfoData.canBindVisitor = ttUserInfo.isCanBindVisitor();
        userInfoData.loginWay = ttUserInfo.getLoginWay();
        userInfoData.connect_infos = ttUserInfo.parseConnectInfos(ttUserInfo.getConnect_infos());
        userInfoData.accountCode = ttUserInfo.accountCode;
        userInfoData.awemeSecPlatformUid = ttUserInfo.awemeSecPlatformUid;
        userInfoData.ttUserId = ttUserInfo.getPassportUid();
        userInfoData.huoshanName = ttUserInfo.getHuoshanName();
        userInfoData.xiguaName = ttUserInfo.getXiguaName();
        userInfoData.taptapName = ttUserInfo.getTaptapName();
        return userInfoData;
    }


    /**
     * Passport登录返回的用户信息转换为UserInfoData
     */
    public UserInfoData adaptPassport(ProfileResponse userApiResponse) {
        // Builds a record from a passport login profile; userId and token are not set here.
        // Outside the CN flavor only ttUserId is copied, and with no userInfo the record is empty.
        // The CN branch casts userInfo to DetailedUserInfo, so it needs that subtype.
        if (null == userApiResponse) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        if (null != userApiResponse.userInfo) {
            userInfoData.ttUserId = userApiResponse.userInfo.getUserId();
            if (isCnFlavor()) {
                userInfoData.nickname = ((DetailedUserInfo) userApiResponse.userInfo).getUserName();
                userInfoData.avatarUrl = ((DetailedUserInfo) userApiResponse.userInfo).getAvatarUrl();

                Map<String, BindPlatformInfo> bindMap = userApiResponse.userInfo.getBindMap();
                // userType comes from the bound platforms, and isBound is true only for type 2,
                // the mobile case.
                userInfoData.userType = checkUserType(bindMap);
                userInfoData.isBound = userInfoData.userType == 2;
                JSONObject jsonObject = userApiResponse.userInfo.getRawData();
                // has_password must read as "1", and can_bind_visitor_account defaults to false
                // when absent.
                userInfoData.hasPwd = hasPassword(jsonObject);
                userInfoData.canBindVisitor = canBindVisitor(jsonObject);
                userInfoData.mobile = findNicknameByName(bindMap, "mobile");
                userInfoData.email = findNicknameByName(bindMap, "email");
                // Both name variants of a platform are searched together; the first match in map
                // iteration order wins.
                userInfoData.awemeName = findNicknameByNames(bindMap, "aweme", "aweme_v2");
                userInfoData.toutiaoName = findNicknameByNames(bindMap, "toutiao", "toutiao_v2");
                userInfoData.isAwemeNew = isAwemeNew(bindMap);
                userInfoData.isToutiaoNew = isToutiaoNew(bindMap);
                // The aweme sec uid is read from the raw connects array, not from the bind map.
                userInfoData.awemeSecPlatformUid = getAwemeSecUid(jsonObject);
                userInfoData.huoshanName = findNicknameByName(bindMap, "live_stream");
                userInfoData.xiguaName = findNicknameByName(bindMap, "video_article");
                userInfoData.taptapName = findNicknameByName(bindMap, "taptap");
            }
        }
        return userInfoData;
    }

    /**
     * Passport用户信息转换为UserInfoData
     */
    public UserInfoData adaptPassport(UserInfo2 ttUserInfo) {
        // Same mapping as the profile overload, but the nickname prefers screenName and falls back
        // to the user name when screenName is empty.
        if (null == ttUserInfo) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.ttUserId = ttUserInfo.getUserId();
        if (isCnFlavor()) {
            userInfoData.nickname = ((DetailedUserInfo) ttUserInfo).screenName;
            if (TextUtils.isEmpty(userInfoData.nickname)) {
                userInfoData.nickname = ((DetailedUserInfo) ttUserInfo).getUserName();
            }
            userInfoData.avatarUrl = ((DetailedUserInfo) ttUserInfo).getAvatarUrl();

            Map<String, BindPlatformInfo> bindMap = ttUserInfo.getBindMap();
            userInfoData.userType = checkUserType(bindMap);
            userInfoData.isBound = userInfoData.userType == 2;
            JSONObject jsonObject = ttUserInfo.getRawData();
            userInfoData.hasPwd = hasPassword(jsonObject);
            userInfoData.canBindVisitor = canBindVisitor(jsonObject);
            userInfoData.mobile = findNicknameByName(bindMap, "mobile");
            userInfoData.email = findNicknameByName(bindMap, "email");
            userInfoData.awemeName = findNicknameByNames(bindMap, "aweme", "aweme_v2");
            userInfoData.toutiaoName = findNicknameByNames(bindMap, "toutiao", "toutiao_v2");
            userInfoData.isAwemeNew = isAwemeNew(bindMap);
            userInfoData.isToutiaoNew = isToutiaoNew(bindMap);
            userInfoData.awemeSecPlatformUid = getAwemeSecUid(jsonObject);
            userInfoData.huoshanName = findNicknameByName(bindMap, "live_stream");
            userInfoData.xiguaName = findNicknameByName(bindMap, "video_article");
            userInfoData.taptapName = findNicknameByName(bindMap, "taptap");
        }
        return userInfoData;
    }

    // 更新service返回里的Passport登录部分字段
    public void copyPassportUserInfo(UserInfoData from, UserInfoData to) {
        // Copies passport-owned fields onto a server record in place; a null on either side does
        // nothing. ttUserId, isScLogin and encrypted are copied in every flavor, the profile and
        // binding fields only in CN.
        if (from == null || to == null) {
            return;
        }

        to.ttUserId = from.ttUserId;
        to.isScLogin = from.isScLogin;

        if (isCnFlavor()) {
            to.email = from.email;
            to.mobile = from.mobile;
            to.hasPwd = from.hasPwd;
            to.userType = from.userType;
            to.nickname = from.nickname;
            to.avatarUrl = from.avatarUrl;
            to.isBound = from.isBound;
            to.awemeName = from.awemeName;
            to.toutiaoName = from.toutiaoName;
            to.isToutiaoNew = from.isToutiaoNew;
            to.isAwemeNew = from.isAwemeNew;

            to.canBindVisitor = from.canBindVisitor;

            // A loginWay of 0 counts as unset, so the target keeps its own value. Example:
            // from.loginWay 0 and to.loginWay 5 leaves 5.
            if (from.loginWay != 0) {
                to.loginWay = from.loginWay;
            }
            to.awemeSecPlatformUid = from.awemeSecPlatformUid;
            to.huoshanName = from.huoshanName;
            to.xiguaName = from.xiguaName;
            to.taptapName = from.taptapName;
        }
        to.encrypted = from.encrypted;
    }

    /**
     * Merges passport switch data into the given record in place and returns it. Mobile and the
     * platform nicknames are overwritten, and the user type becomes 2 only when a non-empty mobile
     * nickname is found; otherwise the existing type is kept.
     */
    public UserInfoData passportSwitchAccountResult(SwitchAuthResult switchResult, UserInfoData userInfoData) {
        UserInfoData userInfoData1 = getInstance().adaptPassport(switchResult);
        userInfoData.mobile = userInfoData1.mobile;
        userInfoData.userType = TextUtils.isEmpty(userInfoData1.mobile) ? userInfoData.userType : 2;
        userInfoData.awemeName = userInfoData1.awemeName;
        userInfoData.isAwemeNew = userInfoData1.isAwemeNew;
        userInfoData.toutiaoName = userInfoData1.toutiaoName;
        userInfoData.isToutiaoNew = userInfoData1.isToutiaoNew;
        userInfoData.huoshanName = userInfoData1.huoshanName;
        userInfoData.xiguaName = userInfoData1.xiguaName;
        userInfoData.taptapName = userInfoData1.taptapName;
        return userInfoData;
    }

    /**
     * Passport登录信息转换为UserInfoData
     */
    public UserInfoData adaptPassport(PassportLoginInfo loginInfo) {
        // Unlike the other overloads this one applies the full mapping in every flavor and never
        // sets awemeSecPlatformUid. It requires a non-null mUserInfo that is a DetailedUserInfo.
        if (null == loginInfo) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.ttUserId = loginInfo.mUserInfo.getUserId();
        userInfoData.nickname = ((DetailedUserInfo) loginInfo.mUserInfo).getUserName();
        userInfoData.avatarUrl = ((DetailedUserInfo) loginInfo.mUserInfo).getAvatarUrl();
        Map<String, BindPlatformInfo> bindMap = loginInfo.mUserInfo.getBindMap();
        userInfoData.userType = getInstance().checkUserType(bindMap);
        userInfoData.isBound = userInfoData.userType == 2;
        JSONObject jsonObject = loginInfo.mUserInfo.getRawData();
        userInfoData.hasPwd = hasPassword(jsonObject);
        userInfoData.canBindVisitor = canBindVisitor(jsonObject);
        userInfoData.mobile = findNicknameByName(bindMap, "mobile");
        userInfoData.email = findNicknameByName(bindMap, "email");
        userInfoData.awemeName = findNicknameByNames(bindMap, "aweme", "aweme_v2");
        userInfoData.toutiaoName = findNicknameByNames(bindMap, "toutiao", "toutiao_v2");
        userInfoData.isAwemeNew = isAwemeNew(bindMap);
        userInfoData.isToutiaoNew = isToutiaoNew(bindMap);
        userInfoData.huoshanName = findNicknameByName(bindMap, "live_stream");
        userInfoData.xiguaName = findNicknameByName(bindMap, "video_article");
        userInfoData.taptapName = findNicknameByName(bindMap, "taptap");

        return userInfoData;
    }

    /**
     * Derives the user type from bound platforms: 1 for a null map or no known platform, 2 as soon
     * as a mobile binding is seen, else the type of the last other recognised platform in
     * iteration order (aweme 4, toutiao 3, live_stream 13, video_article 14, taptap 16). Example:
     * toutiao then aweme gives 4; aweme then mobile gives 2.
     */
    public int checkUserType(Map<String, BindPlatformInfo> bindMap) {
        if (null == bindMap) {
            return 1;
        } else {
            int tmpUserType = 1;
            for (Map.Entry<String, BindPlatformInfo> entry : bindMap.entrySet()) {
                if (entry.getValue().mName.equals("mobile")) {
                    tmpUserType = 2;
                    break;
                } else if (entry.getValue().mName.equals("aweme") || entry.getValue().mName.equals("aweme_v2")) {
                    tmpUserType = 4;
                } else if (entry.getValue().mName.equals("toutiao") || entry.getValue().mName.equals("toutiao_v2")) {
                    tmpUserType = 3;
                } else if (entry.getValue().mName.equals("live_stream")) {
                    tmpUserType = 13;
                } else if (entry.getValue().mName.equals("video_article")) {
                    tmpUserType = 14;
                } else if (entry.getValue().mName.equals("taptap")) {
                    tmpUserType = 16;
                }
            }
            // 绑定的平台与当前登录方式不一致时以当前登录方式为准
            if (tmpUserType == 3 || tmpUserType == 14) {
                String loginWay = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay();
                String nowPlatform = UserTypeUtils.getPlatformNameByUserType(tmpUserType);
                if (!nowPlatform.equals(loginWay)) {
                    tmpUserType = UserTypeUtils.getIntLoginWayByStringLoginWay(loginWay);
                }
            }
            return tmpUserType;
        }
    }

    /**
     * 判断是否已经设置过密码
     */
    private boolean hasPassword(JSONObject rawData) {
        // A missing key makes getString throw; the exception is logged and the account is treated
        // as having no password. Only a value that reads as the string "1" counts.
        String hasPwd = null;
        try {
            hasPwd = rawData == null ? null : rawData.getString("has_password");
        } catch (JSONException e) {
            Timber.tag(LOG_TAG).e(e);
        }
        return "1".equals(hasPwd);

    }

    /**
     * 账号是否可以绑定游客
     */
    private boolean canBindVisitor(JSONObject rawData) {
        // A null raw object, a missing key or a value optBoolean cannot coerce all give false.
        return rawData == null ? false : rawData.optBoolean("can_bind_visitor_account", false);
    }

    /**
     * 根据平台名称返回昵称
     */
    private String findNicknameByName(Map<String, BindPlatformInfo> bindMap, String name) {
        // Returns the nickname of the first binding whose mName equals the name exactly, or an
        // empty string for a null map or no match.
        if (null == bindMap) {
            return "";
        } else {
            String nickname = "";
            for (Map.Entry<String, BindPlatformInfo> entry : bindMap.entrySet()) {
                if (entry.getValue().mName.equals(name)) {
                    nickname = entry.getValue().mNickname;
                    break;
                }
            }
            return nickname;
        }
    }

    /**
     * 根据相近平台名称返回昵称
     */
    private String findNicknameByNames(Map<String, BindPlatformInfo> bindMap, String name1, String name2) {
        // Like findNicknameByName, but either of two names matches; the first hit in iteration
        // order decides which binding's nickname is returned.
        if (null == bindMap) {
            return "";
        } else {
            String nickname = "";
            for (Map.Entry<String, BindPlatformInfo> entry : bindMap.entrySet()) {
                if (entry.getValue().mName.equals(name1) || entry.getValue().mName.equals(name2)) {
                    nickname = entry.getValue().mNickname;
                    break;
                }
            }
            return nickname;
        }
    }

    /**
     * 是否是新版抖音授权登录
     */
    private boolean isAwemeNew(Map<String, BindPlatformInfo> bindMap) {
        // Defaults to true when no aweme binding exists; the first aweme-family entry found
        // decides, aweme_v2 giving true and aweme false.
        if (null == bindMap) {
            return true;
        } else {
            boolean isNew = true;
            for (Map.Entry<String, BindPlatformInfo> entry : bindMap.entrySet()) {
                if (entry.getValue().mName.equals("aweme_v2")) {
                    isNew = true;
                    break;
                } else if (entry.getValue().mName.equals("aweme")) {
                    isNew = false;
                    break;
                }
            }
            return isNew;
        }
    }

    /**
     * 是否是新版头条授权登录
     */
    private boolean isToutiaoNew(Map<String, BindPlatformInfo> bindMap) {
        // Same rule for toutiao: true unless the first toutiao-family entry found is the plain
        // toutiao binding.
        if (null == bindMap) {
            return true;
        } else {
            boolean isNew = true;
            for (Map.Entry<String, BindPlatformInfo> entry : bindMap.entrySet()) {
                if (entry.getValue().mName.equals("toutiao_v2")) {
                    isNew = true;
                    break;
                } else if (entry.getValue().mName.equals("toutiao")) {
                    isNew = false;
                    break;
                }
            }
            return isNew;
        }
    }

    /**
     * Delegates to AccountResponseManager; the static ttUserInfo field of this class is not
     * involved.
     */
    public TTUserInfo getTTUserInfo() {
        return AccountResponseManager.getInstance().getTTUserInfo();
    }

    public void setTTUserInfo(TTUserInfo userInfo) {
        AccountResponseManager.getInstance().setTTUserInfo(userInfo);
    }

    /**
     * Returns the last non-loading auto-login response stored by autoLoginResult, or null before
     * any has arrived.
     */
    public UserInfoResponse getUserInfoResponse() {
        return userInfoResponse;
    }

    /**
     * Second step of authorization: logs the passport user into the game-account server with the
     * platform's user type, the current login id and the UI flag, then merges passport fields into
     * the reply and saves it. The observer is attached with observeForever, so it stays attached
     * without any lifecycle owner.
     */
    private void loginWithBoundUser(Activity activity, AccountPlatform accountPlatform, AuthorizeCallback callback, boolean configCheckBind, ProfileResponse profile, UserInfoData userInfoData, String accountType) {
        // Start time for the auth-login success monitor, measured from the server request rather
        // than from the passport authorization.
        long start = System.currentTimeMillis();
        // The loading UI is dismissed through LoginActivity or, for other activities, IProgressDialog.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).dismissLoadingDialog();
            } else if (activity instanceof IProgressDialog) {
                ((IProgressDialog) activity).dismissLoadingDialog();
            }
        }
        // NetworkOnlyBoundResource issues the request built in createCall and exposes its progress
        // as a LiveData of Resource values.
        new NetworkOnlyBoundResource<UserInfoResponse>() {

            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // A new Retrofit instance for the game-account server base URL is built on each
                // login.
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).
                        createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                params.put("user_type", UserTypeUtils.getUserType(accountPlatform));
                // is_check_bind is sent only in the i18n flavor and only when the caller asked for
                // the bind check.
                if (configCheckBind && isI18nFlavor()) {
                    params.put("is_check_bind", 1);// 国内、海外参数不一样
                }
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());

                // The CN flavor calls a separate login endpoint; both calls pass the same
                // parameter map.
                if (isCnFlavor()) {
                    return accountApi.loginCn(true, params);
                } else {
                    return accountApi.login(true, params);
                }
            }
        }.asLiveData().observeForever(new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                // Null emissions are ignored; LOADING and other statuses fall through to the
                // default case without any action.
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:

                        UserInfoResponse response = resource.data;
                        if (response != null) {
                            // Code 0: passport fields from the authorization profile are copied
                            // onto the server record, which is saved and handed to the callback.
                            // Bind status and the success monitor follow only for platforms whose
                            // user type is not 2.
                            if (response.code == 0) {
                                long end = System.currentTimeMillis();
                                UserInfoData userInfoData1 = response.data;
                                copyPassportUserInfo(userInfoData, userInfoData1);
                                AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();
                                accountRepository.saveLoginAccount(userInfoData1);
                                response.data = userInfoData1;
                                Timber.tag(LOG_TAG).d("onLoginSuccess: passport授权登录成功");
                                LoginEventReporter.sendLoginRes(null, null, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), accountType);
                                callback.onSuccess(response);
                                if (2 != UserTypeUtils.getUserType(accountPlatform) && userInfoData1 != null) {
                                    BindStatusStore.bindStatusFlags.multiBindStatus = userInfoData1.multiBindStatus;
                                    LoginMonitor.authLoginSuccessMonitor(userInfoData1.userId, UserTypeUtils.getPlatformNameByUserType(userInfoData1.userType), end - start);
                                }
                            } else {
                                Timber.tag(LOG_TAG).d("onLoginSuccess: passport授权登录失败");
                                LoginEventReporter.sendLoginRes(String.valueOf(response.code), response.message, UserTypeUtils.getPlatformNameByUserType(UserTypeUtils.getUserType(accountPlatform)), accountType);
                                // In i18n, a need-bind-visitor code passes the passport uid as the
                                // third callback argument instead of the code, and the login-fail
                                // event is not sent.
                                if (isI18nFlavor() && AccountErrorUtils.isNeedBindVisitor(response.code) && profile != null && profile.userInfo != null) {// 需要绑定游客
                                    callback.onFailed(response.code, response.message, profile.userInfo.getUserId());// 把passport返回的uid也带出去
                                } else {
                                    LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", response.code, response.message, null, resource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                                    callback.onFailed(response.code, response.message, response.code + "");
                                }
                                // The monitor's errNo separates a need-bind-visitor reply from
                                // other server failures, again only for platforms whose user type
                                // is not 2.
                                if (2 != UserTypeUtils.getUserType(accountPlatform)) {
                                    String errNo = "bsdk_fail";
                                    if (AccountErrorUtils.isNeedBindVisitor(response.code)) {
                                        errNo = "bsdk_check_bind_visitor_success";
                                    }
                                    LoginMonitor.authLoginFailMonitor(response.code, response.code + "", response.message,
                                            UserTypeUtils.getPlatformNameByUserType(UserTypeUtils.getUserType(accountPlatform)), errNo);
                                }
                            }
                        }
                        break;
                    // Network failure: i18n only shows a toast and does not call the callback,
                    // while other flavors call onFailed with -3000 and the network error text.
                    case ERROR:
                        String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_network_error);
                        // The login result event uses the platform name derived from the account
                        // platform, not the login way stored in the config service.
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000), resource.message, UserTypeUtils.getPlatformNameByUserType(UserTypeUtils.getUserType(accountPlatform)), accountType);
                        if (isI18nFlavor()) {
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), errorMessage);
                        } else if (callback != null) {
                            callback.onFailed(-3000, errorMessage, String.valueOf(-3000));
                        }
                        if (resource != null) {
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(com.bytedance.ttgame.module.account.impl.R.string.gsdk_account_network_reason_error), LoginEventReporter.combineExtraMsg(profile.error, profile.errorMsg), resource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                            LoginMonitor.authLoginFailMonitor(-3000, "-3000", resource.message,
                                    UserTypeUtils.getPlatformNameByUserType(UserTypeUtils.getUserType(accountPlatform)), "bsdk_fail");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Returns the sec_platform_uid of the first entry in the connects array whose platform is
     * aweme_v2, or null when the raw data, the array or a match is missing. A parse error on one
     * entry is logged and the scan moves on to the next entry.
     */
    private String getAwemeSecUid(JSONObject rawData) {

        String awemeSecUid = null;
        if (rawData == null || rawData.isNull("connects")) {
            return awemeSecUid;
        }
        Timber.tag(LOG_TAG).d(rawData.toString());
        JSONArray connects = null;
        try {
            connects = rawData.getJSONArray("connects");
        } catch (JSONException e) {
            Timber.tag(LOG_TAG).e(e.getMessage());
        }
        if (connects != null && connects.length() > 0) {
            for (int i = 0; i < connects.length(); i++) {
                try {
                    if (connects.getJSONObject(i).getString("platform").equals("aweme_v2")) {
                        awemeSecUid = connects.getJSONObject(i).getString("sec_platform_uid");
                        break;
                    }
                } catch (Exception e) {
                    Timber.tag(LOG_TAG).e(e.getMessage());
                }
            }
        }
        return awemeSecUid;
    }

    /**
     * Passed as the first argument of rebindResult: 1 after a successful guest bind, while
     * secondaryLoginType 2 marks a failed one; both fields are public and mutable.
     */
    public int primaryLoginType = 1;
    public int secondaryLoginType = 2;
}
