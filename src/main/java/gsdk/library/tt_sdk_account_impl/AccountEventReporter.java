/*
 * Turns account screen actions and results into named app-log events. Each sending method lays its
 * arguments out as alternating key and value pairs. send builds a JSONObject from those pairs and
 * passes it to the main internal service found through ModuleManager. The class holds no state, so
 * its methods may be called in any order. When the service is absent the event is dropped without
 * notice. The three bind start events share sendBindStart, which reads the user's id and type.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The account's events (login, binding, account code, e-mail, guest reset, age gate) through the
 * app log (IMainInternalService.sendLog). A code given as an int or a string is sent as given.
 */
public class AccountEventReporter {

    /**
     * isAuto goes into the JSON as a number and isBind as a boolean. A null string such as extra
     * or bindWay leaves its key out of the event.
     */
    public static void sendLogin(String loginWay, int isAuto, String bindWay, boolean isBind, String extra, String loginType) {
        send("gsdk_login", "login_way", loginWay, "is_auto", isAuto, "bind_way", bindWay, "is_bind", isBind, "extra", extra, "login_type", loginType);
    }

    public static void sendLoginRes(String code, String message, String loginWay, String loginType) {
        send("gsdk_login_result", "error_code", code, "error_msg", message, "login_way", loginWay, "login_type", loginType);
    }

    /**
     * code is an Object, so the caller's int or string error code is stored with its own type,
     * beside the SDK's gsdkCode string.
     */
    public static void sendLoginFail(String loginWay, String gsdkCode, Object code, String message, String extra, String logId, String loginType) {
        send("gsdk_login_fail", "login_way", loginWay, "gsdk_error_code", gsdkCode, "error_code", code, "error_msg", message, "extra", extra, "log_id", logId, "login_type", loginType);
    }

    /** code and message as one string, such as "code=-3000,message=timeout". */
    public static String combineExtraMsg(Object code, String message) {
        // Concatenation prints a null part as "null": combineExtraMsg(null, "x") gives
        // "code=null,message=x".
        return "code=" + code + ",message=" + message;
    }

    public static void sendLoginClick(Object loginWay, boolean isBind) {
        send("gsdk_login_click", "login_way", loginWay, "is_bind", isBind);
    }

    /**
     * The same event as the two-argument overload plus extra. A null extra makes it identical to
     * that overload.
     */
    public static void sendLoginClick(Object loginWay, boolean isBind, Object extra) {
        send("gsdk_login_click", "login_way", loginWay, "is_bind", isBind, "extra", extra);
    }

    public static void sendLoginShow(int isHistory, String panel, String source) {
        // isHistory is an int flag, so is_history holds a number rather than a boolean.
        send("gsdk_login_show", "is_history", isHistory, "panel", panel, "source", source);
    }

    public static void sendLoginShowClose(String action, String panel) {
        send("gsdk_login_close", "action", action, "panel", panel);
    }

    public static void sendLoginMoreClick(int isHistory) {
        send("gsdk_login_more_click", "is_history", isHistory);
    }

    /**
     * historyCount arrives as a string and is sent as a string, not as a number.
     */
    public static void sendAccountStatus(String status, String historyCount) {
        send("gsdk_account_status", "status", status, "history_count", historyCount);
    }

    public static void sendGuestContinue(int action, long duration) {
        send("gsdk_guest_continue", "action", action, "duration", duration);
    }

    public static void guestBindShow() {
        // An event without pairs is still sent, with an empty JSONObject as its params.
        send("gsdk_guest_bind_show");
    }

    public static void sendVisitorBindShow(int action) {
        send("gsdk_visitor_bind_show", "action", action);
    }

    public static void sendVisitorBindSuccess(int action) {
        send("gsdk_visitor_bind_success", "action", action);
    }

    /**
     * Bind start, forced bind start and unbind start share one layout; only the event name
     * differs.
     */
    public static void startBind(UserInfoData user, int withUi, String bindWay) {
        sendBindStart("gsdk_bind_start", user, withUi, bindWay);
    }

    public static void startForciblyBind(UserInfoData user, int withUi, String bindWay) {
        sendBindStart("gsdk_force_bind_start", user, withUi, bindWay);
    }

    public static void unbindStart(UserInfoData user, int withUi, String bindWay) {
        sendBindStart("gsdk_unbind_start", user, withUi, bindWay);
    }

    /**
     * bindWay is an Object here but an int in the unbind result. The same bind_way key may
     * therefore hold a name or a number, depending on the event.
     */
    public static void sendBindingBindResult(boolean success, Object bindWay, int code, String message, int withUi) {
        send("gsdk_bind_result", "success", success, "bind_way", bindWay, "error_code", code, "error_msg", message, "with_ui", withUi);
    }

    public static void sendBindingUnbindResult(boolean success, int bindWay, int code, String message, int withUi) {
        send("gsdk_unbind_result", "success", success, "bind_way", bindWay, "error_code", code, "error_msg", message, "with_ui", withUi);
    }

    public static void sendBindingBindClick(boolean isBind, int bindWay) {
        send("gsdk_binding_click", "is_bind", isBind, "bind_way", bindWay);
    }

    public static void sendBindingUnbindConfirmClick(int bindWay) {
        send("gsdk_unbind_confirm_click", "bind_way", bindWay);
    }

    public static void sendBindingUnbindCancelClick(int bindWay) {
        send("gsdk_unbind_cancel_click", "bind_way", bindWay);
    }

    public static void sendBindingUnbindCardShow(int bindWay) {
        send("gsdk_unbind_card_show", "bind_way", bindWay);
    }

    public static void sendBindingReserveShow(int bindWay) {
        send("gsdk_binding_reserve_show", "bind_way", bindWay);
    }

    public static void sendBindingKnownClick(int bindWay) {
        send("gsdk_binding_known_click", "bind_way", bindWay);
    }

    public static void sendBindingConflictShow(int bindWay) {
        send("gsdk_binding_conflict_show", "bind_way", bindWay);
    }

    public static void sendBindingConflictConfirmClick(int bindWay) {
        send("gsdk_binding_conflict_confirm_click", "bind_way", bindWay);
    }

    public static void sendBindingConflictCancelClick(int bindWay) {
        send("gsdk_binding_conflict_cancel_click", "bind_way", bindWay);
    }

    public static void sendBindingManageCardShow() {
        send("gsdk_binding_manage_show");
    }

    public static void sendBindingManageCardClose() {
        send("gsdk_binding_manage_close");
    }

    public static void sendChangeBindShow(String from, String to) {
        send("gsdk_change_bind_show", "from", from, "to", to);
    }

    public static void sendChangeBindConfirm(String from, String to) {
        send("gsdk_change_bind_confirm", "from", from, "to", to);
    }

    public static void sendChangeBindCancel(String from, String to) {
        send("gsdk_change_bind_cancel", "from", from, "to", to);
    }

    /** event names the operation, such as account_create_password_res. */
    public static void sendAccountCodeOperationResult(String event, boolean success, String code, String message) {
        // login_way is fixed to "account_code" here and to "email" in sendEmailOperationResult.
        // The caller supplies only the event name, the outcome and the error.
        send(event, "login_way", "account_code", "success", success, "error_code", code, "error_msg", message);
    }

    public static void sendEmailOperationResult(String event, boolean success, String code, String message) {
        send(event, "login_way", "email", "success", success, "error_code", code, "error_msg", message);
    }

    public static void emailSendCodeResult(int code, String message, String emailType) {
        send("gsdk_email_send_code_result", "error_code", code, "error_msg", message, "email_type", emailType);
    }

    public static void startResetCall() {
        send("gsdk_reset_guest_call");
    }

    public static void resetResult(int code, String message, boolean success, boolean isVisitor) {
        send("gsdk_reset_guest_result", "error_code", code, "error_msg", message, "success", success, "is_visitor", isVisitor);
    }

    public static void createQuote() {
        send("gsdk_create_quote");
    }

    public static void sendAgeGateShowNotSatisfyDialog() {
        send("gsdk_age_gate_not_satisfy_show");
    }

    public static void sendAgeGateNotSatisfyDialogQuit() {
        send("gsdk_age_gate_not_satisfy_quit");
    }

    private static void sendBindStart(String event, UserInfoData user, int withUi, String bindWay) {
        // A null user sends 0 for both user_id and user_type instead of failing, so a bind start
        // is still logged when no user is at hand.
        send(event, "user_id", user == null ? 0 : user.userId, "user_type", user == null ? 0 : user.userType, "with_ui", withUi, "bind_way", bindWay);
    }

    /** Sends event with the key and value pairs given; nothing without the main service. */
    static void send(String event, Object... keyValues) {
        // The service is looked up on every call, not cached. An event sent while the service is
        // unavailable is lost.
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Pairs are read two at a time. With an odd count the trailing key has no value and is
            // skipped: three arguments put only the first pair. Each key must be a String for the
            // cast.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // JSONObject.put with a null value removes the key, so a null argument leaves its
                // key out of the event.
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop at the failing pair, and the pairs already put stay
            // in params.
            Timber.tag("AccountEventReporter").w(e);
        }
        // Runs after a failed put as well, so the event goes out with whatever pairs were added.
        service.sendLog(event, params);
    }
}
