package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;


import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse;
import com.bytedance.ttgame.sdk.module.account.api.IAgeGateCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.ReleaseGuestResult;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import gsdk.library.wrapper_account.AccountActionResult;
import gsdk.library.wrapper_account.AccountApiFactory;
import gsdk.library.wrapper_account.AccountChecker;
import gsdk.library.wrapper_account.AccountUrls;
import gsdk.library.wrapper_account.AsyncCallback;
import gsdk.library.wrapper_account.AsyncTask2;
import gsdk.library.wrapper_account.DefaultAccountServiceProvider;
import gsdk.library.wrapper_account.ResponseCallback;
import gsdk.library.wrapper_account.TokenConfig;
import gsdk.library.wrapper_account.TokenRefresher;
import gsdk.library.wrapper_account.TokenResponse;
import gsdk.library.wrapper_account.UserDeviceLoginResponse;
import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The SDK's account service: it keeps the logged-in user (the one store the SDK reads through
 * getUserInfo), the accounts logged in on this device (the user_info table, latest first), and
 * hands the account's jobs to the managers and screens that run them: a kept account's login with
 * its token, switch and delete (LoginWithoutUiManager), the visitor's and a platform's login, bind
 * and unbind (the screens without UI), logout and the guest reset. Calls start on the main thread
 * and answer on it.
 */
public class TTAccountService implements ITTAccountService {
    private static final String TAG = "TTAccountService";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The account table's reads and writes, one after another in the order they are asked. */
    private static final Executor DB = AsyncTask.SERIAL_EXECUTOR;
    /** How often the passport token beats while its session lasts. */
    public static final long TOKEN_BEAT_INTERVAL = 10 * 60 * 1000L;

    private volatile TTUserInfo userInfo;
    private ICallback<TTUserInfoResult> panelCallback;
    private TTAccountConfig accountConfig;

    @Override
    public TTUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void getHistoryAccounts(final ICallback<? super List<UserInfoData>> callback) {
        DB.execute(() -> {
            List<UserInfoData> list;
            try {
                list = dao().getHistoryAccountByThread();
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
                MAIN.post(() -> callback.onFailed(null));
                return;
            }
            final List<UserInfoData> result = list == null ? new ArrayList<>() : list;
            MAIN.post(() -> callback.onSuccess(result));
        });
    }

    /** Whether the last account can log in again without UI: it logged in and was not logged out. */
    public boolean canAutoLogin() {
        return SpUtil.getSharedPreferences("is_auto_login", appContext(), false)
                && LatestLoginInfoManager.getGsdkAccountIsLogin();
    }

    /**
     * Logs the latest kept account in again with its token (LoginWithoutUiManager); fails -105030
     * when none is kept. With keptOnNetworkError a failure for want of the network (extra code
     * -3000) carries the kept account.
     */
    public void autoLogin(final boolean keptOnNetworkError, final ICallback<TTUserInfoResult> callback) {
        new LoginWithoutUiManager().autoLoginWithoutUI(loggedIn(callback), keptOnNetworkError);
    }

    /** Logs in again as the kept account of userInfo.userId (LoginWithoutUiManager); fails -105030 when it is not kept. */
    @Override
    public void switchAccount(UserInfoData userInfo, final ICallback<TTUserInfoResult> callback) {
        new LoginWithoutUiManager().switchAccount(userInfo, loggedIn(callback));
    }

    /**
     * Deletes the kept account of userInfo.userId. Deleting the latest account also ends its
     * automatic login; the logged-in account cannot be deleted.
     */
    @Override
    public void deleteAccount(UserInfoData userInfo, final ICallback<Boolean> callback) {
        TTUserInfo current = getUserInfo();
        if (current != null && current.userId == userInfo.userId) {
            callback.onFailed(false);
            return;
        }
        new LoginWithoutUiManager().deleteAccount(userInfo, callback);
    }

    /** Logs out and has the server end the token; the account stays kept but logs in no more by itself. */
    @Override
    public void logoutAndSetTokenExpired(final ICallback<BaseResponse> callback) {
        MessageConverter.INSTANCE.logoutAndSetTokenExpired(new ICallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                MAIN.post(() -> {
                    clearUser();
                    callback.onSuccess(response);
                });
            }

            @Override
            public void onFailed(BaseResponse response) {
                MAIN.post(() -> callback.onFailed(response));
            }
        });
    }

    @Override
    public void ageGateWithUI(Activity activity, IAgeGateCallback callback) {
        AgeGateWithUIManager.ageGateWithUI(activity, callback);
    }

    /**
     * Resets this device's guest. When the logged-in account was the visitor, the server lets it
     * go: its kept account is deleted and nobody is logged in any more (data.is_visitor).
     */
    public void releaseGuest(final ICallback<ReleaseGuestResult> callback) {
        ReleaseGuestManager.INSTANCE.startReleaseGuest(new ICallback<ReleaseGuestResult>() {
            @Override
            public void onSuccess(ReleaseGuestResult result) {
                MAIN.post(() -> {
                    if (result.data != null && result.data.is_visitor) {
                        clearUser();
                    }
                    callback.onSuccess(result);
                });
            }

            @Override
            public void onFailed(ReleaseGuestResult result) {
                MAIN.post(() -> callback.onFailed(result));
            }
        });
    }

    // The passport jobs: this device's passport account, the token beat while its session lasts,
    // closing the logged-in passport account.

    /** The passport layer's start once the device has its id: its self-checks of the account and token setup. */
    public void initPassport() {
        AccountChecker checker = AccountChecker.getInstance();
        checker.setUploadStatusCheck(true);
        checker.accountInitCheck(null);
        checker.tokenInitCheck(new TokenConfig(AccountUrls.PassportPaths.getTokenBeatHost(),
                Collections.singleton(ChannelConstants.getTokenHosts())), null);
    }

    /** Logs in as this device's passport account (made on first use); its session's token beat starts. */
    @Override
    public void deviceLogin(final ICallback<UserDeviceLoginResponse> callback) {
        AccountApiFactory.createBDAccountApi(appContext()).userDeviceLogin(new AsyncTask2() {
            @Override
            public void onResponse(UserDeviceLoginResponse response) {
                if (response.success) {
                    startTokenBeat();
                    callback.onSuccess(response);
                } else {
                    callback.onFailed(response);
                }
            }
        });
    }

    /**
     * Closes the logged-in passport account at the server; the account it logged in here is
     * forgotten (logged out, its kept account deleted).
     */
    @Override
    public void cancelAccount(boolean alwaysSuccess, final ICallback<AccountActionResult> callback) {
        AccountApiFactory.createBDAccountApi(appContext()).cancelDo(alwaysSuccess, new ResponseCallback() {
            @Override
            public void onResponse(AccountActionResult result) {
                if (!result.success) {
                    callback.onFailed(result);
                    return;
                }
                final UserInfoData current = AuthAccountManager.getInstance().adapt(userInfo);
                DB.execute(() -> {
                    try {
                        if (current != null) {
                            dao().deleteAccount(current);
                        }
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                    }
                    MAIN.post(() -> {
                        if (current != null) {
                            clearUser();
                        }
                        callback.onSuccess(result);
                    });
                });
            }
        });
    }

    // E-mail accounts (EmailLoginManager).

    @Override
    public void emailSendCode(Activity activity, String email, int type, ICallback<GSDKError> callback) {
        EmailLoginManager.INSTANCE.emailSendCode(activity, email, type, callback);
    }

    @Override
    public void emailRegisterAccount(Activity activity, String email, String code, String password, ICallback<GSDKError> callback) {
        EmailLoginManager.INSTANCE.emailRegisterAccount(activity, email, code, password, callback);
    }

    /** Logs in with an e-mail account; the account logged in becomes the logged-in user. */
    @Override
    public void emailLogin(Activity activity, String email, String password, final ICallback<UserInfoResponse> callback) {
        EmailLoginManager.INSTANCE.emailLogin(activity, email, password, new ICallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                setUserInfo(AuthAccountManager.getInstance().adapt(response.data));
                loggedIn(userInfo);
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(UserInfoResponse response) {
                callback.onFailed(response);
            }
        });
    }

    @Override
    public void emailResetPassword(Activity activity, String email, String code, String password, ICallback<GSDKError> callback) {
        EmailLoginManager.INSTANCE.emailResetPassword(activity, email, code, password, callback);
    }

    private final Runnable tokenBeat = this::beatToken;

    /** Beats the passport token now and then every TOKEN_BEAT_INTERVAL until a beat finds the session ended. */
    public void startTokenBeat() {
        MAIN.removeCallbacks(tokenBeat);
        MAIN.post(tokenBeat);
    }

    private void beatToken() {
        TokenRefresher.updateToken(appContext(), AccountUrls.PassportPaths.getTokenBeatHost()
                + AccountUrls.PassportPaths.TOKEN_BEAT_PATH, new AsyncCallback() {
            @Override
            public void onResponse(TokenResponse response) {
                AccountChecker.getInstance().tokenBeatCheck(response.success, response.errorName, null);
                if (response.success) {
                    MAIN.postDelayed(tokenBeat, TOKEN_BEAT_INTERVAL);
                }
            }
        }).start();
    }

    @Override
    public void createAccountCode(String accountPassword, ICallback<TTAccountCodeResult> callback) {
        AccountCodeManager.createAccountCode(accountPassword, callback);
    }

    @Override
    public void queryAccountCode(ICallback<TTAccountCodeResult> callback) {
        AccountCodeManager.queryAccountCode(callback);
    }

    @Override
    public void modifyAccountPassword(Activity activity, String oldAccountPassword, String newAccountPassword,
                                      ICallback<TTAccountCodeResult> callback) {
        AccountCodeManager.modifyAccountPassword(activity, oldAccountPassword, newAccountPassword, callback);
    }

    @Override
    public void accountCodeLogin(Activity activity, String accountCode, String accountPassword,
                                 ICallback<TTUserInfoResult> callback) {
        config().setLoginWay(AccountIconHelper.getPlatformNameByUserType(100));
        AccountCodeManager.accountCodeLogin(activity, accountCode, accountPassword, callback);
    }

    @Override
    public void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback) {
        new LoginWithoutUiManager().createSuccessionCode(successionCode, callback);
    }

    @Override
    public void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        new LoginWithoutUiManager().querySuccessionCode(callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String successionCode, ICallback<TTSuccessionCodeResult> callback) {
        new LoginWithoutUiManager().changeSuccessionCode(activity, successionCode, callback);
    }

    @Override
    public void successionCodeLogin(Activity activity, TTSuccessionCodeInfo successionCodeInfo, ICallback<TTUserInfoResult> callback) {
        new LoginWithoutUiManager().loginNoUIWithSuccessionCode(activity, successionCodeInfo, true, loggedIn(callback));
    }

    @Override
    public void hasOpenFriendChainPermission(int platformCode, ICallback<ChainPermissionResponse> callback) {
        FriendChainApi.hasOpenFriendChainPermission(platformCode, callback);
    }

    @Override
    public void showFriendChainInfo(int platformCode, boolean wantRoleInfo, ICallback<FriendChainInfoResponse> callback) {
        FriendChainApi.showFriendChainInfo(platformCode, wantRoleInfo, callback);
    }

    /**
     * The login platforms in the channel config's order (the login panel's buttons); the passport's
     * account service (the Google sign-out before a Google bind) for the SDK config's app.
     */
    @Override
    public void init(TTAccountConfig config) {
        accountConfig = config;
        AccountConfig.bindStatusFlags.sort = config.sort == null ? null : new ArrayList<>(config.sort);
        new DefaultAccountServiceProvider(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId).init(appContext());
    }

    /** The account channel's config, null before init. */
    public TTAccountConfig getAccountConfig() {
        return accountConfig;
    }

    /**
     * Opens the login panel (LoginActivity); the panel's result (its LoginStatusEvent) answers
     * callback once.
     */
    @Override
    public void openLoginPanel(Activity activity, ICallback<TTUserInfoResult> callback) {
        openScreen(activity, new Intent(activity, LoginActivity.class), callback);
    }

    /**
     * Opens the account management screen (AccountManagementActivity) of the logged-in user: bind,
     * unbind and force rebind of its platforms; the screen's first result (its LoginStatusEvent)
     * answers callback.
     */
    @Override
    public void bindAccount(Activity activity, ICallback<TTUserInfoResult> callback) {
        openScreen(activity, new Intent(activity, AccountManagementActivity.class), callback);
    }

    /**
     * Runs a job on its screen without UI, as the screens do it for the game: the login screen
     * (LoginActivity) logs in the visitor (extra without_ui_type 1) or a platform's user (its user
     * type), the account management screen binds, force-rebinds or unbinds the logged-in user's
     * platforms (the extras it reads). The screen's result (its LoginStatusEvent) answers callback.
     */
    public void withoutUI(Activity activity, Intent screen, ICallback<TTUserInfoResult> callback) {
        openScreen(activity, screen.putExtra("is_without_ui", true), callback);
    }

    private void openScreen(Activity activity, Intent screen, ICallback<TTUserInfoResult> callback) {
        panelCallback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity.startActivity(screen);
    }

    /** A login screen's result: the account logged in becomes the kept, automatic login. */
    @Subscribe
    public void onLoginStatus(LoginStatusEvent event) {
        ICallback<TTUserInfoResult> callback = panelCallback;
        panelCallback = null;
        boolean success = event.result != null && event.result.gsdkError != null
                && event.result.gsdkError.getCode() == 0 && event.result.data != null;
        if (success) {
            loggedIn(event.result.data);
        }
        if (callback != null) {
            if (success) {
                callback.onSuccess(event.result);
            } else {
                callback.onFailed(event.result);
            }
        }
    }

    @Override
    public void afterLogout(Context context) {
        clearUser();
    }

    /** Forgets the logged-in user here (prefs, headers, store). */
    public void clearUser() {
        userInfo = null;
        LatestLoginInfoManager.setGsdkAccountIsLogin(false);
        SpUtil.setSharedPreferences("is_auto_login", false, appContext());
        config().resetUserInfo();
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
    }

    /**
     * Makes userInfo the logged-in user, for a login another manager ran (the account code's,
     * which keeps the account itself); the service's own calls then use its token. null: nobody
     * is logged in.
     */
    public void setUserInfo(TTUserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            return;
        }
        IGameSdkConfigService config = config();
        config.setUniqueId(userInfo.sdkOpenId);
        config.setAccessToken(userInfo.token);
        config.setsUserId(userInfo.userId);
        config.setsIsVerify(userInfo.isVerified);
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
    }

    /** callback, after a manager's login: the account logs in by itself next time. */
    private ICallback<TTUserInfoResult> loggedIn(final ICallback<TTUserInfoResult> callback) {
        return new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                loggedIn(result.data);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                callback.onFailed(result);
            }
        };
    }

    private void loggedIn(TTUserInfo user) {
        setUserInfo(user);
        LatestLoginInfoManager.setGsdkAccountIsLogin(true);
        SpUtil.setSharedPreferences("is_auto_login", true, appContext());
        SpUtil.setSharedPreferences("is_guest_entrance", user != null && user.userType == 1, appContext());
    }

    private static UserInfoDao dao() {
        return ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
    }

    private static IGameSdkConfigService config() {
        return ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
    }

    private static android.content.Context appContext() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
    }
}
