// Stands in for the RSDK plugin host's RSDKChecker: the debug host's notice to the developer that
// a call was made or is out of place. Here it goes to the Android log.
package com.peltetra.Util;

import android.util.Log;

public class RSDKChecker {
    public static void showErrorMessage(String msg) {
        Log.w("RSDKChecker", msg);
    }
}
