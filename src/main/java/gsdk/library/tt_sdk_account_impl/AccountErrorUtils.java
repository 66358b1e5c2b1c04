/*
 * Builds and classifies account error results. Messages come from the application context held by
 * the main internal service, and a network failure can be shown as a toast or returned as a
 * UserInfoResponse with a fixed code. Server error codes are tested against fixed values. Every
 * method is static and the class holds no state.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public class AccountErrorUtils {

    public static String getString2(int id) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(id);
    }

    public static void showNetworkErrorToast() {
        // The logger is initialised with the app context on every call, just before the toast is
        // raised through it.
        AccountLogger.init(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        AccountLogger.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), getString2(R.string.gsdk_account_network_error));
    }

    public static UserInfoResponse failWithNetWorkError() {
        UserInfoResponse response = new UserInfoResponse();
        // A network failure becomes a response with code -3000 and the same localized text the
        // toast shows, so callers can handle it like a server reply.
        response.code = -3000;
        response.message = getString2(R.string.gsdk_account_network_error);
        return response;
    }

    public static boolean isNeedBindVisitor(int errorCode) {
        return errorCode == -1011;
    }

    public static boolean isTokenError(int errorCode) {
        // Only -1002, -1003 and -1004 give true; any other code, including 0, gives false.
        switch (errorCode) {
            case -1002:
            case -1003:
            case -1004:
                return true;
            default:
                return false;
        }
    }

    public static UserInfoResponse authTriFailure(String errorMsg) {
        UserInfoResponse response = new UserInfoResponse();
        response.code = -100001;
        // The message the caller passes is stored as is, null included.
        response.message = errorMsg;
        return response;
    }
}
