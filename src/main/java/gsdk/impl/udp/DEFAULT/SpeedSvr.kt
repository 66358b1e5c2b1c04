/*
 * Speed-test server target parsed by Gson: region id, IP address and UDP port.
 */
package gsdk.impl.udp.DEFAULT

import com.google.gson.annotations.SerializedName

data class SpeedSvr(
    @SerializedName("region_id")
    var regionId: Int = 0,
    @SerializedName("ip")
    var ip: String = "",
    @SerializedName("port")
    var port: Int = 0
)
