package gsdk.library.wrapper_pangolinsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Sub-channel of a package made by the Pangolin channel packaging: the tool writes the channel
 * into the manifest meta-data "pangolin_channel". "" when the package carries none.
 */
public class PangolinSdkHelper {
    public static final String META_CHANNEL = "pangolin_channel";

    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String channel = meta == null ? null : meta.getString(META_CHANNEL);
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
