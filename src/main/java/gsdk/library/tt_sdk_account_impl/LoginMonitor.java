/*
 * Adds passport monitors built on the parent's success and fail helpers. success takes a name and
 * a cost; fail takes a name, a code and a message. Both then take alternating keys and values.
 */
package gsdk.library.tt_sdk_account_impl;

/** The authorization flow's name for AccountMonitor2, with its passport monitors. */
public class LoginMonitor extends AccountMonitor2 {

    /**
     * message is the failure's message, while error, the detail code and the detail message go as
     * separate keys.
     */
    public static void authLoginFailMonitor(int code, String error, String message, String detailErrorCode,
                                            String detailErrorMessage, String loginWay, String errNo) {
        fail("gsdk_auth_login", code, message, "error", error, "detail_error_code", detailErrorCode,
                "detail_error_msg", detailErrorMessage, "login_way", loginWay, "err_no", errNo);
    }

    /**
     * The success and the failure of gsdk_auto_login_passport both carry user_id, so the two can
     * be matched per user.
     */
    public static void autoLoginPassportSuccessMonitor(long cost, long userId) {
        success("gsdk_auto_login_passport", cost, "user_id", userId);
    }

    public static void autoLoginPassportFailMonitor(int code, String message, long userId, String errNo) {
        fail("gsdk_auto_login_passport", code, message, "user_id", userId, "err_no", errNo);
    }

    public static void phoneBindVisitorSuccessMonitor(long cost) {
        success("gsdk_phone_bind_visitor", cost);
    }

    /**
     * The int error is sent as its own key beside the code.
     */
    public static void phoneBindVisitorFailMonitor(int code, int error, String message) {
        fail("gsdk_phone_bind_visitor", code, message, "error", error);
    }
}
