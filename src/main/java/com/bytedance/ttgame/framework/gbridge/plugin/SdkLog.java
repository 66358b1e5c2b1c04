/*
 * Static wrappers that hand each tag and message straight to android.util.Log at verbose, debug,
 * info or error level.
 */
package com.bytedance.ttgame.framework.gbridge.plugin;

import android.util.Log;

/** The bridge modules' log. */
public class SdkLog {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
