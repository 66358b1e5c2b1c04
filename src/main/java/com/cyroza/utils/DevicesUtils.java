package com.cyroza.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;

/**
 * Device facts for the client log reports. Sizes are in MiB.
 */
public class DevicesUtils {

    public static final long MEBI = 1024L * 1024L;

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The IPv4 address of the active network, "" when there is none or it cannot be read.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
            if (properties != null) {
                for (LinkAddress address : properties.getLinkAddresses()) {
                    if (address.getAddress() instanceof Inet4Address && !address.getAddress().isLoopbackAddress()) {
                        return address.getAddress().getHostAddress();
                    }
                }
            }
        } catch (RuntimeException e) {
            // no network-state permission or no connectivity service
        }
        return "";
    }

    /**
     * Total size of the internal data storage (true) or of the external storage (false).
     */
    public static long totalSpaceMebi(boolean internal) {
        try {
            StatFs statFs = new StatFs((internal ? Environment.getDataDirectory()
                    : Environment.getExternalStorageDirectory()).getPath());
            return statFs.getTotalBytes() / MEBI;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem / MEBI;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem / MEBI;
    }

    /**
     * The SIM's operator name, "" when there is no SIM or no telephony.
     */
    public static String getCellularOperatorType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Screen size in pixels as "width x height", e.g. "1080x2340".
     */
    public static String getMobilePhoneSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
