/*
 * Turns raw friend-chain info responses into a FriendChainInfoResult before forwarding it to the
 * wrapped callback. Each path casts the object to FriendChainInfoResponse and copies its data into
 * result.data as a JSONObject parsed from the data's string form. It then sets gsdkError through
 * FriendChainInnerTools.convert and calls the wrapped callback.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.utils.FriendChainInnerTools
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.rocketapi.account.FriendChainInfoResult
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse
import org.json.JSONObject

class FriendChainInfoCallback(
    private val result: FriendChainInfoResult,
    private val callback: ICallback<Any?>?
) : ICallback<Any?> {

    override fun onSuccess(obj: Any?) {
        val resp = obj as FriendChainInfoResponse?
        handleSuccess(resp)
    }

    override fun onFailed(obj: Any?) {
        val resp = obj as FriendChainInfoResponse?
        handleFailure(resp)
    }

    fun handleSuccess(resp: FriendChainInfoResponse?) {
        resp?.apply {
            result.gsdkError = FriendChainInnerTools.convert(code, message, "")
            data?.let {
                // The JSONObject constructor throws if data.toString() is not valid JSON object
                // text.
                result.data = JSONObject(data.toString())
            }
        }
        callback!!.onSuccess(result)
    }

    fun handleFailure(resp: FriendChainInfoResponse?) {
        // These defaults apply only when the response is null. A null wrapped callback throws on
        // both paths.
        var code = -299999
        var msg = "unknownError"
        resp?.apply {
            code = this.code
            msg = this.message
            data?.let {
                result.data = JSONObject(data.toString())
            }
        }
        result.gsdkError =
            FriendChainInnerTools.convert(code, msg, "")
        callback!!.onFailed(result)
    }
}
