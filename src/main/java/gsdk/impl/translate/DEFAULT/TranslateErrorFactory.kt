package gsdk.impl.translate.DEFAULT

import com.bytedance.ttgame.base.GSDKError

object TranslateErrorFactory {
    /**
     * The code and message are the caller's (the server's, or -3000 for the network); the request
     * URL goes into additionalInfo.
     */
    fun createError(code: Int, message: String?, url: String): GSDKError {
        return GSDKError(code, message ?: "", 0, "", url)
    }
}
