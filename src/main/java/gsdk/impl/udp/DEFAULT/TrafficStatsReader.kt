package gsdk.impl.udp.DEFAULT

import android.content.Context
import android.net.TrafficStats

/**
 * Bytes this app sent and received during a sampling window [start, end]. The sampler reads once
 * a window, so this is the count since the previous reading; the first reading only sets the
 * baseline and gives 0, as does a device without per-uid traffic counters.
 */
object TrafficStatsReader {
    private var lastTotal = -1L

    @Synchronized
    fun readTrafficBytes(context: Context, start: Long, end: Long): Long {
        val uid = context.applicationInfo.uid
        val rx = TrafficStats.getUidRxBytes(uid)
        val tx = TrafficStats.getUidTxBytes(uid)
        if (rx == TrafficStats.UNSUPPORTED.toLong() || tx == TrafficStats.UNSUPPORTED.toLong()) return 0
        val total = rx + tx
        val bytes = if (lastTotal < 0) 0 else (total - lastTotal).coerceAtLeast(0)
        lastTotal = total
        return bytes
    }
}
