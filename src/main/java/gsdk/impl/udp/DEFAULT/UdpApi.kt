package gsdk.impl.udp.DEFAULT

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query

/**
 * The UDP test config: type "common" (automatic test) or "game" (scene test for the game server
 * at address).
 */
interface UdpApi {
    @AddCommonParam
    @GET("gsdk/diagnosis/udp/config")
    fun getConfig(
        @Query("type") type: String,
        @Query("address") address: String
    ): Call<UdpConfigResponse>
}
