package gsdk.impl.webview.DEFAULT

import gsdk.library.wrapper_jsbridge.BaseImHandler

/** Tells whether the page behind a JS-bridge call may be served. */
interface IdentificationValidator {
    fun isSafeIdentification(bridgeContext: BaseImHandler?): Boolean
}
