package gsdk.library.wrapper_settings_manager;

import org.json.JSONObject;

/**
 * The settings of a fetch, and the context they came with (may be null).
 */
public class SettingsPayload {
    public final JSONObject settings;
    public final JSONObject context;

    public SettingsPayload(JSONObject settings, JSONObject context) {
        this.settings = settings;
        this.context = context;
    }
}
