/*
 * Collects rolling samples of cellular signal level, process CPU usage, network traffic and
 * per-period frame counts, and returns the most recent ones as JSON arrays. A caller drives it
 * periodically. Each record method appends one value, and commitCurrentSample closes a frame-count
 * period. The JSON getters read the newest entries, while trimHistory or the clear methods keep
 * the lists bounded. Two hooks installed on first access, a frame callback and a signal-strength
 * listener, update shared fields that those calls later read.
 */
package gsdk.impl.udp.DEFAULT

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Choreographer
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import gsdk.library.wrapper_apm.lc
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import org.json.JSONArray
import timber.log.Timber

object SystemMetricsSampler {
    /**
     * Opened by computeCpuUsage on its first call and kept open, then rewound with seek(0) on each
     * later call instead of being reopened.
     */
    private var procStatFile: RandomAccessFile? = null
    private var appStatFile: RandomAccessFile? = null
    /**
     * Totals from the previous computeCpuUsage call; both stay null until the first successful
     * read, which is why that first call yields 0.
     */
    private var lastCpuTotal: Long? = null
    private var lastAppCpuTotal: Long? = null
    /**
     * Written by the signal listener and read by recordSignalLevel; -1 means the level is unknown.
     */
    private var signalLevel: Int = 0
    /**
     * Frames seen in the current period; it stays -1 until the first frame callback fires.
     */
    private var currentSample: Int = -1
    /**
     * Window sizes for the JSON getters; trimHistory lets each list grow to five times its window
     * before cutting it back.
     */
    private var maxSampleCount: Int = 12
    private var maxSignalSampleCount: Int = 60
    private var signalLevels = mutableListOf<Int>()
    private var cpuUsages = mutableListOf<Float>()
    private var trafficBytes = mutableListOf<Long>()
    private var sampleHistory = mutableListOf<Int>()

    /**
     * Runs once, on first access of the object. Choreographer.getInstance needs a thread with a
     * Looper, so that first access must happen on such a thread.
     */
    init {
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                // Re-posting the callback inside doFrame keeps it firing on every frame, so
                // currentSample counts frames until commitCurrentSample resets it.
                currentSample++
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        Choreographer.getInstance().postFrameCallback(callback)
        val telephonyManager = (ModuleManager.getService(ICoreInternalService::class.java)!! as ICoreInternalService)
            .appContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val signalStrengthListener = object : PhoneStateListener() {
            override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                try {
                    // From API 23 the platform's own level is used; older releases convert the GSM
                    // strength through SignalStrengthMapper. A null argument and Int.MAX_VALUE
                    // both become -1. Any exception leaves the previous level in place.
                    signalLevel =
                        if (signalStrength == null) -1 else if (Build.VERSION.SDK_INT >= 23) signalStrength.level else {
                            val signalStrengthValue = signalStrength.gsmSignalStrength
                            if (signalStrengthValue == Int.MAX_VALUE) -1 else SignalStrengthMapper.toSignalLevel(
                                SignalStrengthMapper.convertGsmSignalStrength(
                                    signalStrengthValue
                                )
                            )
                        }
                } catch (e: Exception) {
                }
                super.onSignalStrengthsChanged(signalStrength)
            }
        }
        telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
    }

    fun recordSignalLevel() {
        // When lc.c returns true for the app context, the level is read on demand from
        // SignalStrengthMapper; otherwise the last value pushed by the listener is stored.
        if (lc.c(((ModuleManager.getService(ICoreInternalService::class.java)!! as ICoreInternalService).getAppContext()))) {
            signalLevels.add(
                SignalStrengthMapper.currentSignalLevel()
            )
        } else {
            signalLevels.add(signalLevel)
        }
    }

    fun recordCpuUsage() {
        // From Android O the value comes from parsing top output; earlier releases diff /proc
        // counters between calls.
        val usage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) readTopCpuUsage()
        else computeCpuUsage()
        cpuUsages.add(usage)
    }

    fun recordTraffic(samplingPeriodFreqMs: Long) {
        val end = System.currentTimeMillis()
        // The traffic window ends now and reaches back one sampling period, e.g. a period of 5000
        // ms covers the last five seconds.
        val start = end - samplingPeriodFreqMs
        val bytes = TrafficStatsReader.readTrafficBytes((ModuleManager.getService(ICoreInternalService::class.java)!! as ICoreInternalService).getAppContext(), start, end)
        trafficBytes.add(bytes)
    }

    fun getSignalLevelsJson(): JSONArray {
        // Only the newest maxSampleCount entries are returned: with 15 stored and a window of 12,
        // that is indices 3 through 14.
        return if (signalLevels.size > maxSampleCount) {
            JSONArray(signalLevels.subList(signalLevels.size - maxSampleCount, signalLevels.size))
        } else {
            JSONArray(signalLevels)
        }
    }

    fun getCpuUsagesJson(): JSONArray {
        return if (cpuUsages.size > maxSampleCount) {
            JSONArray(cpuUsages.subList(cpuUsages.size - maxSampleCount, cpuUsages.size))
        } else {
            JSONArray(cpuUsages)
        }
    }

    fun getTrafficJson(): JSONArray {
        return if (trafficBytes.size > maxSampleCount) {
            JSONArray(trafficBytes.subList(trafficBytes.size - maxSampleCount, trafficBytes.size))
        } else {
            JSONArray(trafficBytes)
        }
    }

    fun getSampleHistoryJson(): JSONArray {
        // Frame-count history uses its own window, maxSignalSampleCount, rather than
        // maxSampleCount.
        return if (sampleHistory.size > maxSignalSampleCount) {
            JSONArray(
                sampleHistory.subList(
                    sampleHistory.size - maxSignalSampleCount,
                    sampleHistory.size
                )
            )
        } else {
            JSONArray(sampleHistory)
        }
    }

    fun clearSignalLevels() {
        if (signalLevels.size > 0) {
            signalLevels.clear()
        }
    }

    fun clearCpuUsages() {
        if (cpuUsages.size > 0) {
            cpuUsages.clear()
        }
    }

    fun clearTraffic() {
        if (trafficBytes.size > 0) {
            trafficBytes.clear()
        }
    }

    fun clearSampleHistory() {
        if (sampleHistory.size > 0) {
            sampleHistory.clear()
        }
    }

    /**
     * Appends the frames counted since the last commit and restarts the count at 0; before the
     * first frame callback nothing is recorded.
     */
    fun commitCurrentSample() {
        if (currentSample != -1) {
            sampleHistory.add(currentSample)
            currentSample = 0
        }
    }

    /**
     * Each list is cut back only once it reaches five times its window, e.g. 60 entries with a
     * window of 12 become the newest 12, so trimming is infrequent while the getters still see a
     * full window.
     */
    fun trimHistory() {
        if (signalLevels.size >= 5 * maxSampleCount) {
            signalLevels = signalLevels.takeLast(maxSampleCount).toMutableList()
        }
        if (cpuUsages.size >= 5 * maxSampleCount) {
            cpuUsages = cpuUsages.takeLast(maxSampleCount).toMutableList()
        }
        if (trafficBytes.size >= 5 * maxSampleCount) {
            trafficBytes = trafficBytes.takeLast(maxSampleCount).toMutableList()
        }
        if (sampleHistory.size >= 5 * maxSignalSampleCount) {
            sampleHistory = sampleHistory.takeLast(maxSignalSampleCount).toMutableList()
        }
    }

    /**
     * Takes effect on the next getter or trim call; samples already stored are not dropped here.
     */
    fun setMaxSampleCount(max: Int) {
        maxSampleCount = max
    }

    fun setMaxSignalSampleCount(max: Int) {
        maxSignalSampleCount = max
    }

    private fun computeCpuUsage(): Float {
        try {
            // Both files are opened together, so either both are set or neither is; after the
            // first call they are only rewound.
            if (procStatFile != null && appStatFile != null) {
                procStatFile?.seek(0)
                appStatFile?.seek(0)
            } else {
                procStatFile = RandomAccessFile("/proc/stat", "r")
                appStatFile =
                    RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")
            }
            val statLine1 = (procStatFile as RandomAccessFile).readLine()
            val statLine2 = appStatFile!!.readLine()
            // "cpu  user nice system idle iowait irq softirq ...": the double space leaves an empty field at index 1
            val cpuStats = statLine1.split(" ")
            val (appCpuTotal1, appCpuTotal2) = statLine2.split(" ").run {
                val appCpuTotal1 = get(13) // utime
                val appCpuTotal2 = get(14) // stime
                appCpuTotal1 to appCpuTotal2
            }
            // Summing the seven fields from user through softirq gives the total jiffies across
            // all cores.
            val cpuTotal = cpuStats[2].toLong() +
                    cpuStats[3].toLong() +
                    cpuStats[4].toLong() +
                    cpuStats[5].toLong() +
                    cpuStats[6].toLong() +
                    cpuStats[7].toLong() +
                    cpuStats[8].toLong()
            val appCpuTotal = appCpuTotal1.toLong() + appCpuTotal2.toLong()
            val cpuUsage: Float
            if (lastCpuTotal == null && lastAppCpuTotal == null) {
                cpuUsage = 0.0f
            } else {
                // Usage is the app's share of CPU time since the previous call, e.g. the app
                // gaining 50 ticks while the total grows by 1000 gives 5.0.
                cpuUsage = (appCpuTotal - lastAppCpuTotal!!).toFloat() /
                        (cpuTotal - lastCpuTotal!!) *
                        100.0f
            }
            // Baselines change only on success; an exception earlier skips these lines, so the old
            // values remain and 0 is returned.
            lastCpuTotal = cpuTotal
            lastAppCpuTotal = appCpuTotal
            return cpuUsage
        } catch (ex: Exception) {
            Timber.tag("{gsdk_udp}").w(ex.localizedMessage)
            DebugLog.log("{gsdk_udp}:Caught " + ex.localizedMessage)
        }
        return 0.0f
    }

    private fun readTopCpuUsage(): Float {
        var process: Process? = null
        return try {
            // Runs top once and scans its output: a header line sets the CPU column, then the row
            // whose first field is this process id supplies the value.
            process = Runtime.getRuntime().exec("top -n 1")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var cpuColumnIndex = -1

            while (true) {
                val topOutLineTemplate = reader.readLine() ?: break
                val topOutLine = topOutLineTemplate.trim(' ')
                if (TextUtils.isEmpty(topOutLine)) continue

                val result = findCpuColumnIndex(topOutLine)
                // Any line containing CPU resets the column index, so the latest such line wins.
                if (result != -1) cpuColumnIndex = result
                else if (topOutLine.split("\\s+".toRegex())[0] == android.os.Process.myPid().toString()) {
                    if (cpuColumnIndex == -1) continue

                    val splitted = topOutLine.split("\\s+".toRegex())
                    if (splitted.size <= cpuColumnIndex) continue

                    var cpuUsageStr = splitted[cpuColumnIndex]
                    val endIndex = cpuUsageStr.lastIndexOf("%")
                    if (cpuUsageStr.endsWith("%")) {
                        cpuUsageStr = cpuUsageStr.substring(0, endIndex)
                    }

                    // The value is divided by the number of available processors, e.g. 12% on 8
                    // cores gives 1.5; an unparsable value skips the row.
                    return (cpuUsageStr.toFloatOrNull() ?: continue) / Runtime.getRuntime().availableProcessors()
                }
            }
            // Reached when no row for this process yields a number.
            0.0f
        } catch (ioException: IOException) {
            Timber.tag("{gsdk_udp}").w((ioException.localizedMessage))
            DebugLog.log("{gsdk_udp}:Caught " + ioException.localizedMessage)
            0.0f
        } finally {
            // Destroying the child in finally runs on every exit path, including the early return
            // from inside the loop.
            process?.destroy()
        }
    }

    /**
     * Returns the index of the first whitespace-separated token containing CPU, e.g. 8 for a
     * header like PID USER PR NI VIRT RES SHR S %CPU, or -1 when the line has none.
     */
    private fun findCpuColumnIndex(topOutLine: String): Int {
        if (topOutLine.contains("CPU")) {
            val splittedTopOut = topOutLine.split("\\s+".toRegex())
            val length = splittedTopOut.size
            for (index in 0 until length) {
                if (splittedTopOut[index].contains("CPU")) return index
            }
        }
        return -1
    }
}
