/*
 * A user info context that always reports an empty id and an empty type.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext

class EmptyUserInfoContext : BsdkUserInfoContext {
    override fun getUserId(): String = ""

    override fun getUserType(): String = ""
}
