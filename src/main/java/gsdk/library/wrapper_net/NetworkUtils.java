/*
 * Reports the device's connectivity from the ConnectivityManager's active network and, for
 * cellular links, refines the result using the radio type from TelephonyManager. getNetworkStatus
 * combines the other two queries into an integer code, so it makes two separate system-service
 * lookups that are not taken together. No state is kept between calls, and failures inside the
 * lookups are caught and turned into fixed fallback values.
 */
package gsdk.library.wrapper_net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = cm.getActiveNetworkInfo();
            // A null active network means there is no default network, and isAvailable false means
            // one exists but connectivity through it is not possible right now.
            if (activeInfo == null || !activeInfo.isAvailable())
                available = false;
            else
                available = true;
        } catch (Exception e) {
            // Any exception, such as a null context or a missing service, is reported as
            // unavailable instead of being thrown.
            available = false;
        }

        return available;
    }

    /**
     * 获取网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = cm.getActiveNetworkInfo();
            // This is the same test as in isNetworkAvailable, so NONE here corresponds to a false
            // result there.
            if (activeInfo == null || !activeInfo.isAvailable())
                return NetworkType.NONE;
            int type = activeInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return NetworkType.WIFI;
            } else if (ConnectivityManager.TYPE_MOBILE == type) {
                // For cellular links the radio technology decides the generation, and a null
                // TelephonyManager still counts as generic MOBILE.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return NetworkType.MOBILE;
                }
                // getNetworkType is read again for each comparison. For example, HSPA+
                // (NETWORK_TYPE_HSPAP) is classed as 3G, while GPRS or EDGE fall through to the
                // plain MOBILE branch.
                if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EHRPD
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    return NetworkType.MOBILE_3G;
                } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    return NetworkType.MOBILE_4G;
                } else {
                    return NetworkType.MOBILE;
                }
            } else {
                // Active types other than Wi-Fi and mobile, such as Ethernet, are reported as
                // MOBILE.
                return NetworkType.MOBILE;
            }
        } catch (Throwable ex) {
            // Any Throwable, including one from a null context, yields MOBILE rather than NONE.
            return NetworkType.MOBILE;
        }
    }

    /**
     * 获取网络状况
     *
     * @return 1 网络畅通、2 断网、3 wifi、4 其他
     */
    public static int getNetworkStatus(Context context) {
        // A disconnected device returns 2 before the type is looked up.
        if (!isNetworkAvailable(context)) {
            return 2;
        } else {
            NetworkType r = getNetworkType(context);
            if (NetworkType.WIFI == r) {
                return 3;
            } else if (NetworkType.NONE != r) {
                // Every other non-NONE type maps to 4. For example, an LTE link gives MOBILE_4G
                // and the fallback from a caught exception gives MOBILE.
                return 4;
            } else {
                return 1;
            }
        }
    }

    /**
     * Each constant carries a fixed integer code, exposed both as a public field and through
     * getCode. These codes are distinct from the status values returned by getNetworkStatus.
     */
    public enum NetworkType {
        NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5);

        public final int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
