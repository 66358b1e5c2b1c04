/*
 * Makes a StatusReporter as a lambda over the given config. Each report call builds a JSON object
 * and passes it to the main internal service's sendLog under "sdk_status_check".
 */
package gsdk.library.wrapper_appcloud;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

/** Makes a reporter that sends each check to the SDK's event log as "sdk_status_check". */
public class ReporterFactory {
    /**
     * The config is captured by reference and read on each report, so field changes made after
     * create appear in later reports.
     */
    public static StatusReporter create(final ReporterConfig config) {
        return (tag, code, message, extra) -> {
            JSONObject params = new JSONObject();
            try {
                params.put("sdk_name", config.sdkName);
                params.put("sdk_version", config.sdkVersion);
                params.put("check_tag", tag);
                params.put("code", code);
                params.put("message", message);
            } catch (JSONException e) {
                // A JSON failure drops this one report without sending anything.
                return;
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("sdk_status_check", params);
        };
    }
}
