package gsdk.impl.udp.DEFAULT

import com.google.gson.annotations.SerializedName

/** How to test (strategy) and which servers to test against. */
data class ServerConfig(
    @SerializedName("strategy")
    val strategy: SpeedStrategy = SpeedStrategy(),
    @SerializedName("servers")
    val servers: List<SpeedSvr> = emptyList()
)
