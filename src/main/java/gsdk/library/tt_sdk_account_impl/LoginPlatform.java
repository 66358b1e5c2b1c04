/*
 * Defines the entries shown on the login screen, each with an icon resource, a display name and
 * the account platform it authorizes against, plus the callback interfaces that authorization
 * uses. A click first checks the stored protocol-agreement flag: without agreement it opens the
 * protocol screen. With agreement it shows loading, reports the click and lets LogoutHelper decide
 * before performClickAction starts authorization. Login results become a UserInfoResponse posted
 * to the login view model's LiveData, while onClickActionForBind passes results straight to the
 * caller's callback. The More entry has no platform and overrides the click only to navigate to
 * further options.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMainFragment;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

import java.util.ArrayList;

public enum LoginPlatform {
    Tiktok(R.drawable.icon_tiktok, "Tiktok", AccountPlatform.Tiktok),
    Facebook(R.drawable.icon_facebook, "Facebook", AccountPlatform.Facebook),
    Gmail(R.drawable.icon_gmail, "Google", AccountPlatform.Google),
    Kakao(R.drawable.icon_kakao, "Kakao Talk", AccountPlatform.Kakao),
    VK(R.drawable.icon_vk, "VK", AccountPlatform.Vk),
    Twitter(R.drawable.icon_twitter, "Twitter", AccountPlatform.Twitter),
    Line(R.drawable.icon_line, "Line", AccountPlatform.Line),
    /**
     * Its platform is null, so it must never reach the default onClickAction, which calls
     * getPlatform().getPlatformName() and would fail; the override below replaces it.
     */
    More(R.drawable.icon_more, "More", null) {
        @Override
        public void onClickAction(View v, int mode) {
            try {
                // Sets the static source on LoginMainFragment to "more_options", while the bundle
                // passed to the next screen says the navigation came from "home".
                LoginMainFragment.source = "more_options";
                Bundle bundle = new Bundle();
                bundle.putString("source", "home");
                Navigation.findNavController(v).navigate(R.id.action_login_main_to_more, bundle); // 中间有名为action_login_main_to_more的动作，到达更多登录方式
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public interface AuthorizeCallback {

        void onSuccess(UserInfoResponse response);

        void onFailed(int errorCode, String errorMessage, String logId);

        /**
         * The default does nothing, so implementers that override only the logId overload ignore
         * failures reported with a user id.
         */
        default void onFailed(int errorCode, String errorMessage, long ttUserId) {
        }
    }

    /**
     * Declares no members of its own, so it differs from AuthorizeCallback only by its type.
     */
    public interface AuthorizeCallback2 extends AuthorizeCallback{
    }

    /**
     * Success carries a code string and failure a message string.
     */
    public interface StringCallback {

        void onSuccess(String code);

        void onFail(String msg);

    }

    public int iconRes;
    public String displayName;
    public AccountPlatform platform;

    public AccountPlatform getPlatform() {
        return platform;
    }

    /**
     * A null platform means the entry performs no authorization of its own.
     */
    LoginPlatform(int iconRes, String displayName, AccountPlatform platform) {
        this.iconRes = iconRes;
        this.displayName = displayName;
        this.platform = platform;
    }

    public int getIcon() {
        return this.iconRes;
    }

    public String getName() {
        return this.displayName;
    }

    /**
     * mode is passed unchanged to performClickAction.
     */
    public void onClickAction(View v, int mode) {
        // Records the user type of this platform on LoginActivity before any check, even if the
        // protocol has not yet been accepted.
        if (platform != null) {
            LoginActivity.authType = AccountIconHelper.getUserType(platform);
        }
        // The flag is stored as a string; Boolean.valueOf yields true only for "true", ignoring
        // case, so a missing value falls back to "false" and counts as not agreed.
        String result = SpManager.get("Login", "key_cb_agree_protocol", "false");

        // Only the protocol branch below uses this service, for the two document URLs.
        ICloudService service = ModuleManager.INSTANCE.getService(ICloudService.class);

        if (Boolean.valueOf(result)) {
            // Without a view or context nothing happens, not even navigation.
            if (v != null && v.getContext() != null) {
                if (v.getContext() instanceof IProgressDialog) {
                    ((IProgressDialog) v.getContext()).showLoading();
                }
                // login_click
                AccountEventReporter.sendLoginClick(getPlatform().getPlatformName(), false, null);
                // 判断是否需要注销
                LogoutHelper.judgeLogout(new LogoutHelper.LogoutCallback() {
                    @Override
                    public void logoutSuccess() {
                        performClickAction(v, mode);
                    }

                    @Override
                    public void logoutFailed() {
                        if (v.getContext() instanceof IProgressDialog) {
                            ((IProgressDialog) v.getContext()).dismissLoadingDialog();
                        }
                    }
                });
            }
        } else {
            // Builds the two documents in a fixed order, user agreement first and privacy policy
            // second, with titles from string resources and URLs from the cloud service.
            ProtocolInfo userAgreementInfo = new ProtocolInfo();
            userAgreementInfo.protocolTitle = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_user_agree);
            userAgreementInfo.protocolUrl = service.userProtocolUrl();
            ProtocolInfo privacyPolicyInfo = new ProtocolInfo();
            privacyPolicyInfo.protocolTitle = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_privacy_policy);
            privacyPolicyInfo.protocolUrl = service.privatePolicyUrl();
            ArrayList<ProtocolInfo> dataList = new ArrayList<>();
            dataList.add(userAgreementInfo);
            dataList.add(privacyPolicyInfo);
            Bundle bundle = new Bundle();
            // ArrayList is Serializable, which lets the whole list travel in the bundle under
            // "protocol_info".
            bundle.putSerializable("protocol_info", dataList);
            try {
                Navigation.findNavController(v).navigate(R.id.action_login_main_to_protocol, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the view's context to be a LoginActivity, because the results are posted to the
     * LiveData of its LoginViewModel.
     */
    public void performClickAction(View v, int mode) {
        // 判断好tt是否安装
        if (AccountIconHelper.getUserType(getPlatform()) == 15) {
            boolean ttInstalled = AuthorizeServiceProvider.provideAuthorizeService().isAppInstalledAndSupportAuthorization((Activity) v.getContext(), getPlatform());
            if (!ttInstalled) {
                UserInfoResponse response = new UserInfoResponse();
                // Posting the -105021 response takes the same LiveData path as a failed
                // authorization, so the screen handles both alike.
                response.code = -105021;
                response.message = v.getContext().getResources().getString(R.string.gsdk_account_tiktok_not_installed);
                ViewModelProviders.of((LoginActivity) v.getContext())
                        .get(LoginViewModel.class)
                        .getLoginLiveData()
                        .setValue(response);
                return;
            }
        }

        // Logged with whatever login type the config service currently holds.
        AccountEventReporter.sendLogin(getPlatform().getPlatformName(), 0, "", false, "",
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
        // LiveData.setValue must run on the main thread, so every result posted below relies on
        // the authorize service calling back there.
        AuthorizeServiceProvider.provideAuthorizeService().authorize((Activity) v.getContext(), getPlatform(), new AuthorizeCallback() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                ViewModelProviders.of((LoginActivity) v.getContext())
                        .get(LoginViewModel.class)
                        .getLoginLiveData()
                        .setValue(response);
                // A successful authorization turns automatic login on for the next start.
                SpUtil.setSharedPreferences("is_auto_login", true,
                        v.getContext().getApplicationContext());
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, String logId) {
                // -1 marks that no user id is known, so the long overload attaches no account
                // data.
                onFailed(errorCode, errorMessage, -1L);

            }

            @Override
            public void onFailed(int errorCode, String errorMessage, long ttUserId) {
                UserInfoResponse response = new UserInfoResponse();
                response.code = errorCode;
                response.message = errorMessage;
                // For a known id, e.g. 42, the response carries a UserInfoData with only ttUserId
                // set to 42, so the observer can tell which account failed.
                if (ttUserId != -1L) {
                    UserInfoData userInfoData = new UserInfoData();
                    userInfoData.ttUserId = ttUserId;
                    response.data = userInfoData;
                }

                ViewModelProviders.of((LoginActivity) v.getContext())
                        .get(LoginViewModel.class)
                        .getLoginLiveData()
                        .setValue(response);
                // Any failure turns automatic login off.
                SpUtil.setSharedPreferences("is_auto_login", false,
                        v.getContext().getApplicationContext());
            }
        }, "normal", true);
    }

    /**
     * For binding, the result goes to the caller's callback, except when the app check fails; in
     * that case the response is posted to AccountBindViewModel's bind LiveData instead.
     */
    public void onClickActionForBind(UserInfoData userInfoData, FragmentActivity activity, AuthorizeCallback callback) {
        // 判断好tt是否安装
        if (AccountIconHelper.getUserType(getPlatform()) == 15) {
            boolean ttInstalled = AuthorizeServiceProvider.provideAuthorizeService().isAppInstalledAndSupportAuthorization(activity, getPlatform());
            if (!ttInstalled) {
                UserInfoResponse response = new UserInfoResponse();
                response.code = -105021;
                response.message = activity.getApplication().getResources().getString(R.string.gsdk_account_tiktok_not_installed);
                ((MutableLiveData) ViewModelProviders.of(activity).get(AccountBindViewModel.class).getBindLiveData()).setValue(response);
                return;
            }
        }

        // A null activity stops here, before the bind event or authorization.
        if (activity == null) return;
        AccountEventReporter.startBind(userInfoData, 1, getPlatform().getPlatformName());
        // Uses the authorize overload without the final boolean argument that performClickAction
        // passes.
        AuthorizeServiceProvider.provideAuthorizeService().authorize(activity,
                getPlatform(),
                callback,
                "normal");
    }
}
