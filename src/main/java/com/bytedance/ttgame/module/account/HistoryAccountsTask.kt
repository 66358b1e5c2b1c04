/*
 * A Runnable that asks the service's login delegate for history accounts. Nothing happens when the
 * delegate is null.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.rocketapi.account.IAccountCallback

internal class HistoryAccountsTask(val service: AccountService, val callback: IAccountCallback<Any?>?)
    : Runnable {

    override fun run() {
        service.loginDelegate?.getHistoryAccounts(HistoryAccountsCallback(this))
    }
}
