/*
 * Runs the flows that bind, unbind and force-rebind third-party logins on the most recent local
 * account, either through a navigation graph (UI mode) or driven entirely by intent extras (no-UI
 * mode). onCreate loads the account history, takes its first entry as the current account, and
 * then either navigates to the bind graph or calls authBindWithoutUI, forceRebindWithoutUI or
 * unBindWithoutUI. Each flow ends by setting a response on one of three LiveData held by
 * AccountBindViewModel: bind, unbind or force-rebind. The observers registered in onCreate turn
 * that response into a LoginStatusEvent on EventBus and, in most cases, finish the activity.
 * mCurrentUserInfoData is read by canBindMore and findBackCurrentPassportUid. The static
 * pendingUserInfoData carries the account from bindFailProcess or unbindCurrentProcess into
 * handleSwitchAccount.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.channel.activationcode.ui.I18nBaseActivity;

import gsdk.library.tt_sdk_account_impl.AccountConfig;
import gsdk.library.tt_sdk_account_impl.AccountErrorUtils;
import gsdk.library.tt_sdk_account_impl.AccountEventReporter;
import gsdk.library.tt_sdk_account_impl.AccountIconHelper;
import gsdk.library.tt_sdk_account_impl.AccountKeys;
import gsdk.library.tt_sdk_account_impl.AccountLogger;
import gsdk.library.tt_sdk_account_impl.AccountMonitor2;
import gsdk.library.tt_sdk_account_impl.AccountBindViewModel;
import gsdk.library.tt_sdk_account_impl.AccountRepositoryImpl;
import gsdk.library.tt_sdk_account_impl.AuthAccountManager;
import gsdk.library.tt_sdk_account_impl.AuthorizeCallbacks;
import gsdk.library.tt_sdk_account_impl.AuthorizeServiceProvider;
import gsdk.library.tt_sdk_account_impl.EmailLoginManager;
import gsdk.library.tt_sdk_account_impl.LatestLoginInfoManager;
import gsdk.library.tt_sdk_account_impl.LoginErrorMapper;
import gsdk.library.tt_sdk_account_impl.SwitchAccountHelper;
import gsdk.library.tt_sdk_account_impl.VisitorAccountManager;
import gsdk.library.wrapper_account.AccountApi;
import gsdk.library.wrapper_account.ApiCallback2;
import gsdk.library.wrapper_account.AccountApiFactory;
import gsdk.library.wrapper_account.AccountService;
import gsdk.library.wrapper_account.ServiceRegistry;
import gsdk.library.wrapper_account.SessionKeyResponse;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Extends I18nBaseActivity and overrides provideScreenOrientation and changeContextLocale, which
 * take the orientation and the locale context from the main internal service.
 */
public class AccountManagementActivity extends I18nBaseActivity {
    public static final String TAG = "AccountManagementActivity";
    /**
     * isPlainAccount treats an account whose userType equals this value as not plain, even when
     * every one of its connections has user_type 1.
     */
    public static final int DEFAULT_CODE = 99;
    /**
     * handleSwitchAccount compares the switch response message against this value, ignoring case,
     * to decide whether to save the pending account or delete it.
     */
    public static final String SUCCESS = "success";

    /**
     * Static and replaced with a new instance on every call to bindFailProcess or
     * unbindCurrentProcess, just before that call's logout request.
     */
    public static AccountApi accountApi;
    /**
     * Assigned in onCreate. It is the same instance that
     * ViewModelProviders.of(this).get(AccountBindViewModel.class) returns elsewhere in this
     * activity, so values set through either path reach the same observers.
     */
    public AccountBindViewModel accountViewModel;
    /**
     * Static slot written just before SwitchAccountHelper.startSwithAccount and read in
     * handleSwitchAccount when the switch result arrives. A second switch started before the first
     * one returns overwrites it.
     */
    public static UserInfoData pendingUserInfoData;
    public static UserInfoData cachedUserInfoData;
    /**
     * Set to the first history entry in onCreate. It is replaced after a bind, a force-rebind, an
     * unbind of a non-current connection or a successful account switch, and cleared when a switch
     * fails. canBindMore counts its connections.
     */
    public UserInfoData mCurrentUserInfoData = null;

    /**
     * Sets up a fullscreen layout and initialises the logger and the authorization service, then
     * registers four observers. LiveData delivers only once the activity is at least started, so
     * the history callback runs after onCreate returns and accountViewModel is already assigned
     * when that callback needs it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AccountLogger.init(getApplicationContext());
        // The same authorization service receives onActivityResult and onDestroy below, so it must
        // be initialised before any authorize call made from the history callback.
        AuthorizeServiceProvider.provideAuthorizeService().init(getApplicationContext());
        UserInfoDao userInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
        final LiveData<List<UserInfoData>> userInfoDataLiveData = userInfoDao.getHistoryAccount();
        // Decides which flow to run once the stored account history is available.
        userInfoDataLiveData.observe(this, new Observer<List<UserInfoData>>() {
            @Override
            public void onChanged(@Nullable List<UserInfoData> userInfoData) {
                // A null or empty history means no account is logged in. No-UI mode reports
                // -109800 through postResponse, which the observers pass through unchanged; UI
                // mode simply finishes.
                if (userInfoData != null && !userInfoData.isEmpty()) {
                    // The first history entry is treated as the current account for every later
                    // step.
                    UserInfoData currentUserInfo = userInfoData.get(0);
                    mCurrentUserInfoData = currentUserInfo;
                    // Removing the observer makes this decision run once. Later emissions of the
                    // history LiveData, such as those following saveLoginAccount writes, would
                    // otherwise start the flow again.
                    userInfoDataLiveData.removeObserver(this);
                    // An account enters this branch when userType is not 1, it is not bound, and
                    // isPlainAccount holds. Example: userType 2, isBound false and empty
                    // connect_infos gives isPlainAccount true, so this branch is taken.
                    if (currentUserInfo.userType != 1 && !currentUserInfo.isBound && isPlainAccount(currentUserInfo)) {
                        // No-UI mode reports -1005 on the bind LiveData. In the bind observer
                        // -1005 is not one of the special cases, so it goes through
                        // ServerErrorCodeMapping before the event is posted.
                        if (isWithoutUi()) {
                            UserInfoResponse userInfoResponse = new UserInfoResponse();
                            userInfoResponse.code = -1005;
                            userInfoResponse.message = getString(R.string.gsdk_account_account_cannot_bind);
                            AccountBindViewModel accountBindViewModel = ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class);
                            MutableLiveData<UserInfoResponse> liveData = (MutableLiveData<UserInfoResponse>) accountBindViewModel.getBindLiveData();
                            liveData.setValue(userInfoResponse);
                        } else {
                            // With multiBindStatus set, UI mode opens the bind graph anyway.
                            // Otherwise it shows the cannot-bind toast and closes.
                            if (AccountConfig.BindStatusFlags.multiBindStatus) {
                                navigateToBindGraph(currentUserInfo);
                            } else {
                                AccountLogger.init(AccountManagementActivity.this.getApplicationContext());
                                AccountLogger.showToast(AccountManagementActivity.this.getApplicationContext(), getString(R.string.gsdk_account_account_cannot_bind));
                                AccountManagementActivity.this.finish();
                            }
                        }
                    } else if (isWithoutUi()) {
                        if (getIntent().getBooleanExtra("is_in_bind_process", false)) {
                            // A missing without_ui_type defaults to bind type 1.
                            authBindWithoutUI(currentUserInfo, getIntent().getIntExtra("without_ui_type", 1));
                        } else if (getIntent().getBooleanExtra("is_in_rebind_process", false)) {
                            // Both extras default to -1. forceRebindWithoutUI cancels only when
                            // the rebind flag is 0, so any other value, the default included, goes
                            // on to the server request.
                            int type = getIntent().getIntExtra("without_ui_force_rebind_type", -1);
                            int isRebind = getIntent().getIntExtra("without_ui_force_rebind", -1);
                            forceRebindWithoutUI(currentUserInfo, type, isRebind);
                        } else {
                            // A missing unbind type arrives as -1, and unBindWithoutUI returns at
                            // once on that value without setting any LiveData.
                            unBindWithoutUI(currentUserInfo, getIntent().getIntExtra("without_ui_unbind_type", -1));
                        }
                    } else {
                        // UI mode for accounts that did not match the plain, unbound case above.
                        navigateToBindGraph(currentUserInfo);
                    }
                } else {
                    if (isWithoutUi()) {
                        postResponse(-109800, "user not login");
                    } else {
                        AccountManagementActivity.this.finish();
                    }
                }
            }
        });
        // Bind, unbind and force-rebind results arrive through the three LiveData observed below.
        // Each observer builds a TTUserInfoResult and posts a LoginStatusEvent.
        accountViewModel = ViewModelProviders.of(this).get(AccountBindViewModel.class);
        accountViewModel.getBindLiveData().observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse userInfoResponse) {
                // The loading dialog is dismissed before the null check, so even a null value
                // closes it.
                dismissLoadingDialog();
                if (userInfoResponse == null) {
                    return;
                }
                // Success needs both code 0 and non-null data. The SDK user id and the app-log
                // headers are updated, the adapted user info is stored in AuthAccountManager, and
                // the event is posted with getLoginType (7 without UI, 3 with UI) before
                // finishing.
                if (userInfoResponse.code == 0 && userInfoResponse.data != null) {
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfoResponse.data.userId);
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                    AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfoResponse.data));
                    TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                    ttUserInfoResult.data = AuthAccountManager.getInstance().getTTUserInfo();
                    ttUserInfoResult.gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                    LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, getLoginType());
                    EventBus.getDefault().post(event);
                    AccountManagementActivity.this.finish();
                } else {
                    // No-UI failures are translated into SDK error codes before the event is
                    // posted. UI-mode failures only show a toast and leave the activity open.
                    if (isWithoutUi()) {
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        String detailCode = "";
                        String detailMessage = "";
                        int code = userInfoResponse.code;
                        // Example mapping: -3000 becomes -103001; -109800 stays as it is; -1014
                        // becomes -101006; any other code, such as -1005 from the cannot-bind
                        // path, is converted by ServerErrorCodeMapping.
                        if (userInfoResponse.code == -3000) {
                            code = -103001;
                        } else if (userInfoResponse.code == -100001) {
                            detailCode = "code=" + userInfoResponse.detailErrorCode;
                            detailMessage = ",messsage=" + userInfoResponse.detailErrorMsg;
                            code = LoginErrorMapper.getAuthLoginErrorGCode(userInfoResponse.errorCode);
                            // This overwrite comes after the mapping call, which has already read
                            // errorCode. From here on the raw code passed to GSDKError is
                            // errorCode rather than -100001.
                            userInfoResponse.code = userInfoResponse.errorCode;
                        } else if (userInfoResponse.code == -109800) {
                            // the code is passed through unchanged
                        } else if (code == -1014) {
                            code = -101006;
                        } else {
                            code = ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code);
                        }

                        // Arguments are the mapped code, the message, the raw code, the message
                        // again, and the detail text. The detail text is empty unless the -100001
                        // branch ran.
                        ttUserInfoResult.gsdkError = new GSDKError(
                                code,
                                userInfoResponse.message,
                                userInfoResponse.code,
                                userInfoResponse.message,
                                detailCode + detailMessage);
                        // Failure events still carry a TTUserInfo. It holds conflictUserId only
                        // when the response has data, and is otherwise empty.
                        TTUserInfo ttUserInfo = new TTUserInfo();
                        if (userInfoResponse.data != null) {
                            ttUserInfo.setConflictUserId(userInfoResponse.data.conflictUserId);
                        }
                        ttUserInfoResult.data = ttUserInfo;

                        LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, getLoginType());
                        EventBus.getDefault().post(event);
                        AccountManagementActivity.this.finish();
                    } else {
                        // The toast uses the app context from the main internal service rather
                        // than this activity.
                        AccountLogger.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResponse.message);
                    }
                }
            }
        });

        // Same success handling as the bind observer, but the event type is fixed at 10 in both
        // modes. Failures map only -3000 and -109800 specially, and UI-mode failures do nothing
        // here.
        accountViewModel.getUnBindLiveData().observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse userInfoResponse) {
                if (userInfoResponse == null) {
                    return;
                }
                if (userInfoResponse.code == 0 && userInfoResponse.data != null) {
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfoResponse.data.userId);
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                    AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfoResponse.data));
                    TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                    ttUserInfoResult.data = AuthAccountManager.getInstance().getTTUserInfo();
                    ttUserInfoResult.gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                    // Unlike the bind observer, the login type does not depend on isWithoutUi.
                    LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, 10);
                    EventBus.getDefault().post(event);
                    AccountManagementActivity.this.finish();
                } else {
                    if (isWithoutUi()) {
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        int code = userInfoResponse.code;
                        if (userInfoResponse.code == -3000) {
                            code = -103001;
                        } else if (userInfoResponse.code == -109800) {
                            // the code is passed through unchanged
                        } else {
                            code = ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code);
                        }

                        ttUserInfoResult.gsdkError = new GSDKError(
                                code,
                                userInfoResponse.message,
                                userInfoResponse.code,
                                userInfoResponse.message
                        );
                        LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, 10);
                        EventBus.getDefault().post(event);
                        AccountManagementActivity.this.finish();
                    }
                }
            }
        });
        // Mirrors the unbind observer with a fixed event type of 11. Both success and failure
        // finish the activity only in no-UI mode, except that success always finishes.
        accountViewModel.getForceRebindLiveData().observe(this, new Observer<UserInfoResponse>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse userInfoResponse) {
                if (userInfoResponse == null) {
                    return;
                }
                // forceRebindWithoutUI's cancel path also lands here, because it sets code 0 with
                // the original account as data. That posts a type-11 event carrying the unchanged
                // account.
                if (userInfoResponse.code == 0 && userInfoResponse.data != null) {
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfoResponse.data.userId);
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                    AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfoResponse.data));
                    TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                    ttUserInfoResult.data = AuthAccountManager.getInstance().getTTUserInfo();
                    ttUserInfoResult.gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                    LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, 11);
                    EventBus.getDefault().post(event);
                    AccountManagementActivity.this.finish();
                } else {
                    if (isWithoutUi()) {
                        TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                        int code = userInfoResponse.code;
                        if (userInfoResponse.code == -3000) {
                            code = -103001;
                        } else if (userInfoResponse.code == -109800) {
                            // the code is passed through unchanged
                        } else {
                            code = ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code);
                        }
                        ttUserInfoResult.gsdkError = new GSDKError(
                                code,
                                userInfoResponse.message,
                                userInfoResponse.code,
                                userInfoResponse.message
                        );
                        LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, 11);
                        EventBus.getDefault().post(event);
                        AccountManagementActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Routes a locally built error to whichever LiveData belongs to the flow selected by the
     * intent flags, using the same order as onCreate, so that flow's observer reports it. Example:
     * neither flag set sends -109800 to the unbind observer.
     */
    private void postResponse(int code, String message) {
        UserInfoResponse userInfoResponse = UserInfoResponse.newUserInfoResponse(code, message);
        if (getIntent().getBooleanExtra("is_in_bind_process", false)) {
            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                    .getBindLiveData()
                    .setValue(userInfoResponse);
        } else if (getIntent().getBooleanExtra("is_in_rebind_process", false)) {
            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                    .getForceRebindLiveData()
                    .setValue(userInfoResponse);
        } else {
            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                    .getUnBindLiveData()
                    .setValue(userInfoResponse);
        }
    }

    /**
     * Passes the current account as a serializable argument under AccountKeys.CURRENT_ACCOUNT.
     * Nothing happens if the layout has no nav host fragment, and the activity then stays open
     * with no graph.
     */
    private void navigateToBindGraph(UserInfoData currentUserInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AccountKeys.CURRENT_ACCOUNT, currentUserInfo);
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.account_nav_host_fragment);
        if (navHostFragment != null) {
            NavController navController = navHostFragment.getNavController();
            NavInflater inflater = navController.getNavInflater();
            NavGraph navGraph = inflater.inflate(R.navigation.nav_bind_graph);
            // The start destination is set on the inflated graph before setGraph, so the arguments
            // bundle is delivered to the account management destination.
            navGraph.setStartDestination(R.id.account_management);
            navController.setGraph(navGraph, bundle);
        }
    }

    /**
     * No-UI mode is opt-in: a missing extra means UI mode.
     */
    private boolean isWithoutUi() {
        return getIntent().getBooleanExtra("is_without_ui", false);
    }


    /**
     * Authorises the chosen platform and then asks the server to bind it to userInfoData. Every
     * failure before the server call is reported on the bind LiveData; the server step lives in
     * startBindAfterAuth. A null account returns without reporting anything.
     */
    public void authBindWithoutUI(final UserInfoData userInfoData, final int bindType) {
        if (userInfoData == null) {
            return;
        }
        // The limit check runs before any platform interaction, so a full account never opens an
        // authorization screen.
        if (!canBindMore()) {
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.code = -1022;
            userInfoResponse.message = ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getAppContext().getResources().
                            getString(R.string.gsdk_account_bind_limit);
            // The duration argument is 0 because no request was timed.
            AccountEventReporter.sendBindingBindResult(false, bindType, userInfoResponse.code, userInfoResponse.message, 0);
            ((MutableLiveData<UserInfoResponse>) ViewModelProviders.of(this)
                    .get(AccountBindViewModel.class)
                    .getBindLiveData())
                    .setValue(userInfoResponse);
            // The two monitor calls differ only in the last flag, which is true exactly when
            // userType is 1.
            if (userInfoData.userType == 1) {
                AccountMonitor2.authBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail",
                        userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(bindType), true);
            } else {
                AccountMonitor2.authBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail",
                        userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(bindType), false);
            }
            return;
        }

        // Only bind type 15 is checked for an installed app that supports authorization. Because
        // of the short-circuit, other types skip the installation query.
        if (bindType == 15
                && !AuthorizeServiceProvider.provideAuthorizeService()
                .isAppInstalledAndSupportAuthorization(AccountManagementActivity.this,
                        AccountIconHelper.getPlatformByUserType(bindType))) {
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.code = -105021;
            userInfoResponse.message =
                    getApplication().getResources().getString(R.string.gsdk_account_tiktok_not_installed);
            ((MutableLiveData<UserInfoResponse>) ViewModelProviders.of(this)
                    .get(AccountBindViewModel.class)
                    .getBindLiveData())
                    .setValue(userInfoResponse);
            return;
        }

        // Reports the start before the limit-free path continues, so the start event is not sent
        // when the bind limit or the installation check fails.
        AccountEventReporter.startBind(userInfoData, 0, AccountIconHelper.getPlatformNameByUserType(bindType));

        // The map is built before authorization and passed unchanged to startBindAfterAuth. flag
        // is 1 for an already bound account and 0 otherwise.
        final HashMap<String, Object> rawParams = new HashMap<>();
        rawParams.put("flag", userInfoData.isBound ? 1 : 0);
        rawParams.put("bind_type", bindType);
        rawParams.put("user_type", userInfoData.userType);
        rawParams.put("user_id", userInfoData.userId);
        rawParams.put("token", userInfoData.token);
        // Taken before authorization, so the durations sent to AccountMonitor2 include the time
        // spent authorizing or logging in by email.
        final long startTime = System.currentTimeMillis();

        // on the international channel, sign out of the cached Google account before binding Google
        if (bindType == 5
                && ModuleManager.INSTANCE
                .getService(IMainInternalService.class)
                .getSdkConfig() != null && ModuleManager.INSTANCE
                .getService(IMainInternalService.class)
                .getSdkConfig()
                .getChannelOp().equals("bsdkintl")) {
            AccountService thirdPartyService = ServiceRegistry.getService(AccountService.class);
            if (thirdPartyService != null) {
                thirdPartyService.googleSignOut();
            }
        }

        // Bind type 17 authorises by email login with credentials from the intent extras and
        // returns, so the platform authorize call below is not reached.
        if (bindType == 17) {
            String email = getIntent().getStringExtra("email");
            String password = getIntent().getStringExtra("email_password");
            EmailLoginManager.INSTANCE.emailLogin(this, email, password, new EmailLoginManager.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfoResponse userInfoResponse) {
                    startBindAfterAuth(userInfoResponse, userInfoData, bindType, rawParams, startTime);
                }

                @Override
                public void onFailed(UserInfoResponse userInfoResponse) {
                    // Email failures are reported with errorCode and errorMsg. The event is posted
                    // directly, bypassing the bind observer's code mapping, with GSDKError fields
                    // taken from the response as they are.
                    AccountEventReporter
                            .sendBindingBindResult(
                                    false,
                                    bindType,
                                    userInfoResponse.errorCode,
                                    userInfoResponse.errorMsg,
                                    0);
                    TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
                    ttUserInfoResult.gsdkError = new GSDKError(
                            userInfoResponse.code,
                            userInfoResponse.message,
                            userInfoResponse.errorCode,
                            userInfoResponse.errorMsg
                    );
                    ttUserInfoResult.data = new TTUserInfo();
                    LoginStatusEvent event = new LoginStatusEvent(ttUserInfoResult, getLoginType());
                    EventBus.getDefault().post(event);
                    AccountManagementActivity.this.finish();
                }
            });
            return;
        }

        // The platform is derived from the bind type. Both callbacks report back through this
        // activity's bind LiveData or startBindAfterAuth.
        AuthorizeServiceProvider.provideAuthorizeService().authorize(
                AccountManagementActivity.this,
                AccountIconHelper.getPlatformByUserType(bindType),
                new AuthorizeCallbacks.AuthorizeCallback2() {
                    @Override
                    public void onSuccess(UserInfoResponse userInfoResponse) {
                        startBindAfterAuth(userInfoResponse, userInfoData, bindType, rawParams, startTime);
                    }

                    @Override
                    public void onFailed(
                            int errorCode,
                            String errorMsg,
                            String originErrorMsg) {
                        // The user-facing message is always the generic localized authorization
                        // failure. The platform's errorMsg only reaches the event reporter.
                        String message = ModuleManager.INSTANCE
                                .getService(IMainInternalService.class)
                                .getAppContext().getResources()
                                .getString(R.string.gsdk_account_authorization_failure);
                        UserInfoResponse userInfoResponse = new UserInfoResponse();
                        userInfoResponse.code = errorCode;
                        userInfoResponse.message = message;

                        // Integer.MIN_VALUE from the parser means no codes were found in
                        // originErrorMsg, so the error and detail fields stay unset.
                        LoginErrorMapper.ErrorDetail errorCodes = LoginErrorMapper.splitOriginErrorCodes(originErrorMsg);
                        if (errorCodes.getError() != Integer.MIN_VALUE) {
                            userInfoResponse.errorCode = errorCodes.getError();
                            userInfoResponse.errorMsg = errorCodes.getErrorMsg();
                            userInfoResponse.detailErrorCode = errorCodes.getDetailErrorCode();
                            userInfoResponse.detailErrorMsg = errorCodes.getDetailErrorMsg();
                        }
                        // Reports the platform's own code and message, while the LiveData carries
                        // errorCode with the localized message.
                        AccountEventReporter
                                .sendBindingBindResult(false, bindType, errorCode, errorMsg, 0);
                        ((MutableLiveData<UserInfoResponse>) ViewModelProviders
                                .of(AccountManagementActivity.this)
                                .get(AccountBindViewModel.class)
                                .getBindLiveData())
                                .setValue(userInfoResponse);
                    }

                },
                null);
    }


    /**
     * Sends an unbind request for the platform of the given type and observes the result. ERROR
     * reports -3000 and a network-error response. A successful response updates local account
     * state before it is forwarded to the unbind observer. A null account or a type of -1 returns
     * immediately.
     */
    public void unBindWithoutUI(final UserInfoData userInfoData, final int type) {
        if (userInfoData == null || type == -1) {
            return;
        }
        Timber.tag(TAG).d("unBindWithoutUI -> start unbind, userInfoData:%s, type:%d", userInfoData, type);
        AccountEventReporter.unbindStart(userInfoData, 0, AccountIconHelper.getPlatformNameByUserType(type));
        final HashMap<String, Object> params = new HashMap<>();
        params.put("unbind_type", type);
        params.put("user_type", userInfoData.userType);
        params.put("token", userInfoData.token);
        final long startTime = System.currentTimeMillis();
        // The request is started before the observer is attached. The observer then sees the
        // request's result through the view model's unbind data.
        accountViewModel.startUnBind(params);
        accountViewModel.getUnBindData().observe(AccountManagementActivity.this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case ERROR:
                        AccountEventReporter.sendBindingUnbindResult(true, type,
                                -3000, resource.message, 0);
                        ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                .getUnBindLiveData().setValue(AccountErrorUtils.failWithNetWorkError());
                        if (userInfoData != null) {
                            AccountMonitor2.unBindFailMonitor(-3000,
                                    resource.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(type));
                        }
                        break;

                    case SUCCESS:
                        UserInfoResponse response = resource.data;
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            long endTime = System.currentTimeMillis();
                            // When the unbound account is a visitor, other visitor records are
                            // deleted and its client UUID is kept as the last login visitor.
                            if (VisitorAccountManager.isUnbindVisitor(response.data)) {
                                VisitorAccountManager.deleteOtherVisitor(response.data);
                                VisitorAccountManager.setLastLoginVisitorClientUUID(response.data);
                            }
                            // Must run before isUnBindCurrentAccount, which compares connection
                            // user ids with ttUserId. A response with ttUserId 0 would otherwise
                            // not match the connection the user is logged in with.
                            findBackCurrentPassportUid(response.data);
                            // Unbinding the connection in use logs out and switches accounts.
                            // Otherwise the returned account, with isScLogin cleared, is saved and
                            // becomes current.
                            boolean isUnBindCurrentAccount = isUnBindCurrentAccount(type, response.data);
                            if (isUnBindCurrentAccount) {
                                unbindCurrentProcess(response.data);
                            } else {
                                if (response.data != null) {
                                    response.data.isScLogin = 0;
                                }
                                new AccountRepositoryImpl().saveLoginAccount(response.data);
                                mCurrentUserInfoData = response.data;
                            }
                            AccountEventReporter.sendBindingUnbindResult(true, type, 0, "", 0);
                            // Setting the response here triggers the unbind observer, which posts
                            // the type-10 event and finishes.
                            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                    .getUnBindLiveData().setValue(response);
                            if (userInfoData != null) {
                                // The duration runs from the moment just before the request to the
                                // response.
                                AccountMonitor2.unBindSuccessMonitor(userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(type), (endTime - startTime));
                            }
                        } else {
                            // A non-success server response is forwarded unchanged, so the unbind
                            // observer maps its code, for example through ServerErrorCodeMapping.
                            AccountEventReporter.sendBindingUnbindResult(true, type, response.code, response.message, 0);
                            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                    .getUnBindLiveData().setValue(response);
                            if (userInfoData != null && response != null) {
                                AccountMonitor2.unBindFailMonitor(response.code, response.message, "bsdk_fail", userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(type));
                            }
                        }
                        break;
                }

            }
        });
    }


    /**
     * Either cancels or re-sends the bind with force set. A rebind flag of 0 cancels: the account
     * is restored through bindFailProcess, and a code-0 response holding the original account is
     * set, which the force-rebind observer posts as success. The reporter still records the cancel
     * as a failed bind with -1014.
     */
    public void forceRebindWithoutUI(final UserInfoData userInfoData, final int needBinT, final int forceRebind) {
        if (userInfoData == null) {
            return;
        }
        if (forceRebind == 0) {
            bindFailProcess(userInfoData);
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.code = 0;
            userInfoResponse.message = getString(R.string.gsdk_account_force_rebind_cancel_no_ui);
            userInfoResponse.data = userInfoData;
            AccountEventReporter.sendBindingBindResult(false, needBinT, -1014, userInfoResponse.message, 0);
            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                    .getForceRebindLiveData()
                    .setValue(userInfoResponse);
        } else {
            AccountEventReporter.startForciblyBind(userInfoData, 0, AccountIconHelper.getPlatformNameByUserType(needBinT));
            // Same fields as the normal bind request plus force=1, and sent without a new
            // authorization step.
            final HashMap<String, Object> params = new HashMap<>();
            params.put("flag", userInfoData.isBound ? 1 : 0);
            params.put("bind_type", needBinT);
            params.put("force", 1);
            params.put("user_type", userInfoData.userType);
            params.put("user_id", userInfoData.userId);
            params.put("token", userInfoData.token);

            // on the international channel, sign out of the cached Google account before binding Google
            if (needBinT == 5
                    && ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getSdkConfig() != null && ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getSdkConfig()
                    .getChannelOp().equals("bsdkintl")) {
                AccountService thirdPartyService = ServiceRegistry.getService(AccountService.class);
                if (thirdPartyService != null) {
                    thirdPartyService.googleSignOut();
                }
            }

            final long startTime = System.currentTimeMillis();
            accountViewModel.startForceReBind(params);
            accountViewModel.getForceRebindData().observe(AccountManagementActivity.this, new Observer<Resource<UserInfoResponse>>() {
                @Override
                public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                    if (resource == null) {
                        return;
                    }
                    switch (resource.status) {
                        case ERROR:
                            // On a network error, Google is signed out and the prior account
                            // restored before the error is reported.
                            signOutGoogleIfNeeded();
                            bindFailProcess(userInfoData);
                            AccountEventReporter.sendBindingBindResult(false, needBinT, -3000, resource.message, 0);
                            ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                    .getForceRebindLiveData().setValue(AccountErrorUtils.failWithNetWorkError());
                            if (userInfoData != null) {
                                if (userInfoData.userType == 1) {
                                    AccountMonitor2.authBindFailMonitor(-3000, resource.message, "bsdk_fail",
                                            userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(needBinT), true);
                                } else {
                                    AccountMonitor2.authBindFailMonitor(-3000, resource.message, "bsdk_fail",
                                            userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(needBinT), false);
                                }
                            }
                            break;

                        case SUCCESS:
                            UserInfoResponse response = resource.data;
                            if (response == null) {
                                return;
                            }
                            if (response.isSuccess()) {
                                final long endTime = System.currentTimeMillis();
                                // update userInfo
                                if (response.data != null) {
                                    // Example: connect_infos [{user_type 1, puid 0}, {user_type 5,
                                    // puid 42}] with needBinT 5 sets ttUserId to 42. With no
                                    // connection of that type it becomes 0.
                                    response.data.ttUserId = findPuidForforceReind(needBinT, response.data);
                                    response.data.isScLogin = 0;
                                }
                                // Local state (AuthAccountManager, database and
                                // mCurrentUserInfoData) is updated before the response is set, and
                                // setting the response makes the observer post and finish.
                                AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(response.data));
                                new AccountRepositoryImpl().saveLoginAccount(response.data);
                                mCurrentUserInfoData = response.data;
                                // Marks the session as no longer entered as a guest, both before
                                // and after the result is published.
                                SpUtil.setSharedPreferences("is_guest_entrance",
                                        false, ModuleManager.INSTANCE
                                                .getService(IMainInternalService.class).getAppContext());
                                AccountEventReporter.sendBindingBindResult(true, needBinT, 0, "", 0);
                                ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                        .getForceRebindLiveData().setValue(response);
                                if (userInfoData != null) {
                                    if (userInfoData.userType == 1) {
                                        AccountMonitor2.authBindSuccessMonitor(userInfoData.userId,
                                                AccountIconHelper.getPlatformNameByUserType(needBinT), true, (endTime - startTime));
                                    } else {
                                        AccountMonitor2.authBindSuccessMonitor(userInfoData.userId,
                                                AccountIconHelper.getPlatformNameByUserType(needBinT), false, (endTime - startTime));
                                    }
                                }
                                SpUtil.setSharedPreferences("is_guest_entrance",
                                        false, ModuleManager.INSTANCE
                                                .getService(IMainInternalService.class).getAppContext());
                            } else {
                                // A non-success response also signs out of Google and restores the
                                // prior account before the observer reports the server code.
                                signOutGoogleIfNeeded();
                                bindFailProcess(userInfoData);
                                AccountEventReporter.sendBindingBindResult(false, needBinT, response.code, response.message, 0);
                                ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                        .getForceRebindLiveData().setValue(response);
                                if (userInfoData != null && response != null) {
                                    if (userInfoData.userType == 1) {
                                        AccountMonitor2.authBindFailMonitor(response.code, response.message, "bsdk_fail",
                                                userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(needBinT), true);
                                    } else {
                                        AccountMonitor2.authBindFailMonitor(response.code, response.message, "bsdk_fail",
                                                userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(needBinT), false);
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Signs out of Google on the international channel.
     */
    private void signOutGoogleIfNeeded() {
        // Does nothing when the SDK config is null, when the channel op is anything other than
        // "bsdkintl", or when no AccountService is registered.
        if (ModuleManager.INSTANCE
                .getService(IMainInternalService.class)
                .getSdkConfig() != null && ModuleManager.INSTANCE
                .getService(IMainInternalService.class)
                .getSdkConfig()
                .getChannelOp().equals("bsdkintl")) {
            AccountService thirdPartyService = ServiceRegistry.getService(AccountService.class);
            if (thirdPartyService != null) {
                thirdPartyService.googleSignOut();
            }
        }
    }

    /**
     * Forwarding lets platform authorization screens started by authorize return their results to
     * the callbacks in authBindWithoutUI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthorizeServiceProvider.provideAuthorizeService().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Event type for the bind observer and the email failure path. Unbind and force-rebind events
     * use the fixed values 10 and 11 instead.
     */
    private int getLoginType() {
        if (isWithoutUi()) {
            return 7;
        } else {
            return 3;
        }
    }

    /**
     * Lets the authorization service release what it holds for this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AuthorizeServiceProvider.provideAuthorizeService().onDestroy();
    }


    /**
     * Logs out, then restores a usable account. With a non-zero ttUserId it switches to that id
     * through handleSwitchAccount. Otherwise a failed logout deletes the account locally and a
     * successful one saves it. A null logout result changes nothing.
     */
    public void bindFailProcess(final UserInfoData userInfoData) {
        accountApi = AccountApiFactory.createBDAccountApi(this);
        accountApi.logout("user_logout", null, new ApiCallback2<SessionKeyResponse>() {
            @Override
            public void onResponse(SessionKeyResponse result) {
                //更新本地数据库，登出本账户；登入另一个账户。
                if (result != null && (userInfoData != null && userInfoData.ttUserId != 0)) {
                    // Stored statically because the switch callback reads the account through
                    // handleSwitchAccount rather than through a parameter.
                    pendingUserInfoData = userInfoData;
                    SwitchAccountHelper.startSwithAccount(userInfoData.ttUserId, new SwitchAccountHelper.SwitchAccountCallback() {
                        @Override
                        public void onResult(Resource<TTSwitchAccountResponse> resource) {
                            handleSwitchAccount(resource);
                        }
                    });
                } else if (result != null) {
                    if (!result.success) {
                        removeAccountFromDatabase(userInfoData);
                    } else {
                        new AccountRepositoryImpl().saveLoginAccount(userInfoData);
                    }
                }
            }
        });
    }

    /**
     * Runs on the AsyncTask thread pool, off the main thread. It does nothing when either the DAO
     * or the account is null.
     */
    private void removeAccountFromDatabase(final UserInfoData userInfoData) {
        final UserInfoDao userInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (userInfoDao != null && userInfoData != null) {
                    // Evaluated before the delete, because afterwards the account would no longer
                    // be the first entry.
                    boolean isDeleteFirstAccount = LatestLoginInfoManager.isDeleteFirstUserInfo(userInfoDao, userInfoData);
                    // The global login flag is cleared only when a row was actually removed and
                    // that row was the first account. Auto-login is turned off in every case that
                    // reaches this point.
                    if ((userInfoDao.deleteAccount(userInfoData) > 0) && isDeleteFirstAccount) {
                        LatestLoginInfoManager.setGsdkAccountIsLogin(false);
                    }
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE
                            .getService(IMainInternalService.class).getAppContext());
                }
            }
        });
    }


    /**
     * Decides whether the unbound connection was the one the user is logged in with. With no
     * third-party connection left the answer is true, and for userType 100 it is false. Otherwise
     * it is false if a connection whose userId equals ttUserId has a user_type other than the
     * unbound type. Example: ttUserId 42 with connection {userId 42, user_type 5}: unbinding type
     * 8 gives false, while type 5 gives true.
     */
    public boolean isUnBindCurrentAccount(final int type, UserInfoData userInfoData) {
        boolean t = hasThirdPartyConnection(userInfoData);

        //只有游客账号
        if (!t) {
            return true;
        }

        if (userInfoData.userType == 100) {
            return false;
        }

        // the current account stays when the unbound connection is not the one it is logged in with
        if (userInfoData != null) {
            TTUserInfo ttUserInfo = AuthAccountManager.getInstance().adapt(userInfoData);
            // An adapted account with no connections falls through to the final true.
            if (ttUserInfo != null && !ttUserInfo.getConnect_infos().isEmpty()) {
                for (int i = 0; i < ttUserInfo.getConnect_infos().size(); i++) {
                    if (((TTBindInfo) ttUserInfo.getConnect_infos().get(i)).userId == userInfoData.ttUserId
                            && ((TTBindInfo) ttUserInfo.getConnect_infos().get(i)).user_type != type) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    /**
     * 解除绑定当前登陆的第三方账号的处理逻辑。
     */
    public void unbindCurrentProcess(final UserInfoData userInfoData) {
        accountApi = AccountApiFactory.createBDAccountApi(this);
        accountApi.logout("user_logout", null, new ApiCallback2<SessionKeyResponse>() {
            @Override
            public void onResponse(SessionKeyResponse result) {
                //更新本地数据库，登出本账户；登入另一个账户。
                if (result != null && AuthAccountManager.getInstance().adapt(userInfoData) != null) {
                    if (isPlainAccount(userInfoData)) {
                        if (!result.success) {
                            removeAccountFromDatabase(userInfoData);
                        } else {
                            new AccountRepositoryImpl().saveLoginAccount(userInfoData);
                        }
                    } else {
                        // Becomes 0 when no third-party connection has a non-zero puid, and the
                        // switch is then requested for id 0.
                        userInfoData.ttUserId = getLastPuid(userInfoData);
                        pendingUserInfoData = userInfoData;
                        SwitchAccountHelper.startSwithAccount(userInfoData.ttUserId, new SwitchAccountHelper.SwitchAccountCallback() {
                            @Override
                            public void onResult(Resource<TTSwitchAccountResponse> resource) {
                                handleSwitchAccount(resource);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns true for a null account or one with no connections. With connections it returns
     * false for userType 99 and otherwise true only if every connection has user_type 1. Example:
     * connections with user_types [1, 1] give true, and [1, 5] give false.
     */
    private boolean isPlainAccount(UserInfoData userInfoData) {
        if (userInfoData != null
                && userInfoData.connect_infos != null
                && !userInfoData.connect_infos.isEmpty()) {
            if (userInfoData.userType == DEFAULT_CODE) {
                return false;
            }
            for (int i = 0; i < userInfoData.connect_infos.size(); i++) {
                if (userInfoData.connect_infos.get(i).user_type != 1) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * True as soon as any connection has a user_type other than 1. A null account, null
     * connections or an empty list give false.
     */
    private boolean hasThirdPartyConnection(UserInfoData userInfoData) {
        if (userInfoData != null
                && userInfoData.connect_infos != null
                && !userInfoData.connect_infos.isEmpty()) {
            for (int i = 0; i < userInfoData.connect_infos.size(); i++) {
                if (userInfoData.connect_infos.get(i).user_type != 1) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Restores the ttUserId of the current account when the response carries none.
     */
    public void findBackCurrentPassportUid(UserInfoData userInfoData) {
        boolean t = hasThirdPartyConnection(userInfoData);
        if (!t) {
            return;
        }
        if (mCurrentUserInfoData != null && userInfoData.userId == mCurrentUserInfoData.userId
                && userInfoData.ttUserId == 0) {
            userInfoData.ttUserId = mCurrentUserInfoData.ttUserId;
        }
    }

    /**
     * Returns the last non-zero puid among the connected accounts.
     */
    private long getLastPuid(UserInfoData userInfoData) {
        if (userInfoData != null) {
            boolean t = hasThirdPartyConnection(userInfoData);
            if (t) {
                for (int i = userInfoData.connect_infos.size() - 1; i >= 0; i--) {
                    if (userInfoData.connect_infos.get(i).puid != 0) {
                        return userInfoData.connect_infos.get(i).puid;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the puid of the first connection whose user_type equals needBinT, even if that puid
     * is 0. It returns 0 when there is no match or no connection list.
     */
    public long findPuidForforceReind(int needBinT, UserInfoData userInfoData) {
        if (userInfoData != null && userInfoData.connect_infos != null && !userInfoData.connect_infos.isEmpty()) {
            for (int i = 0; i < userInfoData.connect_infos.size(); i++) {
                ConnectInfoData connectInfoData = userInfoData.connect_infos.get(i);
                if (connectInfoData.user_type == needBinT) {
                    return connectInfoData.puid;
                }
            }
        }
        return 0;
    }

    /**
     * Only SUCCESS is handled, and any other status leaves the database and mCurrentUserInfoData
     * untouched. A success whose message is not "success", or that has no data, deletes the
     * pending account and clears the current one.
     */
    private void handleSwitchAccount(Resource<TTSwitchAccountResponse> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case SUCCESS:
                TTSwitchAccountResponse response = resource.data;
                if (response != null) {
                    if (response.message.equalsIgnoreCase(SUCCESS)) {
                        new AccountRepositoryImpl().saveLoginAccount(pendingUserInfoData);
                        mCurrentUserInfoData = pendingUserInfoData;
                    } else {
                        removeAccountFromDatabase(pendingUserInfoData);
                        mCurrentUserInfoData = null;
                    }
                } else {
                    removeAccountFromDatabase(pendingUserInfoData);
                    mCurrentUserInfoData = null;
                }
                break;
        }
    }

    /**
     * Counts third-party connections of the current account, plus one for a non-empty accountCode,
     * against the cloud bind_limit. A limit of 0 falls back to 10. Example: a limit of 0 with nine
     * third-party connections and an accountCode gives a count of 10, so 10 > 10 fails and binding
     * is refused.
     */
    public boolean canBindMore() {
        int bind_limit = (int) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("bind_limit");
        if (bind_limit == 0) {
            bind_limit = 10;
        }
        int count = 0;
        // With no current account the count stays 0, so any positive limit allows binding.
        if (mCurrentUserInfoData != null) {
            if (mCurrentUserInfoData.connect_infos != null) {
                for (ConnectInfoData connectInfoData : mCurrentUserInfoData.connect_infos) {
                    if (connectInfoData.user_type != 1) {
                        count++;
                    }
                }
            }
            if (!TextUtils.isEmpty(mCurrentUserInfoData.accountCode)) {
                count++;
            }
        }
        if (bind_limit > count) {
            return true;
        }
        return false;
    }

    @Override
    public String provideScreenOrientation() {
        // Returns an empty string when there is no SDK config.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        }
        return "";
    }

    @Override
    public Context changeContextLocale(Context context) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(context);
    }


    /**
     * Sends the bind request after authorization and publishes its outcome on the bind LiveData.
     * Local account state is updated only on success. Failures restore the prior account through
     * bindFailProcess, except when the server returns -1014.
     */
    private void startBindAfterAuth(final UserInfoResponse response, final UserInfoData userInfoData,
                                    final int bindType, final HashMap<String, Object> rawParams,
                                    final long startTime) {
        // Returns without binding or reporting anything when the view model is not yet assigned.
        if (accountViewModel == null) return;
        accountViewModel.startBind(rawParams);
        accountViewModel.getBindData().observe(AccountManagementActivity.this,
                new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                        if (resource == null) {
                            return;
                        }
                        switch (resource.status) {
                            case ERROR:
                                ModuleManager
                                        .INSTANCE
                                        .getService(IMainInternalService.class)
                                        .getAppContext()
                                        .getResources()
                                        .getString(R.string.gsdk_account_network_error);
                                // A network error restores the previous login first, then reports
                                // -3000 and sets a network-error response for the bind observer.
                                bindFailProcess(userInfoData);
                                AccountEventReporter.sendBindingBindResult(false,
                                        bindType,
                                        -3000,
                                        resource.message, 0);
                                ViewModelProviders
                                        .of(AccountManagementActivity.this)
                                        .get(AccountBindViewModel.class)
                                        .getBindLiveData()
                                        .setValue(AccountErrorUtils.failWithNetWorkError());
                                if (userInfoData != null) {
                                    if (userInfoData.userType == 1) {
                                        AccountMonitor2.authBindFailMonitor(-3000,
                                                resource.message,
                                                "bsdk_fail",
                                                userInfoData.userId,
                                                AccountIconHelper.getPlatformNameByUserType(bindType),
                                                true);
                                    } else {
                                        AccountMonitor2.authBindFailMonitor(-3000,
                                                resource.message,
                                                "bsdk_fail",
                                                userInfoData.userId,
                                                AccountIconHelper.getPlatformNameByUserType(bindType),
                                                false);
                                    }
                                }
                                // Google sign-out comes last on this path, after the error has
                                // been published.
                                signOutGoogleIfNeeded();
                                break;

                            case SUCCESS:
                                UserInfoResponse paramResponse = resource.data;
                                if (paramResponse == null) {
                                    return;
                                }
                                if (paramResponse.isSuccess()) {
                                    long endTime = System.currentTimeMillis();
                                    // update userInfo
                                    if (paramResponse.data != null) {
                                        // Copies ttUserId from the authorization response, so the
                                        // authorization callback must supply a response with
                                        // non-null data.
                                        paramResponse.data.ttUserId = response.data.ttUserId;
                                        paramResponse.data.isScLogin = 0;
                                    }

                                    AuthAccountManager
                                            .getInstance()
                                            .setTTUserInfo(AuthAccountManager.getInstance().adapt(paramResponse.data));
                                    // The account is saved and becomes current before the bind
                                    // observer receives it and finishes the activity.
                                    new AccountRepositoryImpl().saveLoginAccount(paramResponse.data);
                                    // A visitor bound now is no more the one the next guest login asks for.
                                    VisitorAccountManager.clearLastLoginVisitorClientUUIDIfBound(paramResponse.data);
                                    mCurrentUserInfoData = paramResponse.data;
                                    SpUtil.setSharedPreferences("is_guest_entrance",
                                            false,
                                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                    AccountEventReporter.sendBindingBindResult(true, bindType, 0, "", 0);
                                    ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                            .getBindLiveData().setValue(paramResponse);
                                    if (userInfoData != null) {
                                        if (userInfoData.userType == 1) {
                                            AccountMonitor2.authBindSuccessMonitor(userInfoData.userId,
                                                    AccountIconHelper.getPlatformNameByUserType(bindType), true, (endTime - startTime));
                                        } else {
                                            AccountMonitor2.authBindSuccessMonitor(userInfoData.userId,
                                                    AccountIconHelper.getPlatformNameByUserType(bindType), false, (endTime - startTime));
                                        }
                                    }
                                    SpUtil.setSharedPreferences("is_guest_entrance",
                                            false,
                                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                } else {
                                    // A -1014 response skips the failure report, the logout and
                                    // the Google sign-out, but is still set on the bind LiveData.
                                    // In no-UI mode the observer then maps it to -101006.
                                    if (paramResponse.code != -1014) {
                                        AccountEventReporter.sendBindingBindResult(false, bindType,
                                                paramResponse.code, paramResponse.message, 0);
                                        bindFailProcess(userInfoData);
                                        signOutGoogleIfNeeded();
                                    }
                                    ViewModelProviders.of(AccountManagementActivity.this).get(AccountBindViewModel.class)
                                            .getBindLiveData().setValue(paramResponse);
                                    // Failure monitoring runs for every non-success code, -1014
                                    // included, with the flag set when userType is 1.
                                    if (userInfoData != null && userInfoData != null) {
                                        if (userInfoData.userType == 1) {
                                            AccountMonitor2.authBindFailMonitor(paramResponse.code, paramResponse.message, "bsdk_fail",
                                                    userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(bindType), true);
                                        } else {
                                            AccountMonitor2.authBindFailMonitor(paramResponse.code, paramResponse.message, "bsdk_fail",
                                                    userInfoData.userId, AccountIconHelper.getPlatformNameByUserType(bindType), false);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });
    }
}
