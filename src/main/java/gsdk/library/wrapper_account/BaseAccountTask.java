package gsdk.library.wrapper_account;

import android.os.Bundle;

/**
 * A task that turns a carrier's authorization (its token and network type) into a passport request:
 * the errors it reports, each with the network type in its extras.
 */
public abstract class BaseAccountTask {

    /** A carrier authorization that gave no token, logged as the platforms' are. */
    public void handleError(AuthError error) {
        AuthEventMonitor.onPlatformAuthEvent("carrier", 0, error.platformErrorCode, error.platformErrorMsg,
                error.isCancel, null);
    }

    public AuthError getLoginErrorResponse(QuickLoginResponse response, String netType) {
        return error(response, netType);
    }

    public AuthError getBindErrorResponse(ApiResponse<BindMobileResult> response, String netType) {
        return error(response, netType);
    }

    public AuthError getForceBindErrorResponse(ApiResponse<ForceBindResult> response, String netType) {
        return error(response, netType);
    }

    private static AuthError error(ApiResponse2 response, String netType) {
        AuthError error = new AuthError(response.error, response.errorMsg);
        error.extras = new Bundle();
        error.extras.putString("net_type", netType);
        return error;
    }
}
