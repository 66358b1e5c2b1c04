/*
 * Receives the history account list from the login delegate. On both success and failure, the list
 * goes through the task's service dataAdapter before it reaches the task's callback.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.database.api.UserInfoData

internal class HistoryAccountsCallback(private val task: HistoryAccountsTask) : ICallback<Any?> {

    override fun onSuccess(obj: Any?) {
        notifySuccess(obj as List<UserInfoData>?)
    }

    override fun onFailed(obj: Any?) {
        notifyFailure(obj as List<UserInfoData>?)
    }

    fun notifySuccess(result: List<UserInfoData>?) {
        task.callback?.onSuccess(task.service.dataAdapter(result))
    }

    fun notifyFailure(result: List<UserInfoData>?) {
        task.callback?.onFailed(task.service.dataAdapter(result))
    }
}
