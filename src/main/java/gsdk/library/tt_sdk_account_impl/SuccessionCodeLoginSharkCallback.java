/*
 * Finishes a succession code login that was stopped by a shark processing dialog. Success runs the
 * login again with the same activity, code info and callback, with fromHomeActivity false so the
 * home events are not sent twice. Failure maps the dialog status to an error, shows the dialog
 * again, or reports through the original observer's callback.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import timber.log.Timber;

public class SuccessionCodeLoginSharkCallback implements SharkProcessingHelper.SharkCallback {
    private final SuccessionCodeLoginObserver observer;
    /**
     * The first login's resource, kept for its logId in the fail events.
     */
    private final Resource resource;
    private final UserInfoResponse response;

    public SuccessionCodeLoginSharkCallback(SuccessionCodeLoginObserver observer, Resource resource, UserInfoResponse response) {
        this.observer = observer;
        this.resource = resource;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        // Starts a new request with a new observer; the caller's callback is answered by that
        // second attempt.
        observer.outer.loginNoUIWithSuccessionCode(observer.activity, observer.successionCodeInfo, false, observer.callback);
    }

    @Override
    public void onFail(int status, @Nullable JSONObject extra, @Nullable SharkProcessingHelper.SharkCallback callback) {
        Timber.tag(LoginWithoutUiManager.LOG_TAG).d("loginNoUIWithSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", status, extra, callback);
        TTUserInfoResult result;
        // Status -1 fails with -105999 and extra code -102701 using the activity-null message.
        if (status == -1) {
            String msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_activity_null);
            result = new TTUserInfoResult();
            result.data = new TTUserInfo();
            result.gsdkError = new GSDKError(-105999, msg, -102701, msg);
            observer.callback.onFailed(result);
            AccountMonitor2.successionCodeLoginFailMonitor(-102701, msg);
            AccountEventReporter.sendLoginFail("quote", "", -102701, msg, msg, resource.logId, "home");
        } else if (observer.outer.isRetryErrorCode(status)) {
            String msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);
            result = new TTUserInfoResult();
            result.data = new TTUserInfo();
            result.gsdkError = new GSDKError(-105062, msg);
            observer.callback.onFailed(result);
            AccountMonitor2.successionCodeLoginFailMonitor(-105062, msg);
            AccountEventReporter.sendLoginFail("quote", "", -105062, msg, msg, resource.logId, "home");
        } else {
            // Any other status shows the dialog again for the original response code, using the
            // callback passed in by SharkProcessingHelper.
            SharkProcessingHelper.showSharkProcessingDialog(observer.activity, response.code, callback);
        }
    }
}
