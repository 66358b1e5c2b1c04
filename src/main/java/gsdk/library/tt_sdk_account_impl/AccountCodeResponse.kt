/*
 * Server response for an account-code query: the inherited code and message plus an optional
 * AccountCodeData payload, with a toString that shows all three.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * @brief 账号码查询接口响应类
 * @param data 账号码数据，包含account_code和password
 */
data class AccountCodeResponse(
    @SerializedName("data")
    var data: AccountCodeData?
) : BaseResponse() {
    override fun toString(): String {
        return "AccountCodeResponse(code=$code, message=$message, data=$data)"
    }
}
