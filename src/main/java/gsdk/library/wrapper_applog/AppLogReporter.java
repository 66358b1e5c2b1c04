package gsdk.library.wrapper_applog;

import android.content.Context;

import org.json.JSONObject;

/**
 * Second name of AppLogEventReporter.onEvent, used by the push library.
 */
public class AppLogReporter {
    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extJson) {
        AppLogEventReporter.onEvent(context, category, tag, label, value, extValue, extJson);
    }
}
