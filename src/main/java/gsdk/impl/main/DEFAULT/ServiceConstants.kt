/*
 * Holds fixed names and integer values shared by this package's services.
 */
package gsdk.impl.main.DEFAULT

/**
 * 服务常量
 */
object ServiceConstants {
    /** 服务名称 */
    const val SERVICE_NAME = "GameInfoService"

    const val MAX_COUNT = 1000

    const val SWITCH_ON = 1
}
