/*
 * Lets the login screens hand results to the account logic. authorizeCallback returns the
 * AuthCallback that a platform authenticator reports to, as AuthorizeServiceImpl uses it. The
 * other two methods act on a Resource that has already been fetched.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.List;

import gsdk.library.wrapper_account.AuthCallback;

/** What the login screens ask of AuthAccountManager: a platform sign-in's answer, a switch's and a kept account's login. */
public interface ImEnvironment {
    /**
     * The form without configCheckBind; AuthorizeServiceImpl calls the longer form with its own
     * checkBind.
     */
    AuthCallback authorizeCallback(Context context, AccountPlatform accountPlatform, AuthorizeCallbacks.AuthorizeCallback callback, String accountType);

    AuthCallback authorizeCallback(Context context, AccountPlatform accountPlatform, AuthorizeCallbacks.AuthorizeCallback callback, String accountType, boolean configCheckBind);

    /**
     * Receives the finished switch Resource together with the history view model and the account
     * that was switched to.
     */
    void switchAccountResult(Activity activity, Resource<TTSwitchAccountResponse> resource, HistoryAccountViewModel historyViewModel, UserInfoData userInfoData);

    /**
     * Receives the finished auto-login Resource with the fragment showing it and the kept-account
     * list.
     */
    void autoLoginResult(Fragment fragment, Resource<UserInfoResponse> resource, List<Object> userInfoList, int userLoginWay, String loginType);
}
