/*
 * Builds the three JSON parts of an account monitor event: the status category, the duration
 * metric and the extra fields. Callers assemble these and pass them to reportMonitor.
 * reportMonitor forwards them to the SDK monitor service when ModuleManager has it and drops them
 * otherwise. The builders declare JSONException, so callers build inside a try.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONException;
import org.json.JSONObject;

/** The parts of an account monitor event (status, duration, extra) and its report to the SDK monitor. */
public class AccountMonitorUtils {

    public static void reportMonitor(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (monitor != null) {
            monitor.monitorEvent(event, category, metric, extra);
        }
    }

    public static JSONObject categoryObject(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    public static JSONObject metricObject(long duration) throws JSONException {
        return new JSONObject().put("duration", duration);
    }

    public static JSONObject successExtraObject(long userId) throws JSONException {
        return new JSONObject().put("user_id", userId);
    }

    /**
     * A null errorMessage or errNo leaves its key out, because put with null removes the key.
     */
    public static JSONObject failExtraObject(int errorCode, String errorMessage, String errNo) throws JSONException {
        return new JSONObject().put("error_code", errorCode).put("error_msg", errorMessage).put("err_no", errNo);
    }
}
