/*
 * Routes a channel result that carries a JSON object to the wrapped callback. Code 0 goes to
 * onSuccess and any other code to onFailed, with the same JSON in both cases.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channelapi.IChannelCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import org.json.JSONObject

internal class ChannelJsonCallback<T>(
    private val callback: ICallback<Any?>?
): IChannelCallback<JSONObject> {

    override fun onResult(code: Int, json: JSONObject?) {
        dispatchResult(code, json as JSONObject?)
    }

    fun dispatchResult(code: Int, json: JSONObject?) {
        if (code == 0) {
            callback?.onSuccess(json)
        } else {
            callback?.onFailed(json)
        }
    }
}
