package gsdk.library.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives faster SharedPreferences for a name, or null to keep the platform's.
 */
public interface FastSpFactory {
    SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean closeAggregationSpKey);
}
