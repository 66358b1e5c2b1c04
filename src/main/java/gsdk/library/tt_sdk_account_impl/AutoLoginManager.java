/*
 * Runs automatic login by reading the stored history accounts. If there is one, it re-enters the
 * game with the most recent account. If not, it logs in as a visitor with the first saved visitor
 * account, or with none. Both paths observe a LiveData request forever and detach on the first
 * ERROR or SUCCESS status. On success they store the account, make it the current user, update
 * request headers and call onSuccess; on failure reportLoginError or reportLoginResponse clear the
 * user and headers and call onFailed. Every reported outcome writes the is_auto_login preference
 * and a monitor event timed from the start of lasterAccountLogin.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AutoLoginManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    public static volatile AutoLoginManager instance = null;
    /**
     * Used only by the visitor-login path, through visitorLogin.
     */
    public AccountRepositoryImpl loginAccountStore = new AccountRepositoryImpl();
    /**
     * Used only by the history path, through secondEnterGame with the most recent stored account.
     */
    public SecondEnterRepositoryImpl historyAccountStore = new SecondEnterRepositoryImpl();

    /**
     * The first null check avoids locking once the instance exists, and the second one, inside the
     * lock, stops two racing threads from both creating it.
     */
    public static AutoLoginManager getInstance() {
        if (instance == null) {
            synchronized (AutoLoginManager.class) {
                if (instance == null) {
                    instance = new AutoLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The outcome is delivered once to callback, as onSuccess or onFailed, once a request ends
     * with ERROR or SUCCESS.
     */
    public void lasterAccountLogin(ICallback<TTUserInfoResult> callback){
        // Taken before the history lookup, so the reported duration covers the lookup as well as
        // the login request; a start of 1000 ms and a success at 1450 ms report 450.
        long start = System.currentTimeMillis();
        ITTAccountService ttAccountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        // If the account service isn't registered, the method returns without calling the
        // callback.
        if (ttAccountService == null) {
            return;
        }
        ttAccountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> ret) {
                if (ret != null && ret.size() > 0) {
                    // The first element is taken as the most recent login.
                    UserInfoData lastLoginAccount = ret.get(0);
                    if (lastLoginAccount != null) {

                        // Records this as an "auto" login and derives the login way from the
                        // stored account's user type, and the login event reads that way back.
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("auto");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(lastLoginAccount.userType));
                        AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 1, "", false, "", "auto");
                        // Re-enters with the stored account; the LiveData may emit several
                        // statuses before it settles.
                        LiveData<Resource<UserInfoResponse>> liveData = AutoLoginManager.this.historyAccountStore.secondEnterGame(lastLoginAccount);
                        liveData.observeForever(new Observer<Resource<UserInfoResponse>>() {
                            @Override
                            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                                // Only ERROR and SUCCESS are handled, and each removes this
                                // observer first so that later emissions cannot report twice; any
                                // other status leaves the observer attached.
                                switch (userInfoResponseResource.status) {
                                    case ERROR:
                                        liveData.removeObserver(this);
                                        // The error pairs the fixed code -103001 with -3000 and
                                        // uses the resource message as both messages.
                                        GSDKError error = new GSDKError(-103001,
                                                userInfoResponseResource.message, -3000,
                                                userInfoResponseResource.message);
                                        reportLoginError(callback, error);
                                        AccountMonitor2.lastAccountFailMonitor(lastLoginAccount.userId, -3000,
                                                userInfoResponseResource.message, "auto_login");
                                        break;
                                    case SUCCESS:
                                        liveData.removeObserver(this);
                                        // A SUCCESS status without a body is still reported as a
                                        // failure, using an empty response; the monitor gets user
                                        // id 0 because no account came back.
                                        if (userInfoResponseResource.data == null) {
                                            reportLoginResponse(callback, new UserInfoResponse());
                                            AccountMonitor2.lastAccountFailMonitor(0, -3000,
                                                    "response data is null", "auto_login");
                                            return;
                                        }
                                        // The transport succeeded but the server rejected the
                                        // login, so the server code and message go to the
                                        // callback. The monitor uses the returned user id if
                                        // present, and otherwise the stored account's id.
                                        if (!userInfoResponseResource.data.isSuccess()) {
                                            reportLoginResponse(callback, userInfoResponseResource.data);
                                            if (userInfoResponseResource.data.data != null) {
                                                AccountMonitor2.lastAccountFailMonitor(userInfoResponseResource.data.data.userId,
                                                        userInfoResponseResource.data.code, userInfoResponseResource.data.message,
                                                        "auto_login");
                                            } else {
                                                AccountMonitor2.lastAccountFailMonitor(lastLoginAccount.userId,
                                                        userInfoResponseResource.data.code, userInfoResponseResource.data.message,
                                                        "auto_login");
                                            }
                                            return;
                                        }
                                        if (userInfoResponseResource.data.data != null) {
                                            UserInfoData loginAccount = userInfoResponseResource.data.data;
                                            if (lastLoginAccount != null) {
                                                AccountConfig.BindStatusFlags.multiBindStatus = loginAccount.multiBindStatus;
                                                // The server response lacks these local fields, so
                                                // they are copied from the stored account before it
                                                // is saved, so that later reads of the saved account
                                                // keep them.
                                                loginAccount.ttUserId = lastLoginAccount.ttUserId;
                                                loginAccount.isScLogin = lastLoginAccount.isScLogin;
                                            }
                                            userInfoResponseResource.data.data = loginAccount;
                                            // The current user is set, the account saved and the
                                            // headers updated before onSuccess, so the callback
                                            // already sees the new login state.
                                            AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(loginAccount));
                                            SpUtil.setSharedPreferences("is_auto_login", true,
                                                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                            AccountRepositoryImpl accountStore = new AccountRepositoryImpl();
                                            accountStore.saveLoginAccount(loginAccount);
                                            AccountResponseHelper accountResponseHelper = new AccountResponseHelper();
                                            accountResponseHelper.updateHeaders(loginAccount);
                                            // The success result is built from the server code and
                                            // message of the response.
                                            callback.onSuccess(new AccountResponseHelper().convertToTTUserInfo(new GSDKError(userInfoResponseResource.data.code,
                                                    userInfoResponseResource.data.message)));

                                            // 请求成功后上报，统计接口请求时长
                                            long end = System.currentTimeMillis();
                                            // Elapsed time from the start of lasterAccountLogin to
                                            // this moment, in milliseconds.
                                            AccountMonitor2.lastAccountSuccessMonitor(loginAccount.userId,
                                                    "auto_login", end - start);
                                            SpUtil.setSharedPreferences("is_guest_entrance", true,
                                                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                        }
                                }
                            }
                        });
                    }
                } else {
                    // 没有历史登录账号，使用游客账号登录
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("home");
                    // The login event uses the platform name for user type 1 and the login type
                    // just set to "home".
                    AccountEventReporter.sendLogin(AccountIconHelper.getPlatformNameByUserType(1), 0, "", false, "", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    // Runs asynchronously; the login request starts only once the saved visitor
                    // accounts are known.
                    VisitorAccountManager.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
                        @Override
                        public Unit invoke(List<UserInfoData> userInfoData) {
                            // With no saved visitor account, null is passed, so visitorLogin is
                            // asked to log in without an existing account.
                            UserInfoData accountLoginInfo = null;
                            if (userInfoData != null && !userInfoData.isEmpty()){
                                accountLoginInfo = userInfoData.get(0);
                            }
                            LiveData<Resource<UserInfoResponse>> liveData = AutoLoginManager.this.loginAccountStore.visitorLogin(false, accountLoginInfo);
                            // The observer keeps the LiveData so that it can remove itself, and
                            // keeps start so that its duration is measured from the same moment.
                            liveData.observeForever(new VisitorLoginObserver(liveData, callback, start));
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> error) {
                // The history lookup failed, so the error pairs -105030 with -16001, and the
                // monitor records user id 0 under "gethistory_account".
                GSDKError error2 = new GSDKError(-105030,
                        "gethistory account error", -16001,
                        "gethistory account error");
                reportLoginError(callback, error2);
                AccountMonitor2.lastAccountFailMonitor(0, -16001,
                        "gethistory account error", "gethistory_account");
            }
        });
    }

    /**
     * Handles the visitor-login LiveData. Unlike the history path, it records the multi-bind flag
     * only after the callback and labels monitor events "visitor_login".
     */
    public class VisitorLoginObserver implements Observer<Resource<UserInfoResponse>> {
        public LiveData<Resource<UserInfoResponse>> liveSource;
        public ICallback<TTUserInfoResult> callback;
        public long startTime;
        public VisitorLoginObserver(LiveData<Resource<UserInfoResponse>> liveSource,
                                    ICallback<TTUserInfoResult> callback, long startTime) {
            this.liveSource = liveSource;
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
            // As in the history path, only ERROR and SUCCESS detach the observer and report; other
            // statuses are ignored while it stays registered.
            switch (userInfoResponseResource.status) {
                case ERROR:
                    liveSource.removeObserver(this);
                    GSDKError error = new GSDKError(-103001,
                            userInfoResponseResource.message, -3000,
                            userInfoResponseResource.message);
                    reportLoginError(callback, error);
                    // No account is known on a transport error, so the monitor records user id 0.
                    AccountMonitor2.lastAccountFailMonitor(0, -3000,
                            userInfoResponseResource.message, "visitor_login");
                    break;
                case SUCCESS:
                    liveSource.removeObserver(this);
                    // A missing body counts as a failure and reports an empty response.
                    if (userInfoResponseResource.data == null) {
                        reportLoginResponse(callback, new UserInfoResponse());
                        AccountMonitor2.lastAccountFailMonitor(0, -3000,
                                "response data is null", "visitor_login");
                        return;
                    }
                    UserInfoResponse response = userInfoResponseResource.data;
                    // A server-side rejection goes to the callback with the server's code and
                    // message; the monitor uses the returned user id when there is one, and 0
                    // otherwise.
                    if (!response.isSuccess()) {
                        reportLoginResponse(callback, response);
                        if (response.data != null) {
                            AccountMonitor2.lastAccountFailMonitor(response.data.userId,
                                    response.code, response.message, "visitor_login");
                        } else {
                            AccountMonitor2.lastAccountFailMonitor(0, userInfoResponseResource.data.code,
                                    userInfoResponseResource.data.message, "visitor_login");
                        }
                        return;
                    }
                    // Here the auto-login flag is written before the account is saved and made
                    // current, the reverse of the history path's order.
                    SpUtil.setSharedPreferences("is_auto_login", true,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    AccountRepositoryImpl accountStore = new AccountRepositoryImpl();
                    accountStore.saveLoginAccount(response.data);
                    AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(response.data));
                    AccountResponseHelper accountResponseHelper = new AccountResponseHelper();
                    accountResponseHelper.updateHeaders(response.data);
                    // onSuccess runs after the saved account, current user and headers are
                    // updated.
                    callback.onSuccess(new AccountResponseHelper().convertToTTUserInfo(new GSDKError(response.code, response.message)));
                    onLoginFinished(callback);

                    long end = System.currentTimeMillis();
                    // 请求成功后上报，统计接口请求时长
                    // 记录多账号绑定状态
                    UserInfoData userInfoData = response.data;
                    // The multi-bind flag and the success monitor are skipped when the response
                    // carries no account data.
                    if (userInfoData != null) {
                        AccountConfig.BindStatusFlags.multiBindStatus = userInfoData.multiBindStatus;
                        AccountMonitor2.lastAccountSuccessMonitor(userInfoData.userId,
                                "visitor_login", end - startTime);
                    }

                    // Set only on success; neither failure helper changes this preference.
                    SpUtil.setSharedPreferences("is_guest_entrance", true,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
        }
    }

    private void onLoginFinished(ICallback<TTUserInfoResult> callback) {

    }

    /**
     * Used for transport-level errors: it clears the current user and headers, sends the prebuilt
     * error through errorData, and turns automatic login off.
     */
    private void reportLoginError(ICallback<TTUserInfoResult> callback, GSDKError error) {
        AuthAccountManager.getInstance().setTTUserInfo(null);
        AccountResponseHelper accountResponseHelper = new AccountResponseHelper();
        accountResponseHelper.updateHeaders(null);
        // Clearing happens before onFailed, so the callback sees no logged-in user.
        callback.onFailed(new AccountResponseHelper().errorData(error));

        SpUtil.setSharedPreferences("is_auto_login", false,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        onLoginFinished(callback);
    }

    /**
     * Used when a response exists but the login failed. The server code is translated by
     * ServerErrorCodeMapping and kept as the second code, and the failure goes through
     * convertToTTUserInfo.
     */
    private void reportLoginResponse(ICallback<TTUserInfoResult> callback, UserInfoResponse response) {
        AuthAccountManager.getInstance().setTTUserInfo(null);
        AccountResponseHelper accountResponseHelper = new AccountResponseHelper();
        accountResponseHelper.updateHeaders(null);
        GSDKError error = null;
        // With a null response the error stays null and is passed on as null; the callers in this
        // class always pass a non-null response.
        if (response != null) {
            error = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.message, response.code, response.message);
        }
        callback.onFailed(new AccountResponseHelper().convertToTTUserInfo(error));

        // Turns off automatic login for the next start, matching reportLoginError.
        SpUtil.setSharedPreferences("is_auto_login", false,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        onLoginFinished(callback);
    }
}
