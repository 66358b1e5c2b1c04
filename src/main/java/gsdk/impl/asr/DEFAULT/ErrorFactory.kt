package gsdk.impl.asr.DEFAULT

import com.bytedance.ttgame.base.GSDKError

/**
 * Errors of the speech recognition service.
 */
object ErrorFactory {
    fun create(code: Int, message: String): GSDKError = GSDKError(code, message)
}
