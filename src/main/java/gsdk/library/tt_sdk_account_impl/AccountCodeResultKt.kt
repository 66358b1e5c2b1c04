/*
 * Converts an AccountCodeResponse into a TTAccountCodeResult, putting the caller's number first in
 * the GSDKError and the server code third, with empty strings when data is missing; the other
 * check is true only for codes -30001 and -30002.
 */
package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult

fun AccountCodeResponse.toTTAccountCodeResult(input: Int): TTAccountCodeResult {
    return TTAccountCodeResult(
        GSDKError(
            input,
            this.message,
            this.code,
            this.message
        ),
        data?.accountCode ?: "",
        data?.password ?: ""
    )
}

fun AccountCodeResponse.isSharkProcessingError(): Boolean{
    return this.code == -30001 || this.code == -30002
}
