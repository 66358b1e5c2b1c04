package gsdk.library.tt_sdk_account_impl

import com.google.gson.annotations.SerializedName

/**
 * @brief 账号码数据实体类
 * 
 * @param accountCode 账号码
 * @param password 密码
 */
data class AccountCodeData(
    @SerializedName("account_code")
    var accountCode: String,

    @SerializedName("password")
    var password: String
)
