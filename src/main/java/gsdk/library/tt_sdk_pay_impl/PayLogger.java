/*
 * Writes pay SDK messages to logcat at five levels, all sharing one format step.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.util.Log;

/** The pay SDK's log lines (logcat); a message with arguments is a String.format pattern. */
public class PayLogger {
    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void log(String tag, String message, Object... args) {
        Log.v(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        // With no arguments String.format is skipped, so a '%' in the message prints as written.
        // With arguments, a pattern that does not fit them throws from String.format.
        return args.length == 0 ? message : String.format(message, args);
    }
}
