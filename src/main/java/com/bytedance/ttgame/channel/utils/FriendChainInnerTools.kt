/*
 * Maps raw friend-chain result codes to GSDKError codes and fixed messages. Every error keeps the
 * raw code, the raw message and the extra info alongside.
 */
package com.bytedance.ttgame.channel.utils

import com.bytedance.ttgame.base.GSDKError

object FriendChainInnerTools {

    const val SUCCESS_MSG = "success"

    const val UNKNOWN_ERROR_MSG = "未知错误"

    const val NETWORK_ERROR_MSG = "网络错误"

    const val NOT_LOGIN_MSG = "未登录异常错误"

    const val PARAM_ERROR_MSG = "参数错误"

    const val TOKEN_INVALID_MSG = "access_token过期或无效"

    const val NO_PLATFORM_DATA_MSG = "没有绑定对应的平台账号"

    const val NO_USER_DATA_MSG = "没有用户数据"

    const val SERVER_ERROR_MSG = "服务端错误"

    /**
     * Most codes gain a -29 prefix, for example -1001 gives -291001 and -1202 gives -291202; -3000
     * instead gives -293001.
     */
    fun convert(
            extraCode: Int,
            extraMsg: String?,
            additionalInfo: String?
    ): GSDKError {
        val gsdkErrorCode: Int
        val gsdkErrorMsg: String
        // map the original error code to the friend chain error code
        when (extraCode) {
            -299800,
            -109800 -> {
                gsdkErrorCode = -299800
                gsdkErrorMsg = NOT_LOGIN_MSG
            }

            0 -> {
                // Success carries no raw code, message or extra info.
                return GSDKError(0, SUCCESS_MSG)
            }

            -1001 -> {
                gsdkErrorCode = -291001
                gsdkErrorMsg = PARAM_ERROR_MSG
            }

            -3000 -> {
                gsdkErrorCode = -293001
                gsdkErrorMsg = NETWORK_ERROR_MSG
            }

            -5000 -> {
                gsdkErrorCode = -295000
                gsdkErrorMsg = SERVER_ERROR_MSG
            }

            -1201 -> {
                gsdkErrorCode = -291201
                gsdkErrorMsg = NO_USER_DATA_MSG
            }

            -1202 -> {
                gsdkErrorCode = -291202
                gsdkErrorMsg = TOKEN_INVALID_MSG
            }

            -1204 -> {
                gsdkErrorCode = -291204
                gsdkErrorMsg = NO_PLATFORM_DATA_MSG
            }

            else -> {
                // Any code not listed, positive codes included, becomes -299999.
                gsdkErrorCode = -299999
                gsdkErrorMsg = UNKNOWN_ERROR_MSG
            }
        }
        return GSDKError(
                gsdkErrorCode,
                gsdkErrorMsg,
                extraCode,
                extraMsg,
                additionalInfo
        )
    }
}
