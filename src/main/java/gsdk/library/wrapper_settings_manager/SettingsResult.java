package gsdk.library.wrapper_settings_manager;

import org.json.JSONObject;

/**
 * One settings fetch: whether it succeeded, the settings and the experiment ids (vids).
 */
public class SettingsResult {
    public boolean success;
    public SettingsPayload payload;
    public JSONObject vids;
}
