package gsdk.library.wrapper_account;

import org.json.JSONObject;

import timber.log.Timber;

/** The platforms' sign-in outcomes, logged. */
public class AuthEventMonitor {
    private static final String TAG = "AuthEventMonitor";

    public static void checkMonitorService() {
    }

    /** status 1 is a sign-in that gave a token, 0 one that did not (cancelled or with an error). */
    public static void onPlatformAuthEvent(String platform, int status, String errorCode, String errorMessage,
                                           boolean isCancel, JSONObject extra) {
        Timber.tag(TAG).d("platform=%s status=%d code=%s message=%s cancel=%b extra=%s", platform, status,
                errorCode, errorMessage, isCancel, extra);
    }
}
