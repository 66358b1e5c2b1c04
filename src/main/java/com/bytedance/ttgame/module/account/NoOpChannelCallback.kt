/*
 * A channel callback singleton that accepts any string result and discards it, whatever the code.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channelapi.IChannelCallback

object NoOpChannelCallback : IChannelCallback<String> {

    override fun onResult(code: Int, json: String?) {
        ignoreResult(code, json as String?)
    }

    fun ignoreResult(code: Int, content: String?) {
        // ignore
    }

}
