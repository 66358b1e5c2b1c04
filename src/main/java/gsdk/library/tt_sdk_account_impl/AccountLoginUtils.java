/*
 * Runs the login flows for the login screen. These are visitor login through LoginViewModel, a
 * no-UI login request sent to the server at BSDK_SERVER_URL, and third-party authorization.
 * Results reach either an ICallback or LiveData that LoginActivity observes. Every failure path in
 * startToBsdkLogin builds a UserInfoResponse with createErrorResponse and reports it through
 * reportLoginFailure, which sends event and monitor records. extractLogId pulls the x-tt-logid
 * response header so a failure can be matched to server logs. The public create/extract/report
 * methods only delegate to buildErrorResponse, readLogId and sendLoginFailure.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import java.util.HashMap;
import java.util.List;

public class AccountLoginUtils {
    /**
     * Acts only when the activity is a live LoginActivity that already has a view model; any other
     * activity returns silently. The result arrives later through the visitorLoginInfo LiveData.
     */
    public static void visitorLogin(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof LoginActivity) {
            LoginActivity fragmentActivity = (LoginActivity) activity;
            if (fragmentActivity.getLoginViewModel()!=null){
                // Removing earlier observers first stops repeated calls from stacking observers,
                // which would deliver one result to visitorLoginResult several times.
                fragmentActivity.getLoginViewModel().visitorLoginInfo().removeObservers(fragmentActivity);
                fragmentActivity.getLoginViewModel().visitorLoginInfo().observe(fragmentActivity, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                        ((LoginActivity) activity).visitorLoginResult(resource);
                    }
                });
                // false means this is not a logout. startVisitorLogin loads stored visitor
                // accounts before firing its trigger, so the observer above must already be
                // attached.
                fragmentActivity.getLoginViewModel().startVisitorLogin(false);
            }
        }
    }
    /**
     * Sends user_type, login_id and ui_flag to loginI18nNoUi and finishes asynchronously. The
     * listener may be null, in which case outcomes are only reported. copyData is merged into the
     * returned user before it is saved, and status is passed to every failure report.
     */
    public static void startToBsdkLogin(AccountPlatform platform, ICallback<UserInfoResponse> listener, UserInfoData copyData, String status) {
        // Taken before the request so the success monitor records endTime - startTime, the full
        // round trip.
        final long startTime = System.currentTimeMillis();
        // A new Retrofit instance for the base URL is built on every call.
        AccountApi bsdkAccountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_type", AccountIconHelper.getUserType(platform));
        params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
        params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());

        Call<UserInfoResponse> getCall = bsdkAccountApi.loginI18nNoUi(true, params);
        getCall.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, SsResponse<UserInfoResponse> loginResponse) {
                UserInfoResponse result;
                // Covers a missing response or a non-2xx status. The result is code -103001 and
                // errorCode -3000, with the error body's toString, or "fail" when there is no
                // body, as both message and errorMsg.
                if (loginResponse == null || !loginResponse.isSuccessful()) {
                    String ret;
                    if (loginResponse == null || loginResponse.errorBody() == null) {
                        ret = "fail";
                    } else {
                        ret = loginResponse.errorBody().toString();
                    }
                    result = createErrorResponse(-103001, -3000, ret, ret);

                    AccountLoginUtils.reportLoginFailure(result.detailErrorCode,
                            result.detailErrorMsg, status, AccountLoginUtils.extractLogId(loginResponse));

                    if (listener != null) {
                        listener.onFailed(result);
                    }

                    return;
                }
                result = loginResponse.body();
                // A body with code 0 but no data counts as a failure, because the success branch
                // reads fields of data.
                if (result == null || (result.code == 0 && result.data == null)) {
                    result = createErrorResponse(-103001, -3000, "fail", "fail");
                    AccountLoginUtils.reportLoginFailure(result.detailErrorCode,
                            result.detailErrorMsg, status, AccountLoginUtils.extractLogId(loginResponse));
                    if (listener != null) {
                        listener.onFailed(result);
                    }
                    return;
                }
                if (result.code == 0) {
                    final long endTime = System.currentTimeMillis();
                    UserInfoData data = result.data;
                    // 信息补全
                    AuthAccountManager.getInstance().copyPassportUserInfo(copyData, data);

                    AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();
                    accountRepository.saveLoginAccount(data);
                    result.data = data;
                    // The platform name comes from the userType the server returned, not from the
                    // platform argument.
                    AccountEventReporter.sendLoginRes(null, null, AccountIconHelper.getPlatformNameByUserType(data.userType), null);
                    if (data != null) {
                        AccountMonitor2.authLoginSuccessMonitor(data.userId, AccountIconHelper.getPlatformNameByUserType(data.userType), endTime - startTime);
                    }

                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                } else {
                    // A server-reported failure is reported with the raw server code and message,
                    // before any mapping.
                    AccountLoginUtils.reportLoginFailure(result.code, result.message, status,
                            AccountLoginUtils.extractLogId(loginResponse));
                    // User type 2 gets no extra monitor record. For other types, codes where
                    // isNeedBindVisitor holds are tagged "bsdk_check_bind_visitor_success" instead
                    // of "bsdk_fail".
                    if (2 != AccountIconHelper.getUserType(platform)) {
                        String monitorResult = AccountErrorUtils.isNeedBindVisitor(result.code) ?
                                "bsdk_check_bind_visitor_success" : "bsdk_fail";
                        AccountMonitor2.authLoginFailMonitor(result.code, result.code + "", result.message, AccountIconHelper.getPlatformNameByUserType(AccountIconHelper.getUserType(platform)), monitorResult);

                    }
                    if (listener != null) {
                        // The raw server code is copied into errorCode before code is overwritten
                        // with the mapped code. Reversing the two lines would lose the raw value.
                        // This rewrite happens only when a listener exists.
                        result.errorCode = result.code;
                        result.code = ServerErrorCodeMapping.convertServerErrorCode(result.code);
                        result.errorMsg = result.message;

                        listener.onFailed(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                // A transport failure shows the localized network-error string as message and
                // keeps the throwable's message in errorMsg. No log id is passed, because no
                // response exists.
                UserInfoResponse result = createErrorResponse(-103001, -3000,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error),
                        t.getMessage());

                AccountLoginUtils.reportLoginFailure(result.detailErrorCode,
                        result.detailErrorMsg, status, null);

                if (listener != null) {
                    listener.onFailed(result);
                }
            }
        });
    }
    /**
     * Shows loading on a live LoginActivity, then authorizes with the platform mapped from
     * userType, using source "history" and the isAccountLogout flag. Every outcome is posted to
     * LoginViewModel.getLoginLiveData, for the activity's view model to handle.
     */
    public static void thirdAuthLogin(Activity activity, int userType,
                                      boolean isAccountLogout) {
        if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
            ((LoginActivity) activity).showLoading();
        }
        // For user type 15, the platform app must be installed and support authorization.
        // Otherwise the method posts code -105021 with the not-installed message and returns
        // without calling authorize.
        if (userType == 15 && !AuthorizeServiceProvider.provideAuthorizeService().isAppInstalledAndSupportAuthorization(activity, AccountIconHelper.getPlatformByUserType(userType))) {
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.code = -105021;
            userInfoResponse.message = activity.getResources().getString(R.string.gsdk_account_tiktok_not_installed);

            LoginViewModel viewModel = ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class);
            viewModel.getLoginLiveData().setValue(userInfoResponse);
            return;
        }
        // The login-attempt event is sent before authorization starts.
        AccountEventReporter.sendLogin(AccountIconHelper.getPlatformNameByUserType(userType), 1, "", false, "", "history");
        AuthorizeServiceProvider.provideAuthorizeService().authorize(activity, AccountIconHelper.getPlatformByUserType(userType), new LoginPlatform.AuthorizeCallback() {
            @Override
            public void onSuccess(final UserInfoResponse nativeResult) {
                if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }

                LoginViewModel viewModel = ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class);
                viewModel.getLoginLiveData().setValue(nativeResult);

                // Success sets is_auto_login to true; the ttUserId failure handler sets it to
                // false.
                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            @Override
            public void onFailed(int code, String message, String platformUserId) {
                // Delegates to the ttUserId overload with -1, which dismisses loading, posts a
                // result without user data and clears is_auto_login.
                onFailed(code, message, -1L);
                if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onFailed(int code, String message, long ttUserId) {
                if (activity != null && !activity.isFinishing() && activity instanceof LoginActivity) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }

                UserInfoResponse nativeResult = new UserInfoResponse();
                nativeResult.code = code;
                nativeResult.message = message;
                // -1 means no user id. Only a real id is wrapped in a UserInfoData, so observers
                // can read ttUserId from the failed result.
                if (ttUserId!=-1){
                    UserInfoData data = new UserInfoData();
                    data.ttUserId = ttUserId;
                    nativeResult.data = data;
                }
                LoginViewModel viewModel = ViewModelProviders.of((FragmentActivity)activity).get(LoginViewModel.class);
                viewModel.getLoginLiveData().setValue(nativeResult);

                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        }, "history", isAccountLogout);
    }
    /**
     * 构造登录失败的响应
     */
    public static UserInfoResponse createErrorResponse(int errorCode, int detailErrorCode, String detailErrorMsg, String message) {
        return buildErrorResponse(errorCode, detailErrorCode, detailErrorMsg, message);
    }
    /**
     * 从响应头中获取logId
     */
    public static String extractLogId(SsResponse response) {
        return readLogId(response);
    }

    /**
     * 上报登录失败及其LogId
     */
    public static void reportLoginFailure(int detailErrorCode, String detailErrorMsg, String status, String logId) {
        sendLoginFailure(detailErrorCode, detailErrorMsg, status, logId);
    }

    /**
     * Maps the fields as code=errorCode, message=detailErrorMsg, errorCode=detailErrorCode and
     * errorMsg=message. For example, (-103001, -3000, "fail", "fail") gives code -103001,
     * errorCode -3000, and "fail" in both message fields.
     */
    public static UserInfoResponse buildErrorResponse(int errorCode, int detailErrorCode, String detailErrorMsg, String message) {
        UserInfoResponse result = new UserInfoResponse();
        result.code = errorCode;
        result.message = detailErrorMsg;
        result.errorCode = detailErrorCode;
        result.errorMsg = message;
        return result;
    }

    /**
     * Reports one failure three ways: a login-result event with the code as a string, a login-fail
     * event carrying logId and status, and a monitor record tagged "bsdk_fail". The login way
     * comes from config, not from the platform that was tried.
     */
    public static void sendLoginFailure(int detailErrorCode, String detailErrorMsg, String status, String logId) {
        String loginWay = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay();
        AccountEventReporter.sendLoginRes(String.valueOf(detailErrorCode), detailErrorMsg, loginWay, null);
        AccountEventReporter.sendLoginFail(loginWay, "", detailErrorCode,
                detailErrorMsg, null, logId, status);
        AccountMonitor2.authLoginFailMonitor(detailErrorCode, detailErrorCode + "", detailErrorMsg, loginWay, "bsdk_fail");
    }

    /**
     * 读取httpHead中的logId
     */
    public static String readLogId(SsResponse response) {
        // A null response yields a null log id, the same value onFailure passes directly.
        if (response == null) {
            return null;
        }
        String logId = null;
        List<Header> headers = response.headers();
        if (headers != null && headers.size() > 0) {
            // The name match is case-sensitive and the loop never breaks, so if several headers
            // are named x-tt-logid the last one wins.
            for (Header header : headers) {
                if ("x-tt-logid".equals(header.getName())) {
                    logId = header.getValue();
                }
            }
        }
        return logId;
    }
}
