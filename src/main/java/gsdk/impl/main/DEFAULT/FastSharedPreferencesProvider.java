/*
 * Decides whether SharedPreferences requests are served by a cache-backed implementation. A switch
 * read once from the cached "godzilla_crash_setting" JSON turns this on or off. When it is on,
 * each call gets a new CacheSharedPreferences over ICacheService; otherwise the call returns null.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;

import org.json.JSONObject;

import gsdk.library.wrapper_settings_manager.FastSpFactory;
import timber.log.Timber;

public class FastSharedPreferencesProvider implements FastSpFactory{
    public static final String TAG = "FastSharedPreferencesImpl";

    public boolean fastSettingsEnabled = true;
    public volatile JSONObject settingsCache = null;

    @Override
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean closeAggregationSpKey) {
        // Callers that pass false always get null, and the switch is not read.
        if (!closeAggregationSpKey) {
            return null;
        }

        // settingsCache only records that the switch was already read, so the cached JSON is
        // loaded once and reused.
        if (settingsCache == null) {
            ICacheService cacheService = ModuleManager.INSTANCE.getService(ICacheService.class);
            JSONObject cache = cacheService.optJsonObject("godzilla_crash_setting");

            if (cache.has("switch")) {
                JSONObject switchJson = cache.optJSONObject("switch");
                if (switchJson != null && switchJson.has("switch_thread_fast_settings")) {
                    // A missing switch object or key keeps the default true, so fast preferences
                    // stay on unless the setting turns them off.
                    fastSettingsEnabled = switchJson.optBoolean("switch_thread_fast_settings", true);
                }
            }
            settingsCache = cache;
        }

        if (fastSettingsEnabled) {
            Timber.tag(TAG).d("use fast sp for " + name);
            return new CacheSharedPreferences(name, ModuleManager.INSTANCE.getService(ICacheService.class));
        }

        Timber.tag(TAG).d("close fast settings");
        return null;
    }
}
