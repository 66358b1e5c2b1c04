/*
 * Builds the InitResult reported for a successful init: it carries the given device id, which may
 * be null, and code 0.
 */
package com.bytedance.ttgame.core.init

import com.bytedance.ttgame.rocketapi.callback.InitResult

object InitResultUtils {
    @JvmStatic
    fun getSucInitResult(did: String?): InitResult {
        val result = InitResult()
        result.did = did
        result.code = 0
        return result
    }
}
