/*
 * Turns a raw response into a filled ChainPermissionResult and forwards it to the wrapped
 * callback. Both paths cast the incoming object to ChainPermissionResponse and copy the permission
 * flag when data is present. They then set gsdkError through FriendChainInnerTools.convert and
 * call the wrapped callback, so success and failure share one result object.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.utils.FriendChainInnerTools
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse

class ChainPermissionCallback(
    private val result: ChainPermissionResult,
    private val callback: ICallback<Any?>?
) : ICallback<Any?> {

    override fun onSuccess(obj: Any?) {
        val resp = obj as ChainPermissionResponse?
        handleSuccess(resp)
    }

    override fun onFailed(obj: Any?) {
        val resp = obj as ChainPermissionResponse?
        handleFailure(resp)
    }

    fun handleSuccess(resp: ChainPermissionResponse?) {
        resp?.apply {
            result.gsdkError = FriendChainInnerTools.convert(code, message, "")
            data?.let {
                result.hasPermission = it.hasPermission
            }
        }
        // A null wrapped callback throws here. A null response still forwards the result, with no
        // fields updated.
        callback!!.onSuccess(result)
    }

    fun handleFailure(resp: ChainPermissionResponse?) {
        // These fallback values are used only when the response itself is null.
        var code = -299999
        var msg = "unknownError"
        resp?.apply {
            code = this.code
            msg = this.message
            data?.let {
                result.hasPermission = it.hasPermission
            }
        }
        result.gsdkError =
            FriendChainInnerTools.convert(code, msg, "")
        callback!!.onFailed(result)
    }
}
