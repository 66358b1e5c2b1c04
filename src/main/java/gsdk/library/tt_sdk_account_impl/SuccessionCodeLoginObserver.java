/*
 * Turns the server reply to a succession code login into the caller's result. On code 0 it marks
 * the account as a succession code login, sets its ttUserId from the first connect info, saves it,
 * sets is_auto_login and makes it the current TTUserInfo before reporting success. A shark
 * processing error hands over to SharkProcessingHelper with a SuccessionCodeLoginSharkCallback.
 * Other codes and network errors fail and send a login-fail event with login way "quote" and entry
 * "home".
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import java.util.List;

import timber.log.Timber;

public class SuccessionCodeLoginObserver implements Observer<Resource<UserInfoResponse>> {
    /**
     * activity and successionCodeInfo are kept so the shark callback can show its dialog and
     * repeat the login with the same code.
     */
    public final LoginWithoutUiManager outer;
    public final ICallback<TTUserInfoResult> callback;
    public final long startTime;
    public final Activity activity;
    public final TTSuccessionCodeInfo successionCodeInfo;

    public SuccessionCodeLoginObserver(LoginWithoutUiManager outer, ICallback<TTUserInfoResult> callback, long startTime, Activity activity, TTSuccessionCodeInfo successionCodeInfo) {
        this.outer = outer;
        this.callback = callback;
        this.startTime = startTime;
        this.activity = activity;
        this.successionCodeInfo = successionCodeInfo;
    }

    @Override
    public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                UserInfoResponse data = resource.data;
                // A SUCCESS without a body returns without calling the callback.
                if (data == null) {
                    return;
                }

                if (data.code == 0) {
                    UserInfoData userInfoData = data.data;
                    if (userInfoData != null) {
                        // switchAccount sends accounts with isScLogin 1 straight to the
                        // second-enter login without a server switch, and UserInfoObserver copies
                        // this flag back from history.
                        userInfoData.isScLogin = 1;
                    }
                    // Runs before saving, so the stored record and the adapted TTUserInfo both
                    // carry the ttUserId taken from the connect info.
                    applyFirstConnectPuid(userInfoData);
                    new AccountRepositoryImpl().saveLoginAccount(userInfoData);
                    SpUtil.setSharedPreferences("is_auto_login", true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    data.data = userInfoData;
                    AuthAccountManager.getInstance().setTTUserInfo(AuthAccountManager.getInstance().adapt(userInfoData));
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.data = AuthAccountManager.getInstance().getTTUserInfo();
                    result.gsdkError = new GSDKError(data.code, data.message);
                    callback.onSuccess(result);
                    // Code 0 with no account still saves, sets the flag and reports success; only
                    // the bind status and monitor steps need the account.
                    if (userInfoData != null) {
                        AccountConfig.BindStatusFlags.multiBindStatus = userInfoData.multiBindStatus;
                        final long cost = System.currentTimeMillis() - startTime;
                        AccountMonitor2.successionCodeLoginSuccessMonitor(userInfoData.userId, cost);
                    }
                } else {
                    // The dialog path leaves the callback to SuccessionCodeLoginSharkCallback;
                    // both non-zero branches set is_auto_login false afterwards.
                    if (data.isSharkProcessingError()) {
                        SharkProcessingHelper.showSharkProcessingDialog(activity, data.code, new SuccessionCodeLoginSharkCallback(this, resource, data));
                    } else {
                        TTUserInfoResult result = new TTUserInfoResult();
                        result.data = new TTUserInfo();
                        result.gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(data.code), data.message, data.code, data.message);
                        callback.onFailed(result);
                        AccountMonitor2.successionCodeLoginFailMonitor(data.code, data.message);
                        AccountEventReporter.sendLoginFail("quote", "", data.code, data.message, data.message, resource.logId, "home");
                    }
                    SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }
                Timber.tag(LoginWithoutUiManager.LOG_TAG).d("loginNoUIWithSuccessionCode -> status: SUCCESS, code: %d, message: %s", data.code, data.message);

                break;

            case ERROR:
                String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                // A network error reports -103001 with extra code -3000 and an empty TTUserInfo as
                // data.
                TTUserInfoResult result = new TTUserInfoResult();
                result.data = new TTUserInfo();
                result.gsdkError = new GSDKError(-103001, errorMessage, -3000, errorMessage);
                SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                callback.onFailed(result);
                AccountMonitor2.successionCodeLoginFailMonitor(-3000, errorMessage);
                AccountEventReporter.sendLoginFail("quote", "", -3000, errorMessage, errorMessage, resource.logId, "home");
                Timber.tag(LoginWithoutUiManager.LOG_TAG).d("loginNoUIWithSuccessionCode -> status: ERROR, message: %s", resource.message);
                break;
        }
    }

    /**
     * Copies the puid of the first connect info into ttUserId; a null account or an empty or
     * missing list leaves the account unchanged.
     */
    private void applyFirstConnectPuid(UserInfoData userInfoData) {
        Timber.tag(LoginWithoutUiManager.LOG_TAG).d("loginNoUIWithSuccessionCode userInfoData: %s", userInfoData);
        if (userInfoData == null) {
            return;
        }
        List<ConnectInfoData> connectInfoDataList = userInfoData.connect_infos;
        if (connectInfoDataList == null || connectInfoDataList.isEmpty()) {
            return;
        }
        userInfoData.ttUserId = connectInfoDataList.get(0).puid;
        Timber.tag(LoginWithoutUiManager.LOG_TAG).d("loginNoUIWithSuccessionCode after process userInfoData: %s", userInfoData);
    }
}
