// Stand-in for the pipo pay SDK's online settings: the restore-order config, kept in the app's
// preferences under "restore_order_config".
package com.bytedance.android.pipopay.impl.setttings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PipoOnlineSettings {
    private final SharedPreferences preferences;

    public PipoOnlineSettings(Context context) {
        preferences = context.getSharedPreferences("pipo_online_settings", Context.MODE_PRIVATE);
    }

    public JSONObject getRestoreOrderConfig() {
        String config = preferences.getString("restore_order_config", null);
        try {
            return config == null ? null : new JSONObject(config);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setRestoreOrderConfig(JSONObject config) {
        preferences.edit().putString("restore_order_config", config.toString()).apply();
    }
}
