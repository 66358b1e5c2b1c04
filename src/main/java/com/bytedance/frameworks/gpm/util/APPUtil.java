/*
 * Looks up the app's own package entry in PackageManager on each call and turns it into a build
 * number or version name. A failed lookup falls back the same way as a missing context. The SDK
 * version is a fixed constant that needs no lookup.
 */
package com.bytedance.frameworks.gpm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's version; 0 or "" without a context (before GPMMonitor.init). */
public class APPUtil {
    private static final String SDK_VERSION = "1.0.0";

    public static int getBuildVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode holds versionCodeMajor in its high 32 bits, and the int cast keeps
        // only the low 32 bits, which are the plain versionCode, so 42 stays 42.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 asks for no extra details, and a package the manager can't find is turned
            // into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
