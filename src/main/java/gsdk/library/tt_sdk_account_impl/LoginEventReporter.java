/*
 * Adds two events sent through the parent's send, which takes the event name followed by
 * alternating keys and values.
 */
package gsdk.library.tt_sdk_account_impl;

/** The authorization flow's name for AccountEventReporter, with its passport events. */
public class LoginEventReporter extends AccountEventReporter {

    public static void rebindResult(int loginType, String code, String message, int step) {
        send("gsdk_rebind_result", "login_type", loginType, "error_code", code, "error_msg", message, "step", step);
    }

    /**
     * cost is sent under duration, in whatever unit the caller measured it.
     */
    public static void sendAuthorizedPassportLoginRes(String code, String message, long cost) {
        send("gsdk_passport_login_result", "error_code", code, "error_msg", message, "duration", cost);
    }
}
