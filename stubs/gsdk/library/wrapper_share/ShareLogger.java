// Stand-in for the UG share SDK's logger (relocated into gsdk.library.wrapper_share): Android's log.
package gsdk.library.wrapper_share;

import android.util.Log;

public final class ShareLogger {
    private static final String TAG = "ShareSdk";

    private ShareLogger() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
