/*
 * Switches the logged-in account to userId through switchAuth and turns its SwitchAuthResult into
 * a TTSwitchAccountResponse. Both outcomes are wrapped in Resource.success, so callers tell them
 * apart by message ("success" or "fail") and data.error_code. Error results also carry
 * detailErrorInfo and a description chosen from the detail and error codes. When the
 * SwitchAuthResult is null, the callback is never invoked.
 */
package gsdk.library.tt_sdk_account_impl;

import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.api.TTDetailErrorInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;

import gsdk.library.wrapper_account.AccountApiFactory;
import gsdk.library.wrapper_account.SwitchAuthCallback;
import gsdk.library.wrapper_account.SwitchAuthResult;

import timber.log.Timber;

public class SwitchAccountHelper {


    public static void startSwithAccount(long userId, SwitchAccountCallback switchAccountCallback) {

        // userId is sent as its decimal string.
        AccountApiFactory.createBDAccountApi(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext())
                .switchAuth(userId + "", new SwitchAuthCallback() {
            @Override
            public void onSuccess(SwitchAuthResult switchAuthResult) {
                if (switchAuthResult != null) {
                    TTSwitchAccountResponse result = new TTSwitchAccountResponse();
                    result.message = "success";
                    // Data is an inner class, so it has to be created through the result instance.
                    TTSwitchAccountResponse.Data data = result.new Data();
                    result.data = data;
                    // On success, error_code and description are still copied from the result's
                    // error fields.
                    result.data.error_code = switchAuthResult.error;
                    result.data.description = switchAuthResult.errorMsg;
                    result.data.captcha = "";
                    Resource resource = Resource.success(result);

                    switchAccountCallback.onResult(resource);
                }
            }

            @Override
            public void onError(SwitchAuthResult switchAuthResult, int errorCode) {
                if (switchAuthResult != null) {
                    TTSwitchAccountResponse result = new TTSwitchAccountResponse();
                    result.message = "fail";
                    TTSwitchAccountResponse.Data data = result.new Data();
                    result.data = data;
                    // error_code comes from the callback's errorCode argument, while
                    // detailErrorInfo.errorCode below comes from switchAuthResult.error, so the
                    // two can differ.
                    result.data.error_code = errorCode;

                    // Picks the description in priority order. Detail code -100030 gives the
                    // certificate-date message. Otherwise errorCode -1005 with an empty message
                    // gives the network-error string. Anything else uses the result's own
                    // errorMsg.
                    if (switchAuthResult.mDetailErrorCode == -100030) {
                        result.data.description = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
                    } else if (errorCode == -1005 && TextUtils.isEmpty(switchAuthResult.errorMsg)) {
                        // The network message is also written back into switchAuthResult.errorMsg,
                        // so detailErrorInfo.errorMsg below carries it too.
                        switchAuthResult.errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        result.data.description = switchAuthResult.errorMsg;
                    } else {
                        result.data.description = switchAuthResult.errorMsg;
                    }
                    Timber.tag("gsdk").e("switch_account error," + errorCode + ",msg:" + switchAuthResult.mDetailErrorMsg);
                    result.data.captcha = "";

                    // The constructor arguments are placeholders; the next four lines overwrite
                    // every field.
                    TTDetailErrorInfo error = new TTDetailErrorInfo(0, "", 0, "");
                    error.detailErrorCode = switchAuthResult.mDetailErrorCode;
                    error.detailErrorMsg = switchAuthResult.mDetailErrorMsg;
                    error.errorCode = switchAuthResult.error;
                    error.errorMsg = switchAuthResult.errorMsg;
                    result.detailErrorInfo = error;

                    // Failure is still wrapped as success; the Resource status does not signal the
                    // error.
                    Resource resource = Resource.success(result);

                    switchAccountCallback.onResult(resource);
                }
            }
        });
    }

    public interface SwitchAccountCallback {
        void onResult(Resource<TTSwitchAccountResponse> resource);
    }
}
