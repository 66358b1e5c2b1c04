/*
 * Runs account logins that need no login screen: auto login with the first stored history account,
 * switching to a chosen history account, deleting stored accounts, and creating, querying,
 * changing and logging in with succession codes. History reads, deletes and the second-enter login
 * are LiveData subscriptions kept in public fields, and their observers detach after the first
 * final result, so one manager tracks one pending request of each kind. A switch may first ask
 * SwitchAccountHelper to switch on the server. SwitchResultHandler then starts the same
 * second-enter login that UserInfoObserver finishes, and switchCallback, currentUserInfo and
 * historyAccounts are shared between these steps and reset by clearLoginState. Succession code
 * requests check their input locally, then observe a NetworkOnlyBoundResource and answer through
 * the caller's callback, directly or through SuccessionCodeLoginObserver and
 * SuccessionCodeChangeObserver.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTDetailErrorInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class LoginWithoutUiManager {
    /**
     * Log tag used here and by the succession code observers and shark callbacks, so their lines
     * share one Timber tag.
     */
    public static final String LOG_TAG = "LoginWithoutUiManager";

    public static final int LOGIN_CANCEL_CODE = -4010;
    /**
     * History subscription opened by getAccountList; AccountListObserver removes itself and nulls
     * this after the first emission, and getAccountList detaches an older subscription before
     * replacing it.
     */
    public LiveData<List<UserInfoData>> accountListLiveData;
    /**
     * Observer of the running second-enter login; it removes itself from loginResourceLiveData
     * once the status is no longer LOADING, and clearLoginState nulls both fields.
     */
    public UserInfoObserver userInfoObserver;
    public LiveData<Resource<UserInfoResponse>> loginResourceLiveData;
    public AccountListObserver loginListObserver;
    /**
     * Callback of the pending history read; every getAccountList call overwrites it, so only the
     * most recent caller is answered.
     */
    public ICallback<List<UserInfoData>> accountListCallback;
    /**
     * The delete observer, callback and result LiveData below belong to the latest deleteAccount
     * call, and DeleteAccountObserver nulls all three after delivering.
     */
    public DeleteAccountObserver accountDeleteObserver;
    public ICallback<Boolean> deleteCallback;
    public MediatorLiveData<Boolean> deleteResultLiveData;
    /**
     * History entry picked by switchAccount. While it is set, failure paths in UserInfoObserver
     * and makeSwitchAccountErrorResult also reset the global user info, and SwitchResultHandler
     * ignores results once it is null.
     */
    public UserInfoData currentUserInfo;
    /**
     * History snapshot from the latest auto login or switch; UserInfoObserver fails when it is
     * null and copies ttUserId and isScLogin from the matching entry.
     */
    public List<UserInfoData> historyAccounts;
    /**
     * Caller's callback for the running switch, read by the switch failure path and
     * SwitchResultHandler and cleared by clearLoginState.
     */
    public ICallback<TTUserInfoResult> switchCallback;

    public AccountRepositoryImpl accountSaver = new AccountRepositoryImpl();

    /**
     * Reads the stored history accounts and reports a single snapshot to callback through
     * AccountListObserver. It must be called on the main thread, because LiveData.observeForever
     * requires that.
     */
    public void getAccountList(ICallback<List<UserInfoData>> callback) {
        accountListCallback = callback;
        // Detaches the observer of an earlier pending read so it cannot answer this callback; that
        // earlier callback is then never called.
        if (loginListObserver != null && accountListLiveData != null) {
            accountListLiveData.removeObserver(loginListObserver);
        }
        IDatabaseService databaseService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        accountListLiveData = databaseService.getUserInfoDao().getHistoryAccount();
        // A null LiveData from the DAO fails at once with null data, before any observer is
        // registered.
        if (accountListLiveData == null) {
            callback.onFailed(null);
            return;
        }
        // AccountListObserver hands over only the first list and then unsubscribes, so later
        // database changes do not reach the callback again.
        loginListObserver = new AccountListObserver();
        accountListLiveData.observeForever(loginListObserver);
    }

    /**
     * Deletes one stored account off the caller's thread and reports true or false through
     * DeleteAccountObserver. The result goes through postValue, so it reaches the observer on the
     * main thread.
     */
    public void deleteAccount(UserInfoData userInfo, ICallback<Boolean> callback) {
        deleteCallback = callback;
        accountDeleteObserver = new DeleteAccountObserver();
        final MediatorLiveData<Boolean> resultLiveData = new MediatorLiveData<>();
        deleteResultLiveData = resultLiveData;
        UserInfoDao userInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (userInfoDao == null) {
                    return;
                }
                // Checked before the delete runs, while the row still exists; if
                // LatestLoginInfoManager reports it as the first entry, the stored logged-in flag
                // is cleared after a successful delete.
                boolean isDeletingFirstUserInfo = LatestLoginInfoManager.isDeleteFirstUserInfo(userInfoDao, userInfo);
                int result = userInfoDao.deleteAccount(userInfo);
                // A positive count from deleteAccount counts as success; zero or less posts false.
                if (result > 0) {
                    if (isDeletingFirstUserInfo) {
                        LatestLoginInfoManager.setGsdkAccountIsLogin(false);
                    }
                    resultLiveData.postValue(true);
                } else {
                    resultLiveData.postValue(false);
                }
            }
        });
        // A value posted before or after this call still reaches the observer, because LiveData
        // hands its current value to a newly attached observer.
        deleteResultLiveData.observeForever(accountDeleteObserver);
    }

    /**
     * Starts the second-enter login for one stored account and lets a fresh UserInfoObserver
     * answer callback. A null account or callback returns without reporting anything. The shared
     * observer and LiveData fields are overwritten, not detached first.
     */
    private void loginSecondEnter(AccountRepositoryImpl2 accountRepositoryImpl2, UserInfoData userInfoData, ICallback<TTUserInfoResult> callback) {
        if (userInfoData == null || callback == null) {
            return;
        }
        userInfoObserver = new UserInfoObserver(callback);
        loginResourceLiveData = accountRepositoryImpl2.secondEnterGame(userInfoData);
        loginResourceLiveData.observeForever(userInfoObserver);
    }

    /**
     * Switches to a stored account: it sends a login event, reads the history, finds the entry
     * with the same userId, and either logs in directly or asks the server to switch first.
     * Failures inside the history callback report GSDKError -105030 with extra code -16001 to
     * switchCallback and clear the login state. A null userInfo is the one case that instead
     * passes null to callback.
     */
    public void switchAccount(final UserInfoData userInfo, final ICallback<TTUserInfoResult> callback) {
        switchCallback = callback;

        if (userInfo != null) {
            AccountEventReporter.sendLogin(AccountIconHelper.getPlatformNameByUserType(userInfo.userType), 1, "", false, "", "history");
        }
        //获取历史账号
        getAccountList(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                // A null target fails with null data only after the history read, and the login
                // state is not cleared here.
                if (userInfo == null) {
                    callback.onFailed(null);
                    AccountMonitor2.autoLoginFailMonitor(-16002, "data is null", -1, "", "bsdk_fail");
                    return;
                }
                historyAccounts = data;
                AccountRepositoryImpl2 accountRepositoryImpl2 = new AccountRepositoryImpl2();
                // Calls this callback's own onFailed, which reports the generic switch error and
                // clears the login state.
                if (data == null || data.size() <= 0) {
                    onFailed(null);
                    return;
                }
                // Accounts other than the latest one (except user types 1, 100, 99 and succession code logins) are switched on the server first
                if ((data.get(0) == null || data.get(0).userId != userInfo.userId) &&
                        userInfo.userType != 1 && userInfo.userType != 100 && userInfo.userType != 99 && userInfo.isScLogin != 1) {
                    // Example: with history [A, B] and target B of user type 2 and isScLogin 0,
                    // the first entry is A, so B's stored ttUserId goes to SwitchAccountHelper.
                    // Targeting A instead takes the direct branch further down.
                    boolean havaFound = false;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) == null) {
                            continue;
                        }
                        if (userInfo.userId == data.get(i).userId) {
                            havaFound = true;
                            currentUserInfo = data.get(i);
                            if (currentUserInfo != null) {
                                // Sets the login way from the stored entry's user type before the
                                // request, so later events and failure reports read it back
                                // through getLoginWay.
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(currentUserInfo.userType));
                                SwitchAccountHelper.startSwithAccount(currentUserInfo.ttUserId, new SwitchAccountHelper.SwitchAccountCallback() {
                                    @Override
                                    public void onResult(Resource<TTSwitchAccountResponse> resource) {
                                        // SwitchResultHandler continues the flow: a "success"
                                        // message starts loginSecondEnter with currentUserInfo and
                                        // switchCallback.
                                        new SwitchResultHandler().onSwitchResult(resource);
                                    }
                                });
                            }
                            break;
                        }
                    }
                    // The target's userId is not in the history, so the generic switch failure is
                    // reported.
                    if (!havaFound) {
                        onFailed(null);
                    }
                } else {
                    // Direct branch: the target is the first history entry, or its user type or
                    // succession code flag exempts it from the server switch.
                    boolean found = false;
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i) == null) {
                            continue;
                        }
                        if (userInfo.userId == data.get(i).userId) {
                            found = true;
                            currentUserInfo = data.get(i);
                            if (currentUserInfo != null) {
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(currentUserInfo.userType));
                            }
                            // Passes switchCallback, which is the same callback unless a later
                            // switchAccount call has replaced the field in the meantime.
                            loginSecondEnter(accountRepositoryImpl2, data.get(i), switchCallback);
                            break;
                        }
                    }
                    if (!found) {
                        onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> errData) {
                // switchCallback is null when another path already cleared the state; then only
                // clearLoginState runs.
                if (switchCallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.gsdkError = new GSDKError(-105030, "", -16001, "");
                    switchCallback.onFailed(result);
                }
                clearLoginState();
            }
        });
    }

    /**
     * Nulls the shared login and switch state, so stale observers and handlers stop:
     * UserInfoObserver then fails on the null history, and SwitchResultHandler returns early. It
     * does not detach any observer and does not touch the history-read or delete fields.
     */
    private void clearLoginState() {
        userInfoObserver = null;
        loginResourceLiveData = null;
        switchCallback = null;
        currentUserInfo = null;
        historyAccounts = null;
    }

    /**
     * Finishes a second-enter login. Code 0 updates the global user state, saves the account and
     * sets is_auto_login. Any other server code is mapped to an SDK error, and ERROR reports a
     * fixed network error. The observer stays attached while the status is LOADING and detaches on
     * any other status.
     */
    public class UserInfoObserver implements Observer<Resource<UserInfoResponse>> {

        public ICallback<TTUserInfoResult> callback;

        /**
         * Taken when the observer is built, just before the second-enter request is subscribed,
         * and used as the base for the success latency.
         */
        private final long startTime = System.currentTimeMillis();

        public UserInfoObserver(ICallback<TTUserInfoResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
            // callback is nulled when the observer detaches, so a late emission is ignored here.
            if (callback == null) {
                return;
            }
            // A null history means another flow has cleared the state; the login fails with null
            // data and clears the rest.
            if (resource == null || historyAccounts == null) {
                callback.onFailed(null);
                clearLoginState();
                return;
            }
            // costTime first holds the start timestamp and becomes elapsed milliseconds only on
            // success; for example, a start at 1000 and a success at 1350 give 350 to the monitor.
            long costTime = startTime;
            UserInfoData userInfo;
            switch (resource.status) {
                case SUCCESS:
                    UserInfoResponse userInfoResponse = resource.data;
                    // A SUCCESS without a body reports nothing to the callback, but the observer
                    // still detaches below.
                    if (userInfoResponse != null) {
                        TTUserInfoResult result = new TTUserInfoResult();
                        result.data = AuthAccountManager.getInstance().adapt(userInfoResponse.data);
                        if (userInfoResponse.code == 0) {
                            costTime = System.currentTimeMillis() - costTime;
                            userInfo = userInfoResponse.data;
                            if (userInfo != null) {
                                AccountConfig.BindStatusFlags.multiBindStatus = userInfo.multiBindStatus;
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(userInfo.userId);
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                                AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfo));
                            }

                            // Copies ttUserId and isScLogin from the history entry with the same
                            // userId onto the returned account before saving, so the saved record
                            // keeps those stored values; if several entries match, the last one
                            // wins.
                            for (Object user:historyAccounts) {
                                if (user instanceof  UserInfoData && userInfo != null){
                                     UserInfoData _user = (UserInfoData) user;
                                     if (_user.userId == userInfo.userId){
                                         userInfo.ttUserId = _user.ttUserId;
                                         userInfo.isScLogin = _user.isScLogin;
                                     }
                                }
                            }
                            new AccountRepositoryImpl().saveLoginAccount(userInfo);
                            // is_auto_login is set true only here; the failure branches set it
                            // false or leave it.
                            SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            result.gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                            callback.onSuccess(result);
                            if (userInfo != null) {
                                AccountMonitor2.autoLoginSuccessMonitor(userInfo.userId, AccountIconHelper.getPlatformNameByUserType(userInfo.userType), costTime);
                            }
                        } else {
                            SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", userInfoResponse.code, userInfoResponse.message, null, resource.logId, "auto");
                            // Global user info is reset only in a switch flow, where
                            // currentUserInfo is set; a plain auto login leaves it as it is.
                            if (currentUserInfo != null) {
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                                AuthAccountManager.getInstance().setTTUserInfo(null);
                            }
                            // The error carries the mapped SDK code plus the raw server code and
                            // message.
                            result.gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                            callback.onFailed(result);
                            if (currentUserInfo != null) {
                                AccountMonitor2.autoLoginFailMonitor(userInfoResponse.code, userInfoResponse.message, currentUserInfo.userId, AccountIconHelper.getPlatformNameByUserType(currentUserInfo.userType), "bsdk_fail");
                            } else {
                                AccountMonitor2.autoLoginFailMonitor(userInfoResponse.code, userInfoResponse.message, -1, "", "bsdk_fail");
                            }
                        }
                    }
                    break;
                case ERROR:
                    // Network failure: a fixed -103001 with extra code -3000, the value the
                    // autoLoginWithoutUI wrapper checks to attach the stored account.
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.gsdkError = new GSDKError(-103001, "", -3000, "");
                    callback.onFailed(result);
                    if (currentUserInfo != null) {
                        AccountMonitor2.autoLoginFailMonitor(-3000, resource.message, currentUserInfo.userId, AccountIconHelper.getPlatformNameByUserType(currentUserInfo.userType), "bsdk_fail");
                    } else {
                        AccountMonitor2.autoLoginFailMonitor(-3000, resource.message, -1, "", "bsdk_fail");
                    }
                    AccountEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "", -3000, resource.message, null, resource.logId, "auto");
                    break;
                default:
                    break;
            }
            // LOADING keeps the observer for the next emission. SUCCESS and ERROR remove it, null
            // its callback and clear the shared state, but only while loginResourceLiveData is
            // still set.
            if (resource.status == Resource.Status.LOADING) {
            } else {
                if (loginResourceLiveData != null) {
                    loginResourceLiveData.removeObserver(this);
                    callback = null;
                    clearLoginState();
                }
            }
        }
    }

    /**
     * Logs in silently with the first history entry through the second-enter request. A null
     * callback does nothing. An empty or failed history read fails with -105030 and extra code
     * -16001 and sets is_auto_login false. Failure-path login events are sent only when
     * isAutoLoginWithoutToast is true.
     */
    public void autoLoginWithoutUI(final ICallback<TTUserInfoResult> callback, final boolean isAutoLoginWithoutToast) {
        if (callback == null) {
            return;
        }

        getAccountList(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                if (data == null || data.size() < 1) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.gsdkError = new GSDKError(-105030, "no history account", -16001, "no history account");
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    callback.onFailed(result);
                    if (isAutoLoginWithoutToast) {
                        AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 1, "", false, "", "auto");
                    }
                    return;
                }
                historyAccounts = data;
                AccountRepositoryImpl2 accountRepositoryImpl2 = new AccountRepositoryImpl2();
                // A null first entry skips setting the login way and the login event.
                if (data.get(0) != null) {
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(data.get(0).userType));
                    AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 1, "", false, "", "auto");
                }
                UserInfoData userInfoData = data.get(0);
                // Wraps the caller's callback so that network failures can carry the stored
                // account.
                ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult errData) {
                        if (isAutoLoginWithoutToast) {
                            // With the flag set and extra code -3000, the failure carries the
                            // stored first account as its data, so the caller still has account
                            // details after a network error.
                            if (errData != null && errData.gsdkError != null && errData.gsdkError.getExtraErrorCode() == -3000) {
                                errData.data = AuthAccountManager.getInstance().adapt(userInfoData);
                            }
                        }
                        callback.onFailed(errData);
                    }
                };
                // currentUserInfo is not set here, so the failure branches of UserInfoObserver
                // reset the global user info only if a switch left it set.
                userInfoObserver = new UserInfoObserver(loginCallback);
                loginResourceLiveData = accountRepositoryImpl2.secondEnterGame(userInfoData);
                loginResourceLiveData.observeForever(userInfoObserver);
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> errData) {
                TTUserInfoResult result = new TTUserInfoResult();
                result.gsdkError = new GSDKError(-105030, "get history account onfailed", -16001, "get history account onfailed");
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                callback.onFailed(result);
                AccountMonitor2.autoLoginFailMonitor(-16001, "切换账号失败，无历史账号", -1, "", "bsdk_fail");
                if (isAutoLoginWithoutToast) {
                    AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 1, "", false, "", "auto");
                }
            }
        });
    }

    /**
     * Forwards one delete result and then clears the delete fields; a null or false value becomes
     * onFailed(false).
     */
    public class DeleteAccountObserver implements Observer<Boolean> {
        private DeleteAccountObserver() {
        }

        @Override
        public void onChanged(@Nullable Boolean result) {
            if (deleteResultLiveData != null) {
                deleteResultLiveData.removeObserver(this);
            }
            if (deleteCallback != null) {
                if (result != null && result.booleanValue()) {
                    deleteCallback.onSuccess(true);
                } else {
                    deleteCallback.onFailed(false);
                }
            }
            accountDeleteObserver = null;
            deleteResultLiveData = null;
            deleteCallback = null;
        }
    }

    /**
     * Hands the first emitted list, which may be null, to the pending callback and clears the read
     * state. Detaching first limits each subscription to a single delivery.
     */
    public class AccountListObserver implements Observer<List<UserInfoData>> {
        private AccountListObserver() {
        }

        @Override
        public void onChanged(@Nullable List<UserInfoData> data) {
            if (accountListLiveData != null) {
                accountListLiveData.removeObserver(this);
            }
            if (accountListCallback != null) {
                accountListCallback.onSuccess(data);
            }

            accountListCallback = null;
            accountListLiveData = null;
            loginListObserver = null;
        }
    }


    /**
     * Asks the server to create a succession code the player chose. A null callback only logs.
     * Codes outside 8 to 20 characters fail with -105060, and badly formed codes with -105061,
     * both with server code 0 and a monitor report. A valid code is sent with the player's token
     * when one is available.
     */
    public void createSuccessionCode(final String successionCode, final ICallback<TTSuccessionCodeResult> callback) {
        if (callback == null) {
            Timber.tag(LOG_TAG).d("createSuccessionCode -> callback is null");
            return;
        }

        // A null code fails this length check, so the format check never sees null; for example,
        // "abc12" with 5 characters gives -105060.
        boolean lengthCorrect = successionCode != null && successionCode.length() >= 8 && successionCode.length() <= 20;
        String msg;
        if (!lengthCorrect) {
            msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_length_error_message);
            TTSuccessionCodeResult result = makeSuccessionCodeError(-105060, msg);
            callback.onFailed(result);
            AccountMonitor2.successionCodeCreateFailMonitor(-105060, msg);
            Timber.tag(LOG_TAG).d("createSuccessionCode -> succession code length error");
            return;
        }

        // As written, the pattern allows only 8 to 20 letters and digits, and its lookaheads
        // require at least two of upper case, lower case and digits; "abcdefgh" lacks a second
        // class, while "abcd1234" has two.
        boolean formatCorrect = StringValidator.verifyStringFormat("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$", successionCode);
        if (!formatCorrect) {
            msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_format_error_message);
            TTSuccessionCodeResult result = makeSuccessionCodeError(-105061, msg);
            callback.onFailed(result);
            AccountMonitor2.successionCodeCreateFailMonitor(-105061, msg);
            Timber.tag(LOG_TAG).d("createSuccessionCode -> succession code format error");
            return;
        }

        AccountEventReporter.createQuote();
        final long startTime = System.currentTimeMillis();
        new NetworkOnlyBoundResource<SuccessionCodeResponse>() {
            @Override
            @NonNull
            public LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                // The token is added only when a TTUserInfo exists and the config has a non-empty
                // unique id; otherwise the request goes without a token.
                if (AuthAccountManager.getInstance().getTTUserInfo() != null && hasUniqueId()) {
                    params.put("token", AuthAccountManager.getInstance().getTTUserInfo().getToken());
                }
                params.put("succession_code", successionCode);

                // Only the parameter names are logged, so the code and token values stay out of
                // the log.
                Timber.tag(LOG_TAG).d("createSuccessionCode -> create call, params: %s", params.keySet());
                return accountApi.createCode(true, params);
            }
        }.asLiveData().observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<SuccessionCodeResponse> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        if (resource != null) {
                            SuccessionCodeResponse response = resource.data;
                            if (response != null) {
                                // Success needs code 0 and a data payload; failures carry the
                                // placeholder TTSuccessionCodeInfo("-1", "-1").
                                boolean isSuccess = (response.code == 0 && response.data != null);
                                if (isSuccess) {
                                    TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                                    result.gsdkError = new GSDKError(response.code, response.message);
                                    result.data = new TTSuccessionCodeInfo(response.data.succession_id, response.data.succession_code);
                                    callback.onSuccess(result);
                                    AccountMonitor2.successionCodeCreateSuccessMonitor(System.currentTimeMillis() - startTime);
                                } else {
                                    TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                                    result.gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.message, response.code, response.message);
                                    result.data = new TTSuccessionCodeInfo("-1", "-1");
                                    callback.onFailed(result);
                                    AccountMonitor2.successionCodeCreateFailMonitor(response.code, response.message);
                                }
                                Timber.tag(LOG_TAG).d("createSuccessionCode -> status: ERROR, code: %s, message: %s", response.code, response.message);
                            }
                        } else {
                            String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                            result.gsdkError = new GSDKError(-103001, errorMessage, -3000, errorMessage);
                            result.data = new TTSuccessionCodeInfo("-1", "-1");
                            callback.onFailed(result);
                            AccountMonitor2.successionCodeCreateFailMonitor(-3000, errorMessage);
                        }
                        break;
                    case ERROR:
                        // A network error also shows a toast before reporting -103001 with extra
                        // code -3000.
                        String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), errorMessage);
                        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                        result.gsdkError = new GSDKError(-103001, errorMessage, -3000, errorMessage);
                        result.data = new TTSuccessionCodeInfo("-1", "-1");
                        Timber.tag(LOG_TAG).d("createSuccessionCode -> status: ERROR, message: %s", resource.message);
                        callback.onFailed(result);
                        AccountMonitor2.successionCodeCreateFailMonitor(-3000, errorMessage);
                        break;
                }
            }
        });
    }

    /**
     * Logs in with a succession id and code pair. With fromHomeActivity true it records the login
     * way for user type 99 and sends the click and login events; the shark retry passes false so
     * these are not sent again. SuccessionCodeLoginObserver receives the activity and code info so
     * it can show a dialog and repeat the request.
     */
    public void loginNoUIWithSuccessionCode(final Activity activity, @Nullable final TTSuccessionCodeInfo successionCodeInfo, boolean fromHomeActivity, final ICallback<TTUserInfoResult> callback) {
        Timber.tag(LOG_TAG).d("loginNoUIWithSuccessionCode -> activity: %s, ttSuccessionCodeInfo: %s, " +
                "shouldReport: %s, callback: %s", activity, successionCodeInfo, fromHomeActivity, callback);
        if (fromHomeActivity) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(AccountIconHelper.getPlatformNameByUserType(99));
            AccountEventReporter.sendLoginClick(99, false);
            AccountEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), 0, "", false, "", "home");
        }
        final long startTime = System.currentTimeMillis();
        new NetworkOnlyBoundResource<UserInfoResponse>() {
            @Override
            @NonNull
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                // Without code info, the placeholder "-1" is sent for both the id and the code.
                if (successionCodeInfo != null) {
                    params.put("succession_id", successionCodeInfo.succession_id);
                    params.put("succession_code", successionCodeInfo.succession_code);
                } else {
                    params.put("succession_id", "-1");
                    params.put("succession_code", "-1");
                }
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                Timber.tag(LOG_TAG).d("loginNoUIWithSuccessionCode -> create call, params: %s", params.keySet());
                return accountApi.codeLogin(true, params);
            }
        }.asLiveData().observeForever(new SuccessionCodeLoginObserver(this, callback, startTime, activity, successionCodeInfo));
    }

    /**
     * Fetches the player's current succession code, adding the token under the same rule as
     * createSuccessionCode. Code 0 returns the id and code. Other codes are mapped to SDK errors,
     * and a missing body or a network error gives -103001 with extra code -3000.
     */
    public void querySuccessionCode(final ICallback<TTSuccessionCodeResult> callback) {
        Timber.tag(LOG_TAG).d("querySuccessionCode -> callback: " + callback);
        final long startTime = System.currentTimeMillis();
        new NetworkOnlyBoundResource<SuccessionCodeResponse>() {
            @Override
            @NonNull
            public LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                if (AuthAccountManager.getInstance().getTTUserInfo() != null && hasUniqueId()) {
                    params.put("token", AuthAccountManager.getInstance().getTTUserInfo().getToken());
                }
                Timber.tag(LOG_TAG).d("querySuccessionCode -> create call, user info: " + AuthAccountManager.getInstance().getTTUserInfo());
                return accountApi.queryCode(true, params);
            }
        }.asLiveData().observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<SuccessionCodeResponse> resource) {
                if (resource == null) {
                    Timber.tag(LOG_TAG).d("querySuccessionCode -> resource is null");
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data == null) {
                            Timber.tag(LOG_TAG).d("querySuccessionCode -> resource.data is null resource: " + resource);
                            String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = makeSuccessionCodeResult(-103001, -3000, errorMessage);
                            callback.onFailed(result);
                            AccountMonitor2.successionCodeQueryFailMonitor(-3000, errorMessage);
                            break;
                        }

                        final SuccessionCodeResponse response = resource.data;

                        if (response.code == 0) {
                            final SuccessionCodeData data = response.data;
                            // On code 0, the id and code are read straight from response.data.
                            TTSuccessionCodeResult result = makeSuccessionCodeInfoResult(response.code, response.message, data.succession_id, data.succession_code);
                            callback.onSuccess(result);
                            AccountMonitor2.successionCodeQuerySuccessMonitor(System.currentTimeMillis() - startTime);
                        } else {
                            TTSuccessionCodeResult result = makeSuccessionCodeResult(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.code, response.message);
                            callback.onFailed(result);
                            AccountMonitor2.successionCodeQueryFailMonitor(response.code, response.message);
                            Timber.tag(LOG_TAG).d("querySuccessionCode -> status: SUCCESS, code: %d, message: %s", response.code, response.message);
                        }
                        break;

                    case ERROR:
                        String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        TTSuccessionCodeResult result = makeSuccessionCodeResult(-103001, -3000, errorMessage);
                        callback.onFailed(result);
                        AccountMonitor2.successionCodeQueryFailMonitor(-3000, errorMessage);
                        Timber.tag(LOG_TAG).d("querySuccessionCode -> status: ERROR, message: %s", resource.message);
                        break;
                }
            }
        });
    }

    /**
     * Replaces the player's succession code, with the same local length and format checks as
     * createSuccessionCode but reported to the change monitor. SuccessionCodeChangeObserver keeps
     * the activity and the code so SuccessionCodeSharkCallback can run this whole method again,
     * checks included.
     */
    public void changeSuccessionCode(final Activity activity, final String successionCode, final ICallback<TTSuccessionCodeResult> callback) {
        Timber.tag(LOG_TAG).d("changeSuccessionCode -> activity: %s, callback: %s", activity, callback);
        // Taken before the checks, so a successful change reports latency from this point.
        final long startTime = System.currentTimeMillis();
        if (callback == null) {
            Timber.tag(LOG_TAG).d("changeSuccessionCode -> callback is null");
            return;
        }

        boolean lengthCorrect = successionCode != null && successionCode.length() >= 8 && successionCode.length() <= 20;
        String msg;
        if (!lengthCorrect) {
            msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_length_error_message);
            TTSuccessionCodeResult result = makeSuccessionCodeError(-105060, msg);
            callback.onFailed(result);
            AccountMonitor2.successionCodeChangeFailMonitor(-105060, msg);
            Timber.tag(LOG_TAG).d("changeSuccessionCode -> succession code length error");
            return;
        }
        boolean formatCorrect = StringValidator.verifyStringFormat("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$", successionCode);
        if (!formatCorrect) {
            msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_format_error_message);
            TTSuccessionCodeResult result = makeSuccessionCodeError(-105061, msg);
            callback.onFailed(result);
            AccountMonitor2.successionCodeChangeFailMonitor(-105061, msg);
            Timber.tag(LOG_TAG).d("changeSuccessionCode -> succession code format error");
            return;
        }

        new NetworkOnlyBoundResource<SuccessionCodeResponse>() {
            @Override
            @NonNull
            public LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                HashMap<String, Object> params = new HashMap<>();
                if (AuthAccountManager.getInstance().getTTUserInfo() != null && hasUniqueId()) {
                    params.put("token", AuthAccountManager.getInstance().getTTUserInfo().getToken());
                }
                params.put("succession_code", successionCode);
                Timber.tag(LOG_TAG).d("changeSuccessionCode -> create call, user info: %s",
                        AuthAccountManager.getInstance().getTTUserInfo());
                return accountApi.changeCode(true, params);
            }
        }.asLiveData().observeForever(new SuccessionCodeChangeObserver(this, callback, startTime, activity, successionCode));
    }

    /**
     * Builds a failure result with the message in both error slots and an empty code info; for
     * example, (-103001, -3000, msg) gives GSDKError(-103001, msg, -3000, msg).
     */
    TTSuccessionCodeResult makeSuccessionCodeResult(int gsdkCode, int serverCode, String errorMessage) {
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.gsdkError = new GSDKError(gsdkCode, errorMessage, serverCode, errorMessage);
        result.data = new TTSuccessionCodeInfo();
        return result;
    }

    /**
     * Local validation errors have no server reply, so the server code is fixed at 0.
     */
    TTSuccessionCodeResult makeSuccessionCodeError(int gsdkCode, String errorMessage) {
        return makeSuccessionCodeResult(gsdkCode, 0, errorMessage);
    }

    /**
     * Builds a success result from the server code and message, together with the returned id and
     * code.
     */
    TTSuccessionCodeResult makeSuccessionCodeInfoResult(int successCode, String message, String successionId, String successionCode) {
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.gsdkError = new GSDKError(successCode, message);
        result.data = new TTSuccessionCodeInfo(successionId, successionCode);
        return result;
    }

    /**
     * Builds the error for a failed switch and, when a switch target is set, also resets the
     * global user info and log headers as a side effect. With detail info the SDK code comes from
     * LoginErrorMapper and the detail text is "code=…,message=…". Without it, -3000 maps to
     * -103001 and other codes go through ServerErrorCodeMapping.
     */
    private TTUserInfoResult makeSwitchAccountErrorResult(int resultCode, String resultMsg, TTDetailErrorInfo detailErrorInfo) {
        if(currentUserInfo != null) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
            AuthAccountManager.getInstance().setTTUserInfo(null);
        }
        TTUserInfoResult result = new TTUserInfoResult();
        int gsdkCode;
        String detailMsg = "";
        if (detailErrorInfo != null) {
            gsdkCode = LoginErrorMapper.getSwitchLoginErrorGCode(detailErrorInfo.errorCode);
            detailMsg = "code=" + detailErrorInfo.detailErrorCode + ",message=" + detailErrorInfo.detailErrorMsg;
        } else {
            // Example: a network failure arrives as (-3000, message, null) and yields
            // GSDKError(-103001, message, -3000, message, "").
            if (resultCode == -3000) {
                gsdkCode = -103001;
            } else {
                gsdkCode = ServerErrorCodeMapping.convertServerErrorCode(resultCode);
            }
        }
        result.gsdkError = new GSDKError(gsdkCode, resultMsg, resultCode, resultMsg, detailMsg);
        return result;
    }

    /**
     * Turns the server switch result into either the second-enter login or a switch failure.
     */
    public class SwitchResultHandler {
        private SwitchResultHandler() {
        }

        public void onSwitchResult(@Nullable Resource<TTSwitchAccountResponse> resource) {
            // Returns without reporting when the switch state was already cleared or the resource
            // is null.
            if (switchCallback == null) {
                return;
            }
            if (currentUserInfo == null) {
                return;
            }
            if (resource == null) {
                return;
            }
            // LOADING and any other status have no case here, so nothing happens for them.
            switch (resource.status) {
                case SUCCESS:
                    TTSwitchAccountResponse switchResponse = resource.data;
                    if (switchResponse == null) {
                        return;
                    }
                    // resultCode stays 0 when the body has no data part.
                    int resultCode = 0;
                    String resultMsg = switchResponse.message;
                    if (switchResponse.data != null) {
                        resultCode = switchResponse.data.error_code;
                    }
                    // The outcome depends on the message text "success", ignoring case, and not on
                    // resultCode.
                    if ("success".equalsIgnoreCase(resultMsg)) {
                        AccountRepositoryImpl2 accountRepositoryImpl2 = new AccountRepositoryImpl2();
                        if (currentUserInfo != null) {
                            loginSecondEnter(accountRepositoryImpl2, currentUserInfo, switchCallback);
                        } else {
                            switchCallback.onFailed(makeSwitchAccountErrorResult(resultCode, resultMsg, switchResponse.detailErrorInfo));
                            clearLoginState();
                        }
                    } else {
                        switchCallback.onFailed(makeSwitchAccountErrorResult(resultCode, resultMsg, switchResponse.detailErrorInfo));
                        if (currentUserInfo != null) {
                            AccountMonitor2.autoLoginFailMonitor(resultCode, resource.message, currentUserInfo.userId, AccountIconHelper.getPlatformNameByUserType(currentUserInfo.userType), "switch_account_fail");
                        } else {
                            AccountMonitor2.autoLoginFailMonitor(resultCode, resource.message, -1, "", "switch_account_fail");
                        }
                        clearLoginState();
                    }
                    break;
                case ERROR:
                    // Without an app context there is no message to load, so the handler returns
                    // without notifying or clearing state.
                    if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() == null) {
                        return;
                    }
                    switchCallback.onFailed(makeSwitchAccountErrorResult(-3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_error), null));
                    if (currentUserInfo != null) {
                        AccountMonitor2.autoLoginFailMonitor(-3000, resource.message, currentUserInfo.userId, AccountIconHelper.getPlatformNameByUserType(currentUserInfo.userType), "switch_account_fail");
                    } else {
                        AccountMonitor2.autoLoginFailMonitor(-3000, resource.message, -1, "", "switch_account_fail");
                    }
                    clearLoginState();
                    break;
            }
        }
    }

    /**
     * True when the config has a non-empty unique id; the succession code requests send the token
     * only then.
     */
    private boolean hasUniqueId() {
        return !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
    }

    // Shark processing status codes after which the dialog counts as dismissed
    boolean isRetryErrorCode(int errorCode) {
        // True for exactly 1, 2, 3, 4, 5, 998 and 1000. The shark callbacks then fail with
        // -105062, and for any other status except -1 they show the dialog again.
        switch (errorCode) {
            case 4:
            case 2:
            case 5:
            case 3:
            case 1000:
            case 998:
                return true;
        }
        return false;
    }
}
