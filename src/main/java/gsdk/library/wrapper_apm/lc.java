package gsdk.library.wrapper_apm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Obfuscated name of the APM's device helper: c = whether the cell signal can be read on demand
 * (a telephony device on API 28+, where TelephonyManager.getSignalStrength exists).
 */
public class lc {
    public static boolean c(Context context) {
        return context != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
