package gsdk.library.wrapper_settings_manager;

import org.json.JSONObject;

/**
 * The settings a manager holds: the server's settings and the context they came with (may be null).
 */
public class AppLog {
    public final JSONObject settings;
    public final JSONObject context;

    public AppLog(JSONObject settings, JSONObject context) {
        this.settings = settings;
        this.context = context;
    }
}
