package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.List;

import gsdk.library.wrapper_account.AccountActionResult;
import gsdk.library.wrapper_account.UserDeviceLoginResponse;

/**
 * The SDK's account service: the logged-in user (one store for all of the SDK), the accounts
 * logged in on this device, latest first, switching between them, and logout.
 */
public interface ITTAccountService extends IModuleApi {
    /** The logged-in user, null when nobody is logged in. */
    TTUserInfo getUserInfo();

    /** The kept accounts, latest login first, answered on the main thread. */
    void getHistoryAccounts(ICallback<? super List<UserInfoData>> callback);

    /** Logs in again as the kept account of userInfo.userId. */
    void switchAccount(UserInfoData userInfo, ICallback<TTUserInfoResult> callback);

    /** Deletes the kept account of userInfo.userId (not the logged-in one). */
    void deleteAccount(UserInfoData userInfo, ICallback<Boolean> callback);

    /** Logs out; the server ends the token. */
    void logoutAndSetTokenExpired(ICallback<BaseResponse> callback);

    /** The age gate with its dialogs on activity: the window, age and cooling period of the cloud config. */
    void ageGateWithUI(Activity activity, IAgeGateCallback callback);

    /** Logs in as this device's passport account; its token beats while the session lasts. */
    void deviceLogin(ICallback<UserDeviceLoginResponse> callback);

    /** Closes the logged-in passport account; the account it logged in here is forgotten. */
    void cancelAccount(boolean alwaysSuccess, ICallback<AccountActionResult> callback);

    /** Sends a code to the e-mail address: type 1 to register it, 2 to reset its password. */
    void emailSendCode(Activity activity, String email, int type, ICallback<GSDKError> callback);

    /** Registers the e-mail address with the code sent to it and a password (8 to 20 characters). */
    void emailRegisterAccount(Activity activity, String email, String code, String password, ICallback<GSDKError> callback);

    /** Logs in with an e-mail account. */
    void emailLogin(Activity activity, String email, String password, ICallback<UserInfoResponse> callback);

    /** Sets the e-mail account's password with the code of type 2 sent to it. */
    void emailResetPassword(Activity activity, String email, String code, String password, ICallback<GSDKError> callback);

    /** Whether the logged-in user opened the friend chain of the platform platformCode names. */
    void hasOpenFriendChainPermission(int platformCode, ICallback<ChainPermissionResponse> callback);

    /** The logged-in user's friend chain on the platform platformCode names. */
    void showFriendChainInfo(int platformCode, boolean wantRoleInfo, ICallback<FriendChainInfoResponse> callback);

    /** The account channel's config (the login panel's platforms in order). */
    void init(TTAccountConfig config);

    /** Opens the login panel; the user's login there answers callback. */
    void openLoginPanel(Activity activity, ICallback<TTUserInfoResult> callback);

    /** Opens the account management screen (bind, unbind, force rebind); its result answers callback. */
    void bindAccount(Activity activity, ICallback<TTUserInfoResult> callback);

    /** The game logged out: the logged-in user is forgotten here. */
    void afterLogout(Context context);

    /** Gives the logged-in user an account code with accountPassword (8 to 20 letters and digits, two kinds). */
    void createAccountCode(String accountPassword, ICallback<TTAccountCodeResult> callback);

    /** The logged-in user's account code and its password. */
    void queryAccountCode(ICallback<TTAccountCodeResult> callback);

    /** Changes the account code's password; the old one must be right. */
    void modifyAccountPassword(Activity activity, String oldAccountPassword, String newAccountPassword, ICallback<TTAccountCodeResult> callback);

    /** Logs in as the user of an account code, on any device. */
    void accountCodeLogin(Activity activity, String accountCode, String accountPassword, ICallback<TTUserInfoResult> callback);

    /** Gives the logged-in user a succession code: successionCode (8 to 20 letters and digits, two kinds) under a succession id. */
    void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback);

    /** The logged-in user's succession id and code. */
    void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback);

    /** Changes the logged-in user's succession code. */
    void changeSuccessionCode(Activity activity, String successionCode, ICallback<TTSuccessionCodeResult> callback);

    /** Logs in as the user of a succession id and code, on any device. */
    void successionCodeLogin(Activity activity, TTSuccessionCodeInfo successionCodeInfo, ICallback<TTUserInfoResult> callback);
}
