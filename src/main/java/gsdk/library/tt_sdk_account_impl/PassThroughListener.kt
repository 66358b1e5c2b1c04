package gsdk.library.tt_sdk_account_impl

import com.bytedance.ttgame.base.GSDKError

/** A checked e-mail code's outcome: the ticket for the request that follows it, or the error. */
class PassThroughListener(val ticket: String? = null, val gsdkError: GSDKError)
