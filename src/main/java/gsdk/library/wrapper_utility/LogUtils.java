package gsdk.library.wrapper_utility;

import android.util.Log;

/**
 * Debug log lines under the caller's tag.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
