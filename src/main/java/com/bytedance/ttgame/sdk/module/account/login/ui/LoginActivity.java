/*
 * Runs the login screen and picks one flow from the launching intent and a stored preference:
 * connect a third-party account, switch account, a headless login with no UI, auto login with the
 * first stored history account, or the plain login graph. Every flow ends by writing a
 * UserInfoResponse into the LoginViewModel's login LiveData. handleLoginResponse observes it: on
 * success it stores the user, posts a LoginStatusEvent on EventBus and finishes; on failure it
 * opens bind-guest or the activation-code screen, or reports the error. The EventBus registration
 * in onCreate and unregistration in onDestroy span the activity's life. Public static helpers let
 * other classes reach the view model, navigation and result handling.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.activationcode.ui.ActivationCodeActivity;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.BindGuestFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMainFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMoreFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.SwitchAccountFragment;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.channel.activationcode.ui.I18nBaseActivity;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;
import com.google.gson.Gson;

import gsdk.library.tt_sdk_account_impl.AccountPlatform;
import gsdk.library.tt_sdk_account_impl.ThirdAccountConnector;
import gsdk.library.tt_sdk_account_impl.LoginPlatform;
import gsdk.library.tt_sdk_account_impl.VisitorAccountManager;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl;
import gsdk.library.tt_sdk_account_impl.SecondEnterRepositoryImpl;
import gsdk.library.tt_sdk_account_impl.AccountErrorUtils;
import gsdk.library.tt_sdk_account_impl.LoginViewModel;
import gsdk.library.tt_sdk_account_impl.LoginViewModelFactory;
import gsdk.library.tt_sdk_account_impl.DealedViewModel;
import gsdk.library.tt_sdk_account_impl.SecondLoginViewModel;
import gsdk.library.tt_sdk_account_impl.SecondLoginViewModelFactory;
import gsdk.library.tt_sdk_account_impl.SpManager;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.LoginErrorMapper;
import gsdk.library.tt_sdk_account_impl.ErrorLogger;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;
import gsdk.library.tt_sdk_account_impl.AccountMonitor2;
import gsdk.library.tt_sdk_account_impl.AccountLogger;
import gsdk.library.tt_sdk_account_impl.AccountConfig;
import gsdk.library.tt_sdk_account_impl.AuthorizeServiceProvider;
import gsdk.library.tt_sdk_account_impl.AuthAccountManager;
import gsdk.library.tt_sdk_account_impl.UserTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * 登录页，包括自动登录，显示NavigationHost，处理路由分发
 */
public class LoginActivity extends I18nBaseActivity {

    /**
     * Passed as the bind way when the bind-guest screen opens. The authType locals in onCreate and
     * reportWithoutUiLogin are separate variables that shadow it, so they never assign it.
     */
    public static int authType;
    public static final String TAG ="LoginActivity";
    public static boolean ISCNAuthLoginCancel = false;

    public ViewModelProvider.Factory secondLoginFactory;
    /**
     * Created only in startAutoLoginFlow and null before that, so getSecondLoginViewModel returns
     * a usable value only on the auto-login path.
     */
    public SecondLoginViewModel secondLoginViewModel;
    /**
     * Starts empty and is replaced by the list that routeByLoginMode's observer delivers. Index 0
     * is the account the auto-login path signs in with, and its ttUserId and isScLogin are copied
     * onto a successful response.
     */
    public List<UserInfoData> historyAccounts = new ArrayList<>();
    public NavController navController;
    /**
     * Inflated from the not-logged-in graph but not set on navController until a route picks a
     * start destination. navigateTo and routeByLoginMode change its start destination and set it
     * again.
     */
    public NavGraph navGraph;
    /**
     * Scoped to the activity by ViewModelProviders, so it outlives configuration changes and its
     * dealed flag keeps the headless flow from starting twice after the activity is recreated.
     */
    public DealedViewModel visitorViewModel;

    /**
     * Its login LiveData is the one channel every flow writes its final UserInfoResponse into;
     * handleLoginResponse is its observer.
     */
    public LoginViewModel loginViewModel;
    public ViewModelProvider.Factory loginViewModelFactory;

    /**
     * Persists successful logins. The same instance is given to the LoginViewModel factory, so the
     * view model and this activity share one repository.
     */
    public AccountRepositoryImpl loginAccountStore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because a theme set with setTheme has to be in place before
        // the layout is inflated.
        applyDialogTheme();
        setContentView(R.layout.activity_login);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The shared-preference manager, the authorize service and the logger are initialised
        // here, before any login flow below can use them.
        SpManager.initSpManager(getApplicationContext());
        AuthorizeServiceProvider.provideAuthorizeService().init(getApplicationContext());
        AccountLogger.init(getApplicationContext());

        loginAccountStore = new AccountRepositoryImpl();

        loginViewModelFactory = new LoginViewModelFactory(
                loginAccountStore);

        // ViewModelProviders uses the factory only the first time. Later
        // ViewModelProviders.of(this).get(LoginViewModel.class) calls in this class get the same
        // instance without passing the factory.
        this.loginViewModel = ViewModelProviders.of(this, loginViewModelFactory).get(LoginViewModel.class);

        // get nav controller
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        // With no nav host fragment, no flow is started, but the login LiveData observer below is
        // still registered.
        if (host != null) {
            navController = host.getNavController();
            NavInflater navInflater = navController.getNavInflater();
            navGraph = navInflater.inflate(R.navigation.nav_not_login_graph);

            // The branch order decides the flow when several extras are set. For example, an
            // intent with both is_connect_account and is_switch takes the connect path only. Auto
            // login is checked only after all intent-driven modes.
            if (isConnectAccountLogin()) {
                if (getIntent() != null) {
                    // -1 is the default when the intent gives no connect_auth_type.
                    int authType = getIntent().getIntExtra("connect_auth_type", -1);
                    ThirdAccountConnector connector = new ThirdAccountConnector();
                    connector.connectThreeAccount(this, authType);
                }
            } else if (isSwitchAccount()) {
                startSwitchAccount();
            } else if (isWithoutUiMode()) {
                // isWithoutUiMode has already required without_ui_type to differ from -1, so
                // loginType here is a real type.
                int loginType = getIntent().getIntExtra("without_ui_type", -1);
                // isDealed 保证无UI流程只处理一次
                visitorViewModel = ViewModelProviders.of(this).get(DealedViewModel.class);
                // The flag is set right after each branch starts its login, so a recreated
                // activity skips the whole block instead of logging in again.
                if (!visitorViewModel.isDealed()) {
                    // Type 1 runs the visitor login. The login way and the create-visitor choice
                    // are stored in the config service first, because later reports read the login
                    // way back from there.
                    if (loginType == 1) {
                        boolean isCreate = isCreateVisitor();
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(1));
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsCreateVisitor(isCreate);
                        // 监听事件响应
                        loginViewModel.visitorLoginInfo().observe(this, this::visitorLoginResult);
                        loginViewModel.startVisitorLogin(isCreate);
                        visitorViewModel.setDealed(true);
                        Timber.tag(TAG).d("onCreate -> start visitor login, isCreateVisitor:%b", isCreate);
                    } else if (isConnectAccountLogin()) {
                        if (getIntent() != null) {
                            int authType = getIntent().getIntExtra("connect_auth_type", -1);
                            ThirdAccountConnector connector = new ThirdAccountConnector();
                            connector.connectThreeAccount(this, authType);
                            visitorViewModel.setDealed(true);
                        }
                    } else {
                        // Any other type is mapped to an AccountPlatform. A type with no platform
                        // comes back null, and startThirdPartyLogin turns that into a -105999
                        // error result.
                        startThirdPartyLogin(AccountIconHelper.getPlatformByUserType(loginType));
                        visitorViewModel.setDealed(true);
                    }
                }
            }else if (isAutoLoginEnabled()) {
                // Taken only when the stored is_auto_login preference is true. That flag is set
                // after successful logins and cleared after failures in this class.
                startAutoLoginFlow();
            } else {
                routeByLoginMode(LOGIN_MODE_IS_LOGIN);
            }
        }

        // Every flow's result reaches handleLoginResponse through this observer. LiveData keeps
        // its latest value and delivers it once the activity is started, so a value set during the
        // routing above is not lost.
        loginViewModel.getLoginLiveData().observe(this, this::handleLoginResponse);
        // The activation-code screen's result (onActivationCodeResult).
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the is_connect_account extra; with no intent it is false.
     */
    private boolean isConnectAccountLogin() {
        if (getIntent() != null) {
            return getIntent().getBooleanExtra("is_connect_account", false);
        } else {
            return false;
        }
    }

    /**
     * 处理登录结果，成功时通知登录状态并关闭页面
     *
     * @param response
     */
    private void handleLoginResponse(UserInfoResponse response) {
        // The loading dialog is dismissed first, on every path, including a null response.
        dismissLoadingDialog();
        if (response == null) {
            return;
        }
        // Success needs both code 0 and a non-null data object; code 0 with null data takes the
        // failure branch.
        if (response.code == 0 && response.data != null) {
            UserInfoData userInfoData = response.data;
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfoData.userId);
            // Headers are refreshed after the user id is set, so later log events carry the new
            // user.
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
            // The stored UserInfoData is converted into the TTUserInfo kept by the account
            // manager, and the result event reads it back from there.
            AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfoData));
            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
            ttUserInfoResult.data = AuthAccountManager.getInstance().getTTUserInfo();
            ttUserInfoResult.gsdkError = new GSDKError(response.code, response.message);
            // The event type comes from resolveLoginEventType: 6 for headless, 2 for switch
            // account, 1 otherwise.
            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult,resolveLoginEventType());

            EventBus.getDefault().post(loginStatusEvent);
            finish();
        } else {
            // Every failure clears the in-progress flag, whichever branch follows.
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
            // For a code that needs the visitor bound, the bind-guest screen opens only when the
            // response carries data with a ttUserId; without data nothing more happens.
            if (AccountErrorUtils.isNeedBindVisitor(response.code)) {
                if (response.data!=null) {
                    navigateToBindGuest(response.data.ttUserId, authType);
                }
            } else if (ServerErrorCodeMapping.convertServerErrorCode(response.code) == ServerErrorCodeMapping.AccountActiveCodeRegisterLimitError) {
                // The server asks for an activation code: the login goes on on its screen.
                startActivationCode();
            } else {
                // Clears the stored user and refreshes headers so they no longer carry the old
                // user, then drops the account manager's TTUserInfo.
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
                ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                AuthAccountManager.getInstance().setTTUserInfo(null);
                // Headless mode reports the failure as an event and finishes. With UI, only the
                // message is shown and the screen stays open for another try.
                if (isWithoutUiMode()) {
                    handleWithoutUiResult(response);
                } else {
                    AccountLogger.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), response.message);
                }
            }
        }
    }

    /**
     * Opens the activation-code screen with this login's parameters, which it sends again with the
     * code (as strings: the screen reads numbers back as decimals).
     */
    private void startActivationCode() {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        Map<String, String> params = new HashMap<>();
        // The login way is kept as a string in the config service and is converted back to its int
        // user type for the request.
        params.put("user_type", String.valueOf(UserTypeUtils.getIntLoginWayByStringLoginWay(config.getLoginWay())));
        params.put("login_id", config.getLoginId());
        params.put("ui_flag", String.valueOf(config.getUiFlag()));
        // All parameters travel as one JSON string under the "params" extra.
        startActivity(new Intent(this, ActivationCodeActivity.class).putExtra("params", new Gson().toJson(params)));
    }

    /** The activation-code screen's result ends the login: code 0 with its user, else the code's failure. */
    @Subscribe
    public void onActivationCodeResult(SdkUserInfo info) {
        // Copies code, message and user data into a UserInfoResponse, so the activation result
        // follows the same path as any other login result.
        UserInfoResponse response = UserInfoResponse.newUserInfoResponse(info.getCode(), info.getMessage());
        response.data = info.getData();
        if (response.code == 0 && response.data != null) {
            // The account is saved before the value is set, because a successful
            // handleLoginResponse finishes the activity.
            loginAccountStore.saveLoginAccount(response.data);
        }
        loginViewModel.getLoginLiveData().setValue(response);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the authorize service, so a third-party authorization
        // started from this activity can complete.
        AuthorizeServiceProvider.provideAuthorizeService().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public String provideScreenOrientation(){
        // Uses the SDK config's orientation, and an empty string when the config is missing.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        }

        return "";
    }

    @Override
    public Context changeContextLocale(Context baseContext) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(baseContext);
    }

    /**
     * Always false here.
     */
    public boolean isPwdLogin() {
        return false;
    }

    private void applyDialogTheme(){
        // Headless and connect-account launches get a dialog-style theme instead of the normal
        // login screen look.
        if (isWithoutUiMode() || isConnectAccountLogin()) {
            setTheme(R.style.Theme_BackgroundDimDisabledActivityDialogStyle);
        }
    }

    private boolean isAutoLoginEnabled() {
        // Defaults to false when the preference has never been written.
        return SpUtil.getSharedPreferences("is_auto_login", getApplicationContext(), false);
    }

    private boolean isCreateVisitor() {
        return getIntent().getBooleanExtra("is_create_visitor", false);
    }

    private boolean isSwitchAccount() {
        return getIntent().getBooleanExtra("is_switch", false);
    }

    /**
     * Both conditions are needed: the is_without_ui flag and a without_ui_type other than -1.
     */
    private boolean isWithoutUiMode() {
        return getIntent().getBooleanExtra("is_without_ui", false)
                && ( -1 != getIntent().getIntExtra("without_ui_type", -1));
    }

    private void handleWithoutUiResult(UserInfoResponse response) {
        if (response == null) {
            Timber.tag(TAG).d("withoutUIHandler -> status is null");
            return;
        }

        // Reached only from handleLoginResponse's failure branch, so the report below always
        // describes a failed login.
        reportWithoutUiLogin(response);

        TTUserInfoResult userInfoResult = new TTUserInfoResult();
        // For -1007 with data, the result carries only the response's userType and userId; for
        // other codes it carries whatever the account manager holds.
        if (response.code == -1007 && response.data != null) { // 需要返回userType 和 userId
            TTUserInfo ttUserInfo = new TTUserInfo();
            ttUserInfo.setUserType(response.data.userType);
            ttUserInfo.setUserId(response.data.userId);
            userInfoResult.data = ttUserInfo;
        } else {
            userInfoResult.data = AuthAccountManager.getInstance().getTTUserInfo();
        }

        int errorCode;
        int errorSubCode;
        String innerMsg = "";

        // Maps the response code to the error code and sub code. -100001 uses the mapped auth
        // error code, the auth error code as sub code, and a detail string. -3000 becomes -103001
        // with sub code -3000. -105999 passes through as both. Any other code goes through the
        // server error mapping. For example, a visitor network error arrives as -3000 and leaves
        // as error code -103001, sub code -3000.
        if (response.code == -100001) {
            errorCode = LoginErrorMapper.getAuthLoginErrorGCode(response.errorCode);
            errorSubCode = response.errorCode;
            innerMsg = "code=" + response.detailErrorCode + ",message=" + response.detailErrorMsg;
        } else if (response.code == -3000) {
            errorCode = -103001;
            errorSubCode = response.code;
        } else if (response.code == -105999){
            errorCode = response.code;
            errorSubCode = response.code;
        } else {
            errorCode = ServerErrorCodeMapping.convertServerErrorCode(response.code);
            errorSubCode = response.code;
        }

        // The response message fills both message slots; innerMsg stays empty except for -100001.
        userInfoResult.gsdkError = new GSDKError(errorCode, response.message, errorSubCode, response.message, innerMsg);
        int event = resolveLoginEventType();
        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(userInfoResult,event);
        EventBus.getDefault().post(loginStatusEvent);
        finish();
    }

    private void reportWithoutUiLogin(UserInfoResponse response) {
        // Reads the intent again; this local authType is separate from the static field.
        int authType = getIntent().getIntExtra("without_ui_type", -1);

        if (authType == -1) {
            return;
        }
        // 一键登录无UI结果上报
        if (authType == 1) {
            // Only type 1 is reported, as a login event followed by a login-fail event with the
            // response's code and message.
            AccountEventReporter.sendLogin(AccountIconHelper.getPlatformNameByUserType(authType), 0, "", false, "", "home");
            AccountEventReporter.sendLoginFail(AccountIconHelper.getPlatformNameByUserType(authType), "", response.code, response.message,
                    "","", "home");
        }
    }

    /**
     * 自动登录流程 ==》 账号切换页 or 首页
     */
    private void startAutoLoginFlow() {

        // The view model has to exist before routeByLoginMode's auto-login branch calls
        // getSecondLoginViewModel.
        secondLoginFactory = new SecondLoginViewModelFactory(new SecondEnterRepositoryImpl());
        secondLoginViewModel = ViewModelProviders.of(this,
                secondLoginFactory
        ).get(SecondLoginViewModel.class);
        // The dialog stays up until a later navigateTo or dismissLoadingDialog on the result path.
        showLoading();
        routeByLoginMode(LOGIN_MODE_IS_AUTO_LOGIN);

    }

    /**
     * These keys are only compared in the switch inside routeByLoginMode.
     */
    private static final String LOGIN_MODE_IS_AUTO_LOGIN = "is_auto_login";
    private static final String LOGIN_MODE_IS_SWITCH = "is_switch";
    private static final String LOGIN_MODE_IS_LOGIN = "is_login";

    private void startSwitchAccount() {
        ErrorLogger.d(TAG, TAG + " -> start switch account");
        routeByLoginMode(LOGIN_MODE_IS_SWITCH);
    }

    private void startThirdPartyLogin(AccountPlatform accountPlatform) {
        // A null platform becomes a -105999 "user type error" response. handleWithoutUiResult
        // passes that code unchanged as both error code and sub code.
        if (accountPlatform == null) {
            UserInfoResponse response = UserInfoResponse.newUserInfoResponse(-105999, "user type error");
            // Returns the same LoginViewModel built with the factory in onCreate, because the
            // activity's ViewModelStore already holds it.
            ViewModelProviders.of(this).get(LoginViewModel.class).getLoginLiveData().setValue(response);
            return;
        }
        // User type 15 needs its app installed and able to authorize; otherwise the result is
        // -105021 with the not-installed message, and no authorization starts.
        if (AccountIconHelper.getUserType(accountPlatform) == 15 && !AuthorizeServiceProvider.provideAuthorizeService().isAppInstalledAndSupportAuthorization(this, accountPlatform)) {
            UserInfoResponse response = new UserInfoResponse();
            response.code = -105021;
            response.message = this.getApplication().getResources().getString(R.string.gsdk_account_tiktok_not_installed);
            ViewModelProviders.of(this).get(LoginViewModel.class).getLoginLiveData().setValue(response);
            return;
        }


        // The login-start event is sent before authorization begins.
        AccountEventReporter.sendLogin(accountPlatform.getPlatformName(), 0, "", false, "", "home");
        AuthorizeServiceProvider.provideAuthorizeService().authorize(this, accountPlatform, new LoginPlatform.AuthorizeCallback() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                // The result is set first, then the flags: auto login is enabled and the
                // guest-entrance flag is cleared, unlike a visitor success, which sets it.
                ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class).getLoginLiveData().setValue(response);
                SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                SpUtil.setSharedPreferences("is_guest_entrance", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }

            @Override
            public void onFailed(int code, String message, String originCodes) {
                UserInfoResponse response = new UserInfoResponse();
                response.code = code;
                response.message = message;
                // Integer.MIN_VALUE from the split means no original codes were parsed, so the
                // error and detail fields keep their defaults.
                LoginErrorMapper.OriginErrorCodes errorCodes = LoginErrorMapper.splitOriginErrorCodes(originCodes);
                if (errorCodes.getError() != Integer.MIN_VALUE) {
                    response.errorCode = errorCodes.getError();
                    response.errorMsg = errorCodes.getErrorMsg();
                    response.detailErrorCode = errorCodes.getDetailErrorCode();
                    response.detailErrorMsg = errorCodes.getDetailErrorMsg();
                }

                ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class).getLoginLiveData().setValue(response);
                // A failed authorization turns auto login off for the next launch.
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        }, null);
    }

    private void routeByLoginMode(String loginMode) {

        // The history comes from the database as LiveData, so routing waits until the first list
        // is delivered.
        LiveData<List<UserInfoData>> historyLiveData = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().getHistoryAccount();
        historyLiveData.observe(this, new Observer<List<UserInfoData>>() {
            @Override
            public void onChanged(@Nullable List<UserInfoData> userInfos) {
                // Account status "1" is sent when a user with a non-zero id is already held, "2"
                // otherwise, along with the history count as a string, "0" for a null list.
                if (AuthAccountManager.getInstance().getTTUserInfo() != null && AuthAccountManager.getInstance().getTTUserInfo().getUserId() != 0) {
                    AccountEventReporter.sendAccountStatus("1", userInfos != null ? String.valueOf(userInfos.size()) : "0");
                } else {
                    AccountEventReporter.sendAccountStatus("2", userInfos != null ? String.valueOf(userInfos.size()) : "0");
                }
                historyAccounts = userInfos;
                // The observer removes itself after the first delivery, so later database writes
                // such as saveLoginAccount do not route the screen again.
                historyLiveData.removeObserver(this);
                // Any mode with null or empty history goes straight to the main login destination.
                if (historyAccounts != null && historyAccounts.size() > 0) {

                    switch (loginMode) {
                        case LOGIN_MODE_IS_AUTO_LOGIN:
                            // Login type "auto" and the login way are stored before sendLogin,
                            // which reads the login way back from the config service.
                            UserInfoData userInfoData = historyAccounts.get(0);
                            if (userInfoData != null) {
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("auto");
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(userInfoData.userType));
                                AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 1, "", false, "", "auto");
                                // The result observer is attached before startSecondLogin, and
                                // each emitted Resource goes to handleAutoLoginResult with the
                                // same history entry.
                                getSecondLoginViewModel(LoginActivity.this).secondLoginResult().observe(LoginActivity.this, userInfoDataResource -> {
                                    handleAutoLoginResult(userInfoData, userInfoDataResource);
                                });
                                getSecondLoginViewModel(LoginActivity.this).startSecondLogin(userInfoData);
                            } else {
                                // With a null first entry, the in-progress flag is cleared and no
                                // second login starts.
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setIsLogining(false);
                            }
                            break;
                        case LOGIN_MODE_IS_SWITCH:
                            ErrorLogger.d(TAG, "obserHistoryAccount -> jump to switch panel, size: %s", historyAccounts.size());
                            navigateTo(R.id.switch_account);
                            break;
                        // Sets the graph directly instead of through navigateTo, so no loading
                        // dialog is dismissed here. With history present, the plain login opens on
                        // the switch-account panel.
                        case LOGIN_MODE_IS_LOGIN:
                            if (userInfos == null || userInfos.isEmpty()) {
                                navGraph.setStartDestination(R.id.main);
                                navController.setGraph(navGraph);
                            } else {
                                navGraph.setStartDestination(R.id.switch_account);
                                navController.setGraph(navGraph);
                            }
                            break;
                    }
                } else { //history accounts cache is null or empty
                    navigateTo(R.id.main);
                }
            }

        });
    }

    /**
     * 处理自动登录结果
     *
     * @param userInfoData
     * @param status
     */
    private void handleAutoLoginResult(UserInfoData userInfoData, Resource<UserInfoResponse> status) {
        // Taken when each result arrives, so the duration reported on success covers only this
        // handler, not the network request.
        long startDate = System.currentTimeMillis();
        if (status == null) {
            return;
        }
        // Every state except LOADING copies status.data into the login LiveData. On ERROR that
        // data may be null, and handleLoginResponse then only dismisses the loading dialog.
        if (Resource.Status.LOADING != status.status) {
            ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class).getLoginLiveData().setValue(status.data);
        }
        switch (status.status) {
            case SUCCESS:
                UserInfoResponse response = status.data;
                if (response != null ) {
                    // On success, the history entry's ttUserId and isScLogin are copied onto the
                    // response data before it is saved, and auto login stays enabled.
                    if (response.isSuccess()) {
                        dismissLoadingDialog();
                        long endDate = System.currentTimeMillis();
                        if (historyAccounts.get(0) != null) {
                            response.data.ttUserId = historyAccounts.get(0).ttUserId;
                            response.data.isScLogin = historyAccounts.get(0).isScLogin;
                        }
                        (new AccountRepositoryImpl()).saveLoginAccount(response.data);
                        SpUtil.setSharedPreferences("is_auto_login", true, getApplicationContext());
                        if (response != null && response.data != null){
                            UserInfoData userInfo = response.data;
                            // The account's multi-bind status is copied into the shared account
                            // config for later use.
                            AccountConfig.bindStatusFlags.multiBindStatus = userInfo.multiBindStatus;
                            AccountEventReporter.sendLoginRes(null, null, AccountIconHelper.getPlatformNameByUserType(userInfo.userType), "auto");
                            AccountMonitor2.autoLoginSuccessMonitor(response.data.userId,
                                    AccountIconHelper.getPlatformNameByUserType(response.data.userType),(endDate - startDate));
                        }
                    } else {
                        // On failure, auto login is turned off and navigation waits for the secure
                        // service's emulator-judgment delay.
                        SpUtil.setSharedPreferences("is_auto_login", false, getApplicationContext());

                        long emulatorJudgeTime = ModuleManager.INSTANCE.getService(ISecureService.class).emulatorJudgmentWaitTime();

                        // new Handler() binds to the current thread's looper, here the main
                        // thread, so the delayed navigation runs on the UI thread.
                        new Handler().postDelayed(() -> {
                            navigateToFallbackDestination();
                        }, emulatorJudgeTime);

                        // The failure is reported with the history entry's user type and id when
                        // it exists, and with an empty platform and id -1 when it does not.
                        if (userInfoData != null) {
                            AccountEventReporter.sendLoginRes(String.valueOf(response.code), response.message, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "auto");
                            AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", response.code, response.message, null, status.logId, "auto");

                            AccountMonitor2.autoLoginFailMonitor(response.code, response.message, userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "bsdk_fail");
                        } else {
                            AccountEventReporter.sendLoginRes(String.valueOf(response.code), response.message, "", "auto");
                            AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", response.code, response.message, null, status.logId, "auto");
                            AccountMonitor2.autoLoginFailMonitor(response.code, response.message, -1, "", "bsdk_fail");
                        }
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            case ERROR:
                // A transport error always ends on the switch-account panel, after the same
                // emulator-judgment delay.
                long emulatorJudgeTime = ModuleManager.INSTANCE.getService(ISecureService.class).emulatorJudgmentWaitTime();
                new Handler().postDelayed(() -> {
                    navigateToSwitchAccount();
                }, emulatorJudgeTime);

                // A certificate date error in the message also shows its own toast.
                if (CertDateInvalidUtlis.isCertDateInvalid(status.message)) {
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                }
                // Error reports always use -3000 as the code. When the error carries data, its
                // message and original code go into the extra message; otherwise the status
                // message and -3000 do.
                if (userInfoData != null) {
                    if (status.data != null) {
                        AccountEventReporter.sendLoginRes(String.valueOf(-3000), status.data.message, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "auto");
                        AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, status.data.message, AccountEventReporter.combineExtraMsg(status.data.code, status.data.message), status.logId, "auto");
                        AccountMonitor2.autoLoginFailMonitor(-3000, status.data.message, userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "bsdk_fail");
                    } else {
                        AccountEventReporter.sendLoginRes(String.valueOf(-3000), status.message, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "auto");
                        AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, status.message, AccountEventReporter.combineExtraMsg(-3000, status.message), status.logId, "auto");
                        AccountMonitor2.autoLoginFailMonitor(-3000, status.message, userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "bsdk_fail");
                    }
                } else {
                    if (status.data != null) {
                        AccountEventReporter.sendLoginRes(String.valueOf(-3000), status.data.message, "", "auto");
                        AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, status.data.message, AccountEventReporter.combineExtraMsg(status.data.code, status.data.message), status.logId, "auto");
                        AccountMonitor2.autoLoginFailMonitor(-3000, status.data.message, -1, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "bsdk_fail");
                    } else {
                        AccountEventReporter.sendLoginRes(String.valueOf(-3000), status.message, "", "auto");
                        AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, status.message, AccountEventReporter.combineExtraMsg(-3000, status.message), status.logId, "auto");
                        AccountMonitor2.autoLoginFailMonitor(-3000, status.message, -1, AccountIconHelper.getPlatformNameByUserType(userInfoData.userType), "bsdk_fail");
                    }
                }
                break;
        }

    }

    private void navigateToFallbackDestination() {
        dismissLoadingDialog();
        // Switch-account when any history exists, the main login destination otherwise.
        if (historyAccounts.size() > 0) {
            navigateTo(R.id.switch_account);
        } else {
            navigateTo(R.id.main);
        }
    }

    private void navigateToSwitchAccount() {
        dismissLoadingDialog();
        navigateTo(R.id.switch_account);
    }

    /**
     * Setting the graph again with a new start destination shows that destination in place of the
     * current one, then the loading dialog is dismissed.
     */
    private void navigateTo(int id) {
        navGraph.setStartDestination(id);
        navController.setGraph(navGraph);
        dismissLoadingDialog();
    }

    /**
     * Public so onCreate can pass it as a method reference to observe the visitor login LiveData.
     */
    public void visitorLoginResult(Resource<UserInfoResponse> status) {
        long startDate = System.currentTimeMillis();
        if (status == null) {
            return;
        }

        UserInfoResponse response = status.data;

        switch (status.status) {
            case SUCCESS:
                if (response != null && response.isSuccess()) {
                    long endDate = System.currentTimeMillis();
                    UserInfoData userInfoData = response.data;
                    Timber.tag(TAG).d("visitorLoginResult -> success, isCreateVisitor:%b, userInfoData:%s", isCreateVisitor(), userInfoData);
                    // When a new visitor is created, the old visitor is deleted first and the new
                    // account is saved in the callback, whatever the deletion result. Otherwise
                    // the account is saved at once.
                    if (isCreateVisitor()) {
                        VisitorAccountManager.deleteOldVisitor(new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean success) {
                                loginAccountStore.saveLoginAccount(userInfoData);
                                return null;
                            }
                        });

                    } else {
                        loginAccountStore.saveLoginAccount(userInfoData);
                    }
                    VisitorAccountManager.setLastLoginVisitorClientUUID(userInfoData);

                    // Both preferences are written with this activity as context: auto login on,
                    // and guest entrance on, so the next launch knows a visitor logged in.
                    SpUtil.setSharedPreferences("is_auto_login", true, this);
                    if (userInfoData != null) {
                        AccountConfig.bindStatusFlags.multiBindStatus = userInfoData.multiBindStatus;
                        AccountEventReporter.sendLogin(
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                0,
                                "",
                                false,
                                "",
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    }
                    SpUtil.setSharedPreferences("is_guest_entrance", true, this);

                    if (userInfoData != null) {
                        AccountMonitor2.visitorLoginSuccessMonitor(userInfoData.userId, (endDate - startDate));
                    }
                } else {
                    // An unsuccessful SUCCESS state turns auto login off and is monitored only
                    // when a response exists.
                    SpUtil.setSharedPreferences("is_auto_login", false, this);
                    if (response != null) {
                        AccountMonitor2.visitorLoginFailMonitor(response.code, response.message, "login_error");
                        Timber.tag(TAG).d("visitorLoginResult -> fail, code:%d, message:%s", response.code, response.message);
                    }

                }
                break;
            // The network toast is shown only with UI. The activity finishes right away, and the
            // code below still forwards a result.
            case ERROR:
                Timber.tag(TAG).d("visitorLoginResult -> error, message:%s", status.message);
                if (!isWithoutUiMode()) {
                    AccountErrorUtils.showNetworkErrorToast();
                }
                SpUtil.setSharedPreferences("is_auto_login", false, this);
                finish();

                AccountMonitor2.visitorLoginFailMonitor(-3000, status.message, "login_error");
                break;
        }

        // Any final state is forwarded. A missing response is replaced by a -3000 response with
        // the status message, which handleWithoutUiResult later maps to -103001 in headless mode.
        if (Resource.Status.LOADING != status.status) {
            if (response == null) {
                response = new UserInfoResponse();
                response.code = -3000;
                response.message = status.message;
                response.errorCode = -3000;
                response.errorMsg = response.message;
            }
            ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class).getLoginLiveData().setValue(response);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to pair with the registration in onCreate, then lets the
        // authorize service release its state.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AuthorizeServiceProvider.provideAuthorizeService().onDestroy();

    }

    /**
     * Headless mode takes priority over switch account, even when the intent sets both flags.
     */
    private int resolveLoginEventType() {
        if (isWithoutUiMode()) {
            return 6;
        }
        return isSwitchAccount() ? 2 : 1;
    }

    /**
     * Opens bind-guest with the tt_user_id and bind_way arguments. Any exception, such as a
     * missing nav controller, is printed and the screen stays where it is.
     */
    private void navigateToBindGuest(long ttUserId, int authType) {
        try {
            NavController controller = Navigation.findNavController(findViewById(R.id.my_nav_host_fragment));
            Bundle bundle = new Bundle();
            bundle.putLong("tt_user_id", ttUserId);
            bundle.putInt("bind_way", authType);
            controller.navigate(R.id.bind_guest, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginViewModel getLoginViewModel() {
        return loginViewModel;
    }

    @Override
    public void onBackPressed() {
        // The first child fragment of the nav host is treated as the visible screen and decides
        // the close-report label.
        NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        List<Fragment> fragmentList =
                fragment
                        .getChildFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            Fragment currentFragment = fragmentList.get(0);
            if (currentFragment instanceof LoginMainFragment) {
                AccountEventReporter.sendLoginShowClose("android_system_back", "home");
            } else if (currentFragment instanceof LoginMoreFragment) {
                AccountEventReporter.sendLoginShowClose("android_system_back", "more_options");
            } else if (currentFragment instanceof SwitchAccountFragment) {
                AccountEventReporter.sendLoginShowClose("android_system_back", "history");
            } else if (currentFragment instanceof BindGuestFragment) {
                // Leaving bind-guest is reported as a -100021 login failure with the cancel
                // message, and -2 is the code combined into the extra message.
                String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_third_login_cancel);
                AccountEventReporter.sendLoginFail(
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                        String.valueOf(-100021),
                        -100021,
                        message,
                        AccountEventReporter.combineExtraMsg(-2, message),
                        null,
                        "home");
            }
        }
        // The report is sent first, then normal back handling pops the stack or closes the
        // activity.
        super.onBackPressed();
    }

    /**
     * Static accessors let other classes reach this activity's state; the second-login view model
     * is null until startAutoLoginFlow has run.
     */
    public static SecondLoginViewModel getSecondLoginViewModel(LoginActivity loginActivity) {
        return loginActivity.secondLoginViewModel;
    }

    public static void navigateTo(LoginActivity loginActivity, int destination) {
        loginActivity.navigateTo(destination);
    }

    /**
     * Sends a second-login result from outside this class through the same handling as auto login.
     */
    public static void handleSecondLoginResult(LoginActivity loginActivity, UserInfoData userInfoData, Resource<UserInfoResponse> resource) {
        loginActivity.handleAutoLoginResult(userInfoData, resource);
    }

    public static AccountRepositoryImpl getLoginAccountStore(LoginActivity activity) {
        return activity.loginAccountStore;
    }
}
