package gsdk.library.wrapper_utility;

import android.util.Log;

/**
 * Log gate of the wrapper libraries. setLogLevel takes an android.util.Log priority; lines below it
 * are dropped. Until set, only errors would pass, as in a release build.
 */
public class Logger2 {

    private static volatile int sLevel = Log.ERROR;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean isDebug() {
        return sLevel <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
