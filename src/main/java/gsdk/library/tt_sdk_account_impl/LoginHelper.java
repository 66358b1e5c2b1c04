/*
 * Runs a login request to the server at BSDK_SERVER_URL and turns the result into SDK account
 * state plus a LoginStatusEvent. startToBsdkLogin builds a NetworkOnlyBoundResource whose call
 * carries the configured login_id and ui_flag and picks loginCn or login by flavor, then observes
 * the result with observeForever. A success with code 0 saves the returned user data and hands the
 * response to BsdkLoginCallback.onSuccess. A nonzero code or a network error goes to onFailed
 * instead. onFailed always resets state, posts a type-6 LoginStatusEvent on the default EventBus
 * and turns off is_auto_login. onSuccess does the same only when data is present, and turns
 * is_auto_login on.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LoginHelper {

    /**
     * Tag for every Timber line this class writes.
     */
    public static String TAG = "gsdk_login_cloud_game";
    public static void startToBsdkLogin() {
        LoginPlatform.AuthorizeCallback callback = new BsdkLoginCallback();
        // observeForever attaches the observer without a lifecycle owner, so it gets results no
        // matter what state any screen is in.
        new NetworkOnlyBoundResource<UserInfoResponse>() {

            @NonNull
            @Override
            public LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // A new retrofit is built each time the call is created, instead of being shared
                // as in BindRepository.
                IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
                AccountApi accountApi = retrofit.create(AccountApi.class);
                HashMap<String, Object> map = new HashMap<>();
                map.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                map.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());

                // Only the endpoint depends on the flavor; both branches send the same map.
                if (FlavorUtilKt.isCnFlavor()) {
                    return accountApi.loginCn(true, map);
                } else {
                    return accountApi.login(true, map);
                }
            }
        }.asLiveData().observeForever(userinfoResponseResource -> {
            UserInfoResponse info = userinfoResponseResource.data;

            // Looked up on every emission, loading ones included, but only the ERROR branch uses
            // it.
            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
            // A null resource returns here. A success that carries no response body runs neither
            // callback method.
            if (userinfoResponseResource == null) {
                return;
            }
            switch (userinfoResponseResource.status) {
                case SUCCESS:
                    if (info == null) {
                        break;
                    }
                    // Code 0 means the server accepted the login. Any other code goes to onFailed,
                    // once as the API code and again, as text, as the channel code.
                    if (info.code == 0) {
                        UserInfoData data = info.data;
                        UserInfoData dataok = new UserInfoData();
                        AuthAccountManager.getInstance().copyPassportUserInfo(dataok, data);
                        new AccountRepositoryImpl().saveLoginAccount(data);
                        info.data = data;
                        Timber.tag(TAG).d("onLoginSuccess: passport token授权登录成功");
                        callback.onSuccess(info);
                    } else {
                        Timber.tag(TAG).d("onLoginSuccess: passport token授权登录失败");
                        callback.onFailed(info.code, info.message, String.valueOf(info.code));
                    }
                    break;
                case ERROR:
                    // Every network error reports -103001 with the localized network-error text
                    // and "-3000" as the channel code, whatever the underlying failure was.
                    callback.onFailed(-103001, message, String.valueOf(-3000));
                    break;
                // Loading and any other status are ignored, and the observer waits for a later
                // emission.
                default:
                    break;

            }
        });
    }
    /**
     * Spreads a login result across SDK state: the user id in IGameSdkConfigService, refreshed
     * app-log headers, the cached TTUserInfo, a posted LoginStatusEvent and the auto-login
     * preference.
     */
    public static class BsdkLoginCallback implements LoginPlatform.AuthorizeCallback {

        @Override
        public void onSuccess(UserInfoResponse info) {
            // Nothing is updated or posted unless the code is 0 and data is present. LoginHelper
            // calls this only with code 0.
            if (info.code == 0) {
                UserInfoData data = info.data;
                if (data != null) {
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(data.userId);
                    ModuleManager.INSTANCE.getService(IMainInternalService.class)
                            .appLogUpdateCustomHeaders();

                    AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(data));
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.data = AuthAccountManager.getInstance().getTTUserInfo();
                    // Carries code 0 and the server message, so the success event also has a
                    // GSDKError.
                    GSDKError error = new GSDKError(info.code,info.message);
                    result.gsdkError = error;
                    // onFailed uses the same type 6, so the two events differ only in the code
                    // inside gsdkError.
                    LoginStatusEvent event = new LoginStatusEvent(result, 6);
                    EventBus.getDefault().post(event);
                    SpUtil.setSharedPreferences("is_auto_login", true,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }
            }
        }

        @Override
        public void onFailed(int apiErrorCode, String msg, String channelErrorCode) {
            // Wraps the failure code and message so that the posted event carries them in its
            // GSDKError.
            UserInfoResponse info = new UserInfoResponse();
            info.code = apiErrorCode;
            info.message = msg;
            // Auto-login is switched off on every failure, before any user state is reset.
            SpUtil.setSharedPreferences("is_auto_login", false,
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            UserInfoData data = info.data;
            if (data != null) {
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(data.userId);
            }else{
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class)
                    .appLogUpdateCustomHeaders();

            AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(data));
            TTUserInfoResult result = new TTUserInfoResult();
            result.data = AuthAccountManager.getInstance().getTTUserInfo();
            GSDKError error = new GSDKError(info.code,info.message);
            result.gsdkError = error;
            LoginStatusEvent event = new LoginStatusEvent(result, 6);
            EventBus.getDefault().post(event);
        }
    }
}
