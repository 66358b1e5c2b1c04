/*
 * Forwards a channel JSON result to the wrapped callback, choosing onSuccess for code 0 and
 * onFailed otherwise, just as ChannelJsonCallback does. A null callback drops the result.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channelapi.IChannelCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import org.json.JSONObject

internal class ChannelJsonCallbackAlt<T>(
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
