// Stand-in for the UG share SDK's share parameter helper (relocated into gsdk.library.wrapper_share):
// a copy to the clipboard is logged with its channel.
package gsdk.library.wrapper_share;

import android.content.Context;

public final class ShareParamsHelper {
    private ShareParamsHelper() {
    }

    public static void trackCopy(Context context, ShareSource source) {
        ShareLogger.log("ShareCopy", "copied for " + source);
    }
}
