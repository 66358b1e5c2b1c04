package gsdk.library.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each manager's latest settings by its id, in memory and in the preferences file
 * "settings_manager", so that a start finds the settings of the last run.
 */
public class AppLogRegistry {
    private static volatile AppLogRegistry instance;

    private final SharedPreferences preferences;
    private final ConcurrentHashMap<String, AppLog> settings = new ConcurrentHashMap<>();

    private AppLogRegistry(Context context) {
        preferences = context.getSharedPreferences("settings_manager", Context.MODE_PRIVATE);
    }

    public static AppLogRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLogRegistry.class) {
                if (instance == null) {
                    instance = new AppLogRegistry(context);
                }
            }
        }
        return instance;
    }

    public void save(String id, AppLog appLog) {
        settings.put(id, appLog);
        preferences.edit().putString(id, appLog.settings == null ? "{}" : appLog.settings.toString()).apply();
    }

    /** The settings kept for the id, or null when there are none. */
    public AppLog load(String id) {
        AppLog appLog = settings.get(id);
        String kept = preferences.getString(id, null);
        if (appLog == null && kept != null) {
            try {
                appLog = new AppLog(new JSONObject(kept), null);
                settings.put(id, appLog);
            } catch (JSONException e) {
                return null;
            }
        }
        return appLog;
    }
}
