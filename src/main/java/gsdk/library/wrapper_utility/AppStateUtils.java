/*
 * Looks for the running process whose name equals packageName and reports whether its importance
 * is foreground. Only the first match counts, and no process list or no match gives false.
 */
package gsdk.library.wrapper_utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether the app's process is in the foreground.
 */
public class AppStateUtils {
    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Exact equality, not a prefix: a process named packageName plus a suffix does not
            // match.
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
