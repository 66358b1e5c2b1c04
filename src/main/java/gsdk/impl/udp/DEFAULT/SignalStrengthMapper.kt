package gsdk.impl.udp.DEFAULT

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService

/**
 * Cell signal levels as Android counts them: 0 none or unknown, 1 poor, 2 moderate, 3 good,
 * 4 great.
 */
object SignalStrengthMapper {
    /** GSM signal in ASU (0..31, 99 unknown) to dBm; unknown gives Int.MIN_VALUE. */
    fun convertGsmSignalStrength(asu: Int): Int {
        if (asu < 0 || asu == 99) return Int.MIN_VALUE
        return -113 + 2 * asu
    }

    /** dBm to level, with the GSM thresholds -89 / -97 / -103 dBm. */
    fun toSignalLevel(dbm: Int): Int {
        return when {
            dbm == Int.MIN_VALUE -> 0
            dbm >= -89 -> 4
            dbm >= -97 -> 3
            dbm >= -103 -> 2
            else -> 1
        }
    }

    /** The level read now from the TelephonyManager (API 28+); -1 when it cannot be read. */
    fun currentSignalLevel(): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return -1
        return try {
            val context = ModuleManager.getService(ICoreInternalService::class.java)?.appContext ?: return -1
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            telephony?.signalStrength?.level ?: -1
        } catch (e: Exception) {
            -1
        }
    }
}
