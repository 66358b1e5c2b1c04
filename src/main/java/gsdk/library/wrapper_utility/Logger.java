package gsdk.library.wrapper_utility;

/**
 * Log level of the push library; it shares the wrapper libraries' log gate (Logger2).
 */
public class Logger {

    /** Takes an android.util.Log priority, e.g. 2 (VERBOSE) in debug mode. */
    public static void setLogLevel(int level) {
        Logger2.setLogLevel(level);
    }
}
