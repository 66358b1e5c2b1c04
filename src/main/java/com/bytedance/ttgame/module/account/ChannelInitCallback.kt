/*
 * Turns a channel initialization result into account-callback calls. Code 0 means success and any
 * other code means failure, and the code itself is passed on either way.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channelapi.IChannelCallback
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import timber.log.Timber

internal class ChannelInitCallback<T>(
    private val callback: IAccountCallback<Any?>?
): IChannelCallback<String> {

    override fun onResult(code: Int, json: String?) {
        onInitResult(code, json as String?)
    }

    fun onInitResult(code: Int, json: String?) {
        Timber.tag("account_service").d("渠道初始化结果: code: $code")
        if (code != 0) {
            callback?.onFailed(code)
        } else {
            callback?.onSuccess(code)
        }
    }
}
