/*
 * Measures UDP round-trip time and loss to one speed-test server and reports them as a log event.
 * sendPacket fires a JSON probe with a sequence number and stamps its send time in records.
 * startReceiveLoop reads replies on the same socket and stamps the reply time for the matching
 * seq. close() shuts the socket, which ends the receive loop, and marks replies slower than 2s as
 * lost. It then reports loss ratio, min, max and average delay, standard deviation, a score and
 * device metrics. records is shared by the send coroutines, the receive coroutine and close().
 */
package gsdk.impl.udp.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow
import kotlin.math.sqrt

class UdpSpeedTester(
    private val strategy: SpeedStrategy,
    private val speedSvr: SpeedSvr,
    private val tag: String,
    private val gameSvr: String,
    private val eid: Long,
    private var extraParams: Map<String, Any>?
) {
    /**
     * Identity-hash label that prefixes every log line, so that concurrent testers can be told
     * apart.
     */
    val label = "UDP@${hashCode()}"
    private val socket = DatagramSocket()
    /**
     * Replies longer than 128 bytes are cut off, so their JSON fails to parse and they are logged
     * as unmatched.
     */
    private val buffer = ByteArray(128)
    /**
     * Maps seq to its send and reply times; end stays 0 until a reply arrives, and a repeated seq
     * overwrites the earlier entry.
     */
    private val records: ConcurrentHashMap<Int, TimeRange> = ConcurrentHashMap()

    fun sendPacket(address: String, port: Int, cmd: String, seq: Int) {
        val json = JSONObject().apply {
            put("cmd", cmd)
            put("seq", seq)
        }.toString()
        CoroutineScope(Dispatchers.IO).launch(SendExceptionHandler(this)) {
            val remote = InetAddress.getByName(address)
            val bytes = json.toByteArray()
            val packet = DatagramPacket(bytes, json.length, remote, port)
            // Start is recorded before send, so a probe whose send throws stays in records and is
            // later counted as lost.
            records[seq] = TimeRange(System.currentTimeMillis(), 0)
            socket.send(packet)
        }
    }

    fun startReceiveLoop() {
        CoroutineScope(Dispatchers.IO).launch(ReceiveExceptionHandler(this)) {
            // One packet object is reused for every receive; its offset and length describe only
            // the latest datagram.
            val datagramPacket = DatagramPacket(buffer, buffer.size)
            while (isActive) {
                socket.receive(datagramPacket)
                String(
                    datagramPacket.data,
                    datagramPacket.offset,
                    datagramPacket.length
                ).run {
                    // A reply without a seq field gets 0 from optInt and so matches probe 0;
                    // unparseable text gives -1.
                    val seq = parseSeq(this)
                    if (seq != -1 && records.containsKey(seq)) {
                        // Only a known seq is stamped, so stray replies never create new entries.
                        records[seq]?.end = System.currentTimeMillis()
                    } else {
                        Timber.tag("{gsdk_udp}").w("seq is -1:${seq == -1},$records not contains $seq")
                        DebugLog.log("seq is -1:${seq == -1},$records not contains $seq")
                    }
                    Timber.tag("{gsdk_udp}").d("$label:receive<--- $this")
                    DebugLog.log("$label:receive<--- $this")
                }
            }
            Timber.tag("{gsdk_udp}").i("$label quit receive thread......")
            DebugLog.log("$label quit receive thread......")
        }
    }

    fun close() {
        Timber.tag("{gsdk_udp}").i("$label socket close.").also {
            DebugLog.log("$label socket close.")
        }
        socket.close()
        Timber.tag("{gsdk_udp}").i("$records").also {
            // Unanswered entries still have end 0, so their delta here is the negative send time.
            val e = records.map { it.value.let { entry -> entry.end - entry.start } }
            Timber.tag("{gsdk_udp}").i("$label time delta $e")
            DebugLog.log("$label time delta$e")
        }
        // Replies slower than 2s are treated as lost
        records.forEach { entry ->
            if (entry.value.let { it.end - it.start } > 2000) {
                Timber.tag("{gsdk_udp}")
                    .w("$label delay ${entry.key}:${entry.value.start}---${entry.value.end} more than 2s")
                DebugLog.log("$label delay ${entry.key}:${entry.value.start}---${entry.value.end} more than 2s")
                // Zeroing end makes the entry fail end > start in sendLogToBoe, so it counts as
                // lost; e.g. sent at 1000 and answered at 3500 gives 2500 > 2000.
                entry.value.end = 0
            }
        }
        sendLogToBoe()
    }

    private fun sendLogToBoe() {
        // With no probes recorded, no log event is sent.
        if (records.isEmpty()) return
        // An entry without a reply after its send time counts as lost
        val lostRatio = records.count { it.value.end <= it.value.start }.toDouble() / records.size
        // Example: 10 probes, 2 unanswered and 1 zeroed for lateness give lost 0.3; the other 7
        // deltas form delays.
        val delays = records.asSequence()
            .filter { it.value.end > it.value.start }
            .map { it.value.end - it.value.start }
            .toList()
            .ifEmpty {
                // When every probe is lost, stats go out with min, max, average and std_rtt all 0.
                sendStats(lostRatio)
                return
            }
        val min = delays.minOrNull()
        val max = delays.maxOrNull()
        val avg = delays.average()
        sendStats(lostRatio, min, max, avg, delays.calculateStandardDeviation())
    }

    private fun List<Long>.calculateStandardDeviation(): Double {
        // Population standard deviation, with squared deviations divided by the count; e.g. [100,
        // 200, 300] gives sqrt(20000/3) ≈ 81.6.
        val average = average()
        var sum = 0.0
        var i = 0
        forEach {
            sum += (it - average).pow(2.0)
            i++
            if (sum < 0) {
                Timber.tag("{gsdk_udp}").w("$label sum overflow!!!!!!!").also {
                    DebugLog.log("$label sum overflow!!!!!!!")
                }
                return -1.0
            }
        }
        if (i == 0) {
            return -1.0
        }
        return sqrt(sum / i)
    }

    private fun parseSeq(s: String): Int {
        return try {
            JSONObject(s).optInt("seq")
        } catch (e: Exception) {
            -1
        }
    }

    private fun sendStats(
        lostRatio: Double,
        min: Long? = 0,
        max: Long? = 0,
        average: Double = 0.0,
        stdRtt: Double = 0.0
    ) {
        val jsonObject = JSONObject().apply {
            put("strategy_id", strategy.id())
            put("ip", speedSvr.ip)
            put("port", speedSvr.port)
            put("region_id", speedSvr.regionId)
            put("lost", lostRatio)
            put("min", min)
            put("max", max)
            put("average", average)
            put("std_rtt", stdRtt)
            put("battle_id", tag)
            put("game_svr_ip", gameSvr)
            put(
                "score",
                (1.0 - lostRatio) * (100.0 - Math.min(100.0, average / 10.0))
            )
            put("cpu_mode", CpuInfo.mode())
            put("dBm", SystemMetricsSampler.getSignalLevelsJson())
            put("cpu_usage", SystemMetricsSampler.getCpuUsagesJson())
            put("gpu_mode", GpuInfo.mode())
            put("net_packets", SystemMetricsSampler.getTrafficJson())
            put("fps", SystemMetricsSampler.getSampleHistoryJson())
            extraParams?.let {
                // extraParams is stored as a JSON string, not as a nested object.
                val extraString = Gson().toJson(it)
                Timber.tag("{gsdk_udp}").d("extraString: $extraString")
                put("extraParams", extraString)
            }
            // eid is left out entirely when it is 0.
            if (eid != 0L) {
                put("eid", eid)
            }
        }
        SystemMetricsSampler.trimHistory()
        Timber.tag("{gsdk_udp}").i("$label sendLog:$jsonObject").also {
            DebugLog.log("$label sendLog:$jsonObject")
        }
        // The force-unwrap throws if no ICoreInternalService is registered.
        ModuleManager.getService(ICoreInternalService::class.java)!!
            .sendLog("udp", jsonObject)
    }
}
