/*
 * Negative error codes for local push parameter, count-limit and unknown failures.
 */
package com.bytedance.ttgame.module.push.api.common

class PushErrorCode {
    companion object {
        const val LOCAL_PUSH_PARAM_INVALID = -150001

        const val LOCAL_PUSH_NUM_LIMIT = -150002

        const val UNKNOWN_ERROR = -159999
    }
}
