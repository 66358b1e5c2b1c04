package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

/** Turns a login's outcome into the SDK's headers and results. */
public class AccountResponseHelper {
    /** The logged-in account's id in the SDK's request headers; null clears it. */
    public void updateHeaders(UserInfoData data) {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        if (data == null) {
            config.resetUserInfo();
        } else {
            config.setsUserId(data.userId);
            config.setUniqueId(data.sdkOpenId);
            config.setAccessToken(data.token);
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
    }

    /** The result with the logged-in user. */
    public TTUserInfoResult convertToTTUserInfo(GSDKError error) {
        return new TTUserInfoResult(error, AuthAccountManager.getInstance().getTTUserInfo());
    }

    /** The result of a failure: no user. */
    public TTUserInfoResult errorData(GSDKError error) {
        return new TTUserInfoResult(error, null);
    }
}
