/*
 * Reports the outcomes of account calls to the SDK monitor, one service name per call. The
 * SuccessMonitor-style methods go through success, which sends status 0 and the caller's cost as
 * the duration metric. The failure methods go through fail, which sends status 1, duration 0, and
 * error_code and error_msg ahead of the other pairs. Both end in report, which turns the
 * alternating key and value pairs into the extra JSON. The monitor service is looked up on each
 * call. sendMonitorCommonLog is the one path that sends a caller-built JSON unchanged.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The account's monitors through the SDK monitor (ISdkMonitorLogService): each outcome of a login,
 * binding, transfer code, e-mail, logout, guest reset or friend-chain call, status 0 for success
 * and 1 for failure, with its cost in milliseconds where the caller measured it.
 */
public class AccountMonitor2 {

    public static void autoLoginSuccessMonitor(long userId, String loginWay, long cost) {
        // A success and a failure of one call share the service name, here gsdk_auto_login. Only
        // the status category tells them apart.
        success("gsdk_auto_login", cost, "user_id", userId, "login_way", loginWay);
    }

    public static void autoLoginFailMonitor(int code, String message, long userId, String loginWay, String errNo) {
        // errNo is sent as its own string key beside the numeric error_code. A null errNo leaves
        // err_no out.
        fail("gsdk_auto_login", code, message, "user_id", userId, "login_way", loginWay, "err_no", errNo);
    }

    public static void visitorLoginSuccessMonitor(long userId, long cost) {
        success("gsdk_visitor_login", cost, "user_id", userId);
    }

    public static void visitorLoginFailMonitor(int code, String message, String errNo) {
        fail("gsdk_visitor_login", code, message, "err_no", errNo);
    }

    public static void authLoginSuccessMonitor(long userId, String loginWay, long cost) {
        success("gsdk_auth_login", cost, "user_id", userId, "login_way", loginWay);
    }

    public static void authLoginFailMonitor(int code, String error, String message, String loginWay, String errNo) {
        // error is a string here, while authVisitorBindFailMonitor sends an int under the same
        // key.
        fail("gsdk_auth_login", code, message, "error", error, "login_way", loginWay, "err_no", errNo);
    }

    public static void authBindSuccessMonitor(long userId, String bindWay, boolean withUi, long cost) {
        // withUi is a boolean here, so with_ui is true or false. AccountEventReporter sends 0 or 1
        // under that name.
        success("gsdk_auth_bind", cost, "user_id", userId, "bind_way", bindWay, "with_ui", withUi);
    }

    public static void authBindFailMonitor(int code, String message, String errNo, long userId, String bindWay, boolean withUi) {
        fail("gsdk_auth_bind", code, message, "err_no", errNo, "user_id", userId, "bind_way", bindWay, "with_ui", withUi);
    }

    public static void unBindSuccessMonitor(long userId, String bindWay, long cost) {
        success("gsdk_unbind", cost, "user_id", userId, "bind_way", bindWay);
    }

    public static void unBindFailMonitor(int code, String message, String errNo, long userId, String bindWay) {
        fail("gsdk_unbind", code, message, "err_no", errNo, "user_id", userId, "bind_way", bindWay);
    }

    public static void authVisitorBindSuccessMonitor(long userId, String bindWay, long cost) {
        success("gsdk_visitor_bind", cost, "user_id", userId, "bind_way", bindWay);
    }

    public static void authVisitorBindFailMonitor(int code, int error, String message, String bindWay) {
        fail("gsdk_visitor_bind", code, message, "error", error, "bind_way", bindWay);
    }

    public static void lastAccountSuccessMonitor(long userId, String step, long cost) {
        success("gsdk_last_account_login", cost, "user_id", userId, "step", step);
    }

    public static void lastAccountFailMonitor(long userId, int code, String message, String step) {
        fail("gsdk_last_account_login", code, message, "user_id", userId, "step", step);
    }

    public static void connectAccountSuccessMonitor(long userId, long connectUserId, int userType, long cost) {
        // The extra names two accounts: user_id for the signed-in one and connect_user_id for the
        // one being connected, plus its user_type.
        success("gsdk_connect_account", cost, "user_id", userId, "connect_user_id", connectUserId, "user_type", userType);
    }

    public static void connectAccountFailMonitor(long userId, long connectUserId, int code, String message, int userType) {
        fail("gsdk_connect_account", code, message, "user_id", userId, "connect_user_id", connectUserId, "user_type", userType);
    }

    public static void successionCodeCreateSuccessMonitor(long cost) {
        // The succession code events other than the login success carry no user id. Success sends
        // only the cost; failure sends only the code and message.
        success("gsdk_succession_code_create", cost);
    }

    public static void successionCodeCreateFailMonitor(int code, String message) {
        fail("gsdk_succession_code_create", code, message);
    }

    public static void successionCodeQuerySuccessMonitor(long cost) {
        success("gsdk_succession_code_query", cost);
    }

    public static void successionCodeQueryFailMonitor(int code, String message) {
        fail("gsdk_succession_code_query", code, message);
    }

    public static void successionCodeChangeSuccessMonitor(long cost) {
        success("gsdk_succession_code_change", cost);
    }

    public static void successionCodeChangeFailMonitor(int code, String message) {
        fail("gsdk_succession_code_change", code, message);
    }

    public static void successionCodeLoginSuccessMonitor(long userId, long cost) {
        success("gsdk_succession_code_login", cost, "user_id", userId);
    }

    public static void successionCodeLoginFailMonitor(int code, String message) {
        fail("gsdk_succession_code_login", code, message);
    }

    public static void phonePasswordLoginSuccessMonitor(long userId, long cost) {
        success("gsdk_phone_password_login", cost, "user_id", userId);
    }

    public static void phonePasswordLoginFailMonitor(int code, String error, String message, String errNo) {
        fail("gsdk_phone_password_login", code, message, "error", error, "err_no", errNo);
    }

    public static void phoneCodeLoginSuccessMonitor(long userId, long cost) {
        success("gsdk_phone_code_login", cost, "user_id", userId);
    }

    public static void phoneCodeLoginFailMonitor(int code, String error, String message, String errNo) {
        fail("gsdk_phone_code_login", code, message, "error", error, "err_no", errNo);
    }

    public static void emailLoginSuccess(long cost) {
        success("gsdk_email_login", cost);
    }

    public static void emailLoginFail(int code, String message, String errNo) {
        fail("gsdk_email_login", code, message, "err_no", errNo);
    }

    /**
     * emailType is a boxed Integer, so a null type drops email_type from the extra instead of
     * failing.
     */
    public static void emailSendCodeSuccess(long cost, Integer emailType) {
        success("gsdk_email_send_code", cost, "email_type", emailType);
    }

    public static void emailSendCodeFail(int code, String message, Integer emailType) {
        fail("gsdk_email_send_code", code, message, "email_type", emailType);
    }

    public static void emailSetPasswordSuccess(long cost, int type) {
        success("gsdk_email_set_password", cost, "type", type);
    }

    public static void emailSetPasswordFail(int code, String message, int type) {
        fail("gsdk_email_set_password", code, message, "type", type);
    }

    public static void logoutTokenExpiredSuccessMonitor(long cost) {
        success("gsdk_logout_token_expired", cost);
    }

    public static void logoutTokenExpiredFailMonitor(int code, String message) {
        fail("gsdk_logout_token_expired", code, message);
    }

    /**
     * userId is a boxed Long, so a null id drops user_id. This class reports only the failure of a
     * device logout.
     */
    public static void logoutDeviceFailMonitor(int code, String message, Long userId) {
        fail("gsdk_logout_device", code, message, "user_id", userId);
    }

    public static void releaseGuestSuccess() {
        // No cost is measured for releasing a guest, so duration is 0, the same value every
        // failure reports.
        success("gsdk_release_guest", 0);
    }

    public static void releaseGuestFail(int code, String message) {
        fail("gsdk_release_guest", code, message);
    }

    /**
     * hasPermission is a separate boolean. A check that succeeds but finds no permission still
     * reports status 0.
     */
    public static void checkOpenFriendChainSuccess(long cost, int platformCode, boolean hasPermission) {
        success("gsdk_check_friend_chain", cost, "platform_code", platformCode, "has_permission", hasPermission);
    }

    public static void checkOpenFriendChainFail(int platformCode, int code, String message) {
        fail("gsdk_check_friend_chain", code, message, "platform_code", platformCode);
    }

    public static void sendMonitorCommonLog(JSONObject log) {
        // Unlike the other methods, this one adds no status or duration. The caller's JSON goes
        // out as it is, under the log type gsdk_account.
        ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (monitor != null) {
            monitor.monitorCommonLog("gsdk_account", log);
        }
    }

    static void success(String service, long cost, Object... extra) {
        // cost becomes the duration metric. For example, success("gsdk_email_login", 350) sends
        // status 0, duration 350 and an empty extra.
        report(service, 0, cost, extra);
    }

    static void fail(String service, int code, String message, Object... extra) {
        // The array has four slots beyond extra for the two error pairs. Two extra items give six
        // entries: error_code, code, error_msg, message, then the caller's pair.
        Object[] all = new Object[extra.length + 4];
        all[0] = "error_code";
        all[1] = code;
        all[2] = "error_msg";
        all[3] = message;
        // The caller's pairs follow the error pairs. A caller key named error_code would therefore
        // overwrite code when report puts the pairs in order.
        System.arraycopy(extra, 0, all, 4, extra.length);
        // Failures carry status 1 and duration 0, because no failure method takes a cost.
        report(service, 1, 0, all);
    }

    private static void report(String service, int status, long cost, Object[] extra) {
        // Without the service the event is dropped before any JSON is built.
        ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (monitor == null) {
            return;
        }
        try {
            JSONObject extraJson = new JSONObject();
            // Keys and values alternate. A trailing key without a value is skipped, and a null
            // value removes its key, as JSONObject.put does with null.
            for (int i = 0; i + 1 < extra.length; i += 2) {
                extraJson.put((String) extra[i], extra[i + 1]);
            }
            // status goes in the category object and duration in the metric object. This is the
            // same split AccountMonitorUtils builds with categoryObject and metricObject.
            monitor.monitorEvent(service, new JSONObject().put("status", status),
                    new JSONObject().put("duration", cost), extraJson);
        } catch (JSONException e) {
            // A JSONException is logged and the event is not sent. AccountEventReporter differs
            // here: it still sends the pairs already put.
            Timber.tag("AccountMonitor2").w(e);
        }
    }
}
