/*
 * Writes every IM log line to Android's Log under the tag imsdk. log goes at debug, info at info,
 * warn at warn, and error, logError, logException and logThrowable at error.
 */
package gsdk.impl.im.DEFAULT;

import android.util.Log;

/**
 * The IM module's log, under one tag.
 */
public class ImLogger {
    public static final String TAG = "imsdk";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg, boolean important) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable e) {
        // The overloads that take only a Throwable log an empty message with the stack trace.
        Log.e(TAG, "", e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logThrowable(Throwable e) {
        Log.e(TAG, "", e);
    }
}
