package gsdk.impl.main.DEFAULT

/**
 * 网络 PING 结果数据类
 */
data class PingData(
    val delay: Int,
    val error: String
)
