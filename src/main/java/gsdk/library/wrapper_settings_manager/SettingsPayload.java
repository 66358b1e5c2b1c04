package gsdk.library.wrapper_settings_manager;

import org.json.JSONObject;

/**
 * The settings of a fetch, as a request hands them over (AppLog under the request's name).
 */
public class SettingsPayload extends AppLog {
    public SettingsPayload(JSONObject settings, JSONObject context) {
        super(settings, context);
    }
}
