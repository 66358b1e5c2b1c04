/*
 * Each public method names one event and builds its parameters as a JSONObject, and send passes it
 * to the IMainInternalService that ModuleManager finds. When that service isn't registered, the
 * event is dropped without notice.
 */
package com.bytedance.ttgame.channel.account.dialog;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

/** The activation-code screen's events, sent through the app log. */
public class ActivationCodeLog {

    public static void showActivationCodeView() {
        send("activation_code_show", new JSONObject());
    }

    public static void sendLoginShow(String page, String source) {
        send("login_show", params("page", page, "source", source));
    }

    public static void sendLoginShowClose(String closeType, String page) {
        send("login_show_close", params("close_type", closeType, "page", page));
    }

    /** result: 1 the code was accepted, 0 refused. */
    public static void verifyActivationCodeResult(int result) {
        send("activation_code_result", params("result", result));
    }

    /**
     * Takes alternating keys and values, so ("page", "login", "source", "x") gives
     * {"page":"login","source":"x"}. Keys must be Strings and the count must be even, or the cast
     * or i + 1 throws an exception that is not caught.
     */
    private static JSONObject params(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Putting a null value removes the key, so a null page leaves "page" out of the
                // event.
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // After a JSONException, the pairs already added are still sent.
            e.printStackTrace();
        }
        return json;
    }

    private static void send(String event, JSONObject params) {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            service.sendLog(event, params);
        }
    }
}
