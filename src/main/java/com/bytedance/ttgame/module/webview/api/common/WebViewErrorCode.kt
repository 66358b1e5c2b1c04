/*
 * Negative WebView error codes in the -14xxxx range, with -149999 as the catch-all unknown error.
 */
package com.bytedance.ttgame.module.webview.api.common

import com.bytedance.ttgame.base.ErrorCode

class WebViewErrorCode : ErrorCode() {
    companion object {
        const val WRONG_URL_FORMAT = -140002

        const val URL_IS_NULL = -140001

        const val UNKNOWN_ERROR = -149999
    }
}
