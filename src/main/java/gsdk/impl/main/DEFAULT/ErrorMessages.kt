/*
 * Translates backend result codes into GSDKError values carrying an SDK-level code and a Chinese
 * message. The message constants and their getters only feed gsdkGameInfoTransport, which holds
 * the mapping logic.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.base.GSDKError

/**
 * 错误码消息映射
 *
 * 将后端错误码转换为用户友好的错误消息
 */
class ErrorMessages {
    companion object {
        const val SUCCESS = "success"
        const val PARAM_ERROR = "参数错误"
        const val TOKEN_ERROR = "token错误"
        const val ZONE_LIST_EMPTY = "区服列表为空"
        const val OPEN_ID_ERROR = "sdk_open_id错误"
        const val RISK_CONTROL = "请求被风控"
        const val SERVER_ERROR = "服务端错误"
        const val UNKNOWN_ERROR = "未知错误"

        /**
         * 获取成功的消息
         */
        fun getSuccess(): String = SUCCESS

        /**
         * 获取参数错误的消息
         */
        fun getParamError(): String = PARAM_ERROR

        /**
         * 获取token错误的消息
         */
        fun getTokenError(): String = TOKEN_ERROR

        /**
         * 获取区服列表为空的消息
         */
        fun getZoneListEmpty(): String = ZONE_LIST_EMPTY

        /**
         * 获取sdk_open_id错误的消息
         */
        fun getOpenIdError(): String = OPEN_ID_ERROR

        /**
         * 获取风控请求的消息
         */
        fun getRiskControl(): String = RISK_CONTROL

        /**
         * 获取服务端错误的消息
         */
        fun getServerError(): String = SERVER_ERROR

        /**
         * 获取未知错误的消息
         */
        fun getUnknownError(): String = UNKNOWN_ERROR

        /**
         * 根据错误码转换为通用错误
         */
        fun gsdkGameInfoTransport(
            code: Int?,
            mes: String?,
            reqUrl: String?,
        ): GSDKError {
            val message: String
            val error: Int
            // Several backend codes can share one SDK code; for example -1002 and -1003 both
            // become -130002 with the token message. A null or unlisted code falls through to else
            // and becomes -139999 with the unknown-error message.
            when (code) {
                0 -> {
                    message = getSuccess()
                    error = 0
                }

                -1001 -> {
                    message = getParamError()
                    error = -130001
                }

                -1002, -1003 -> {
                    message = getTokenError()
                    error = -130002
                }

                -1601 -> {
                    message = getZoneListEmpty()
                    error = -130003
                }

                -2016 -> {
                    message = getOpenIdError()
                    error = -130004
                }

                -133001, -30001 -> {
                    // Network errors keep the backend message and use a fixed Chinese text only
                    // when that message is null.
                    message = mes ?: "网络错误"
                    error = -133001
                }

                -4001 -> {
                    message = getRiskControl()
                    error = -130005
                }

                -5000, 111, 112 -> {
                    message = getServerError()
                    error = -130006
                }

                else -> {
                    message = getUnknownError()
                    error = -139999
                }
            }
            // The original code, or -1 when it is null, is kept with the backend message and
            // request URL alongside the mapped code and message.
            return GSDKError(error, message, code ?: -1, mes, reqUrl)
        }
    }
}
