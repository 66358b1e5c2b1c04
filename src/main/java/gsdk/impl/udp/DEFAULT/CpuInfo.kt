package gsdk.impl.udp.DEFAULT

import android.os.Build
import java.io.File

/**
 * The device's CPU model, read once: the "Hardware" (or "model name") line of /proc/cpuinfo,
 * else the SoC model (API 31+) or Build.HARDWARE.
 */
object CpuInfo {
    @Volatile
    private var model: String = ""

    fun init() {
        if (model.isNotEmpty()) return
        model = readCpuInfo() ?: fallback()
    }

    fun mode(): String = model

    private fun readCpuInfo(): String? {
        return try {
            File("/proc/cpuinfo").readLines()
                .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
                ?.substringAfter(":")
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    private fun fallback(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.SOC_MODEL != Build.UNKNOWN) {
            return Build.SOC_MODEL
        }
        return Build.HARDWARE ?: ""
    }
}
