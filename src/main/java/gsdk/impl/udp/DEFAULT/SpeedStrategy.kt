package gsdk.impl.udp.DEFAULT

import com.google.gson.annotations.SerializedName

/**
 * One test strategy: sampling intervals of system info and fps, how often a test round runs,
 * how many packets a round sends (every sendInterval ms, labelled sendLabel) and how long it
 * waits for the last replies; rounds run only between validFrom and validTo (epoch ms).
 */
data class SpeedStrategy(
    @SerializedName("id")
    val strategyId: Long = 0,
    @SerializedName("sys_info_interval_ms")
    val sysInfoIntervalMs: Int = 0,
    @SerializedName("fps_interval_ms")
    val fpsIntervalMs: Int = 0,
    @SerializedName("refresh_interval_ms")
    val refreshIntervalMs: Long = 60_000,
    @SerializedName("send_interval_ms")
    val sendInterval: Long = 100,
    @SerializedName("send_count")
    val sendCount: Int = 0,
    @SerializedName("wait_ms")
    val waitMs: Long = 2_000,
    @SerializedName("send_label")
    val sendLabel: String? = null,
    @SerializedName("valid_from")
    val validFrom: Long = 0,
    @SerializedName("valid_to")
    val validTo: Long = 0
) {
    fun id(): Long = strategyId
}
