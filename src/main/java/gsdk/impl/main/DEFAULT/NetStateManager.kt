/*
 * Classifies the device's current connection as a number: 0 when no usable network is found, 1 for
 * Wi-Fi, 2 to 5 for a mobile generation, and -1 when a network exists but its type can't be
 * mapped. getNetworkType picks a path by SDK level. Below API 23 it checks the active NetworkInfo
 * and then the Wi-Fi and mobile entries. From API 23 it requires a validated internet network, or
 * a Bluestacks emulator network, and then scans every network. Both paths share
 * toNetworkGeneration to map a mobile subtype to the TYPE_ constants, and the object keeps no
 * state between calls.
 */
package gsdk.impl.main.DEFAULT

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.secure.api.ISecureService
import java.util.Locale
import timber.log.Timber

object NetStateManager {

    /**
     * Tag for the verbose Timber logs written by the availability checks.
     */
    const val TAG = "NetStateManager"

    /**
     * 2G 网络类型，目前包括 GSM : 2G, 包括 GPRS:2.5G, 包括 EDGE:2.75G, 包括 CDMA:2G, 包括 1xRTT:2.5G, 包括 IDEN:2G
     */
    const val TYPE_2G = 2

    /**
     * 3G 网络类型，目前包括 EVDO_0:3G, 包括 EVDO_A:3.5G, 包括 EVDO_B:3.75G, 包括 HSDPA:3.5G, 包括 HSUPA:3.75G, 包括 HSPA:3.75G, 包括 UMTS:3G, 包括 EHRPD:3G++, 包括 HSPAP:3.9G, 包括 TD_SCDMA:3G
     */
    const val TYPE_3G = 3

    /**
     * 4G 网络类型，目前包括 LTE : 3.9G
     */
    const val TYPE_4G = 4

    /**
     * 5G 网络类型
     */
    const val TYPE_5G = 5

    /**
     * Availability is checked first, so the type lookups only run when a network exists. For
     * example, on API 28 with a validated LTE network and no Wi-Fi the result is TYPE_4G (4); with
     * no validated network it is 0 before any scan.
     */
    fun getNetworkType(context: Context): Int {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return if (!isNetworkAvailableLegacy(context)) {
                0
            } else {
                getNetworkTypeLegacy(context)
            }
        } else {
            return if (!isNetworkAvailableApi23(context)) {
                0
            } else {
                getNetworkTypeApi23(context)
            }
        }

    }

    /**
     * 获取当前网络状态，但是该方法调用前，要确定有网络
     */
    private fun getNetworkTypeLegacy(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing Wi-Fi entry ends the lookup with -1, even when mobile data is up.
        val info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) ?: return -1
        if (info.isConnected()) {
            return 1
        }
        // A generation is only reported when the active network is mobile; any other active type
        // gives -1.
        if (manager.activeNetworkInfo?.type != ConnectivityManager.TYPE_MOBILE) {
            return -1
        }
        val mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            ?: return -1
        // For example, an EDGE subtype maps to TYPE_2G (2).
        return toNetworkGeneration(mobileInfo.subtype)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getNetworkTypeApi23(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = manager.allNetworks
        // Stays -1 when no connected Wi-Fi or mobile network is found in the scan.
        var networkType = -1;
        for (network in networks) {
            val networkInfo = manager.getNetworkInfo(network) ?: continue
            if (networkInfo.isConnected && (networkInfo.type == ConnectivityManager.TYPE_MOBILE
                || networkInfo.type == ConnectivityManager.TYPE_WIFI)
            ) {
                // Wi-Fi returns at once, so a connected Wi-Fi network gives 1 even if a mobile
                // network was seen earlier in the loop.
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    return 1
                } else {
                    // With several connected mobile networks, the last one scanned decides the
                    // generation.
                    networkType = toNetworkGeneration(networkInfo.subtype)
                }
            }
        }
        return networkType
    }

    private fun isNetworkAvailableLegacy(context: Context): Boolean {
        Timber.tag(TAG).v("isNetworkAvailable23Low")
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo

        Timber.tag(TAG).v("networkInfo: $networkInfo")

        // Only the active network's availability is checked here, not whether it is connected.
        return networkInfo != null && networkInfo.isAvailable
    }

    /**
     * 是否有网络
     */
    private fun isNetworkAvailableApi23(context: Context): Boolean {
        Timber.tag(TAG).v("isNetworkAvailable23orHigh")
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork
            val networkCapabilities: NetworkCapabilities? =
                manager.getNetworkCapabilities(network)
            Timber.tag(TAG).v("networkCapabilities: $networkCapabilities")
            // Both VALIDATED and INTERNET are required, so a network that offers internet but has
            // not passed validation is not counted by this test.
            if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                Timber.tag(TAG)
                    .v("hasCapability: NetworkCapabilities.NET_CAPABILITY_VALIDATED")
                return true
            }
            // A network that fails the test above still counts when isBluestacksNetwork accepts
            // it; null capabilities give false.
            if (networkCapabilities?.let { isBluestacksNetwork(it) } == true) {
                return true
            }
        } else {
            val networkInfo = manager.activeNetworkInfo

            return networkInfo != null && networkInfo.isConnected
        }

        return false
    }

    /**
     * Bluestacks 模拟器的判断条件：emulatorType == "bluestacks" 且具有
     * NET_CAPABILITY_INTERNET 和 NET_CAPABILITY_NOT_RESTRICTED
     */
    private fun isBluestacksNetwork(networkCapabilities: NetworkCapabilities): Boolean {
        val secureService = ModuleManager.getService(ISecureService::class.java)
        // A missing secure service or an unknown emulator type returns false without looking at
        // the capabilities.
        if (secureService?.emulatorType != null) {
            Timber.tag(TAG).v("emulatorType: ${secureService.emulatorType}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The type is compared in lower case, so "BlueStacks" matches. INTERNET and
                // NOT_RESTRICTED are required here, but VALIDATED is not, unlike the general
                // check.
                if ("bluestacks" == secureService.emulatorType?.lowercase(Locale.US) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                ) {
                    Timber.tag(TAG)
                        .v("hasCapability: NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED")
                    return true
                }
            }
        }
        return false
    }


    /**
     * Returns the generation of the given mobile network type, or -1 if it is unknown.
     */
    private fun toNetworkGeneration(networkType: Int): Int {
        // Subtypes not listed, such as NETWORK_TYPE_UNKNOWN, fall to -1, and getNetworkType
        // returns that value as is.
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_GSM -> TYPE_2G

            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> TYPE_3G

            TelephonyManager.NETWORK_TYPE_LTE -> TYPE_4G

            TelephonyManager.NETWORK_TYPE_NR -> TYPE_5G

            else -> -1
        }
    }

}
