/*
 * Sends the verification's warnings and debug lines to Timber under the single "turing" tag, and
 * asks the module manager whether debug is on.
 */
package gsdk.library.wrapper_account;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import timber.log.Timber;

/** The risk verification's log. */
public class ExceptionLogger {
    private static final String TAG = "turing";

    public static void printException(Throwable e) {
        Timber.tag(TAG).w(e);
    }

    public static boolean isDebug() {
        return ModuleManager.INSTANCE.isDebug();
    }

    public static void d(String tag, String message) {
        Timber.tag(TAG).d("%s: %s", tag, message);
    }
}
