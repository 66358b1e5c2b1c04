/*
 * Turns the server reply to changeSuccessionCode into the caller's callback result. A reply for
 * which isSuccess() holds passes the new id and code on. A shark processing error opens a
 * SharkProcessingHelper dialog whose SuccessionCodeSharkCallback later runs the change again or
 * fails it. Other codes, a missing body and network errors become failures built with the
 * manager's result helpers. The final fields keep the request inputs so a retry can repeat the
 * same request.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;

import timber.log.Timber;

public class SuccessionCodeChangeObserver implements Observer<Resource<SuccessionCodeResponse>> {
    /**
     * outer supplies the result builders and the method to run again; activity hosts the shark
     * dialog; successionCode is sent again on retry.
     */
    public final LoginWithoutUiManager outer;
    public final ICallback<TTSuccessionCodeResult> callback;
    public final long startTime;
    public final Activity activity;
    public final String successionCode;

    public SuccessionCodeChangeObserver(LoginWithoutUiManager outer, ICallback<TTSuccessionCodeResult> callback, long startTime, Activity activity, String successionCode) {
        this.outer = outer;
        this.callback = callback;
        this.startTime = startTime;
        this.activity = activity;
        this.successionCode = successionCode;
    }

    @Override
    public void onChanged(@Nullable Resource<SuccessionCodeResponse> resource) {
        // A null resource is only logged; LOADING has no case below and is ignored.
        if (resource == null) {
            Timber.tag(LoginWithoutUiManager.LOG_TAG).d("changeSuccessionCode -> resource is null");
            return;
        }
        switch (resource.status) {
            case SUCCESS:
                // A SUCCESS without a body is reported like a network failure, -103001 with extra
                // code -3000.
                if (resource.data == null) {
                    Timber.tag(LoginWithoutUiManager.LOG_TAG).d("changeSuccessionCode -> resource or resource.data is null resource: " + resource);
                    String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                    TTSuccessionCodeResult result = outer.makeSuccessionCodeResult(-103001, -3000, errorMessage);
                    callback.onFailed(result);
                    AccountMonitor2.successionCodeChangeFailMonitor(-3000, errorMessage);
                    break;
                }

                final SuccessionCodeResponse response = resource.data;

                if (response.isSuccess()) {
                    final SuccessionCodeData data = response.data;
                    TTSuccessionCodeResult result = outer.makeSuccessionCodeInfoResult(response.code, response.message, data.succession_id, data.succession_code);
                    callback.onSuccess(result);
                    AccountMonitor2.successionCodeChangeSuccessMonitor(System.currentTimeMillis() - startTime);
                } else if (response.isSharkProcessingError()) {
                    // The callback is not called here; the answer comes later from
                    // SuccessionCodeSharkCallback, after the dialog ends.
                    SharkProcessingHelper.showSharkProcessingDialog(activity, response.code, new SuccessionCodeSharkCallback(this, response));
                } else {
                    TTSuccessionCodeResult result = outer.makeSuccessionCodeResult(ServerErrorCodeMapping.convertServerErrorCode(response.code), response.code, response.message);
                    callback.onFailed(result);
                    AccountMonitor2.successionCodeChangeFailMonitor(response.code, response.message);
                }
                // Logged for each of the three outcomes above.
                Timber.tag(LoginWithoutUiManager.LOG_TAG).d("changeSuccessionCode -> status: SUCCESS, code: %d, message: %s", response.code, response.message);
                break;

            case ERROR:
                String errorMessage = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                TTSuccessionCodeResult result = outer.makeSuccessionCodeResult(-103001, -3000, errorMessage);
                callback.onFailed(result);
                AccountMonitor2.successionCodeChangeFailMonitor(-3000, errorMessage);
                Timber.tag(LoginWithoutUiManager.LOG_TAG).d("changeSuccessionCode -> status: ERROR, message: %s", resource.message);
                break;
        }
    }
}
