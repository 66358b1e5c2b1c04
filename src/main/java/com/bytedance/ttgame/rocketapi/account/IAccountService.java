package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.channel.utils.LoginRequestUtil;

import java.util.List;

/**
 * The SDK account service behind Rocket's account calls: login, bind, guest reset, history,
 * cookie switch and age gate.
 */
public interface IAccountService extends IModuleApi {
    /** Called once the device id is known. */
    void initAfterDidReady(Context context, String did);

    boolean isLogin();

    /** Whether a previous account can log in again without any UI. */
    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void guestLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    void authLogin(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    void authBindNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> callback);

    void forceRebindNoUI(Activity activity, int userType, int force, IAccountCallback<UserInfoResult> callback);

    void releaseGuest(ICallback<ReleaseResult> callback);

    String getSdkOpenId(Context context);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void queryCookieSwitchStatus(ICallback<CookieResult> callback);

    void modifyCookieSwitchStatus(boolean status, ICallback<CookieResult> callback);

    /** Whether the age gate has already been passed. */
    boolean queryAgeGateStatus();

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void modifyAgeGateStatus(boolean status);

    /** Whether the logged-in user opened the friend chain of the platform. */
    void hasOpenFriendChainPermission(int platformCode, ICallback<ChainPermissionResult> callback);

    /** The friend chain of the platform (with the friends' game roles when wantRoleInfo). */
    void showFriendChainInfo(int platformCode, boolean wantRoleInfo, ICallback<FriendChainInfoResult> callback);

    /** Logs this device in with the ticket that another device's logged-in user issued. */
    void requestLoginWithToken(String token, LoginRequestUtil.ILoginVerifyByToken callback);
}
