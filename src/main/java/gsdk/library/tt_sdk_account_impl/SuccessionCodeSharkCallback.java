/*
 * Finishes a succession code change that was stopped by a shark processing dialog. Success calls
 * changeSuccessionCode again with the same activity, code and callback, which repeats the local
 * checks and the request. Failure status -1 and dismissal codes end in an error for the caller,
 * and other statuses show the dialog again.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;

import org.json.JSONObject;

import timber.log.Timber;

public class SuccessionCodeSharkCallback implements SharkProcessingHelper.SharkCallback {
    private final SuccessionCodeChangeObserver observer;
    private final SuccessionCodeResponse response;

    public SuccessionCodeSharkCallback(SuccessionCodeChangeObserver observer, SuccessionCodeResponse response) {
        this.observer = observer;
        this.response = response;
    }

    @Override
    public void onSuccess() {
        // A new request is made with a new observer and a new start time, so the reported latency
        // covers only the retry.
        observer.outer.changeSuccessionCode(observer.activity, observer.successionCode, observer.callback);
        Timber.tag(LoginWithoutUiManager.LOG_TAG).d("changeSuccessionCode -> shark processing success");
    }

    @Override
    public void onFail(int status, @Nullable JSONObject codeInfoUrl, SharkProcessingHelper.SharkCallback callback) {
        Timber.tag(LoginWithoutUiManager.LOG_TAG).d("changeSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", status, codeInfoUrl, callback);
        // Status -1 fails with -105999 and server code -102603 using the activity-null message.
        if (status == -1) {
            String msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_activity_null);
            TTSuccessionCodeResult result = observer.outer.makeSuccessionCodeResult(-105999, -102603, msg);
            observer.callback.onFailed(result);
            AccountMonitor2.successionCodeChangeFailMonitor(-102603, msg);
        } else if (observer.outer.isRetryErrorCode(status)) {
            String msg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);
            // A dismissed dialog fails with -105062 through makeSuccessionCodeError, so the server
            // code is 0.
            TTSuccessionCodeResult result = observer.outer.makeSuccessionCodeError(-105062, msg);
            observer.callback.onFailed(result);
            AccountMonitor2.successionCodeChangeFailMonitor(-105062, msg);
        } else {
            // Any other status shows the dialog again for the original response code with the
            // callback given by SharkProcessingHelper.
            SharkProcessingHelper.showSharkProcessingDialog(observer.activity, response.code, callback);
        }
    }
}
