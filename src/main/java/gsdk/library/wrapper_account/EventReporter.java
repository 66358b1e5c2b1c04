/*
 * Turns each passport call's response and request into one event with fixed keys, and hands it to
 * the main service's sendLog under the given event name.
 */
package gsdk.library.wrapper_account;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports each passport call's outcome as an event of the SDK's event log. */
public class EventReporter {
    public static void onEvent(String event, String platform, String enterFrom, ApiResponse2 result, ApiRequest request) {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // Nothing is sent when the main service isn't registered or no response came; a null
        // request only leaves the url out.
        if (main == null || result == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("status", result.success ? "success" : "fail");
            params.put("error_code", result.error);
            params.put("fail_info", result.errorMsg);
            params.put("platform", platform);
            params.put("enter_from", enterFrom);
            params.put("log_id", result.logId);
            params.put("url", request == null ? null : request.url);
        } catch (JSONException e) {
            // A JSON error drops the whole event, so no partial params are ever sent.
            return;
        }
        main.sendLog(event, params);
    }
}
