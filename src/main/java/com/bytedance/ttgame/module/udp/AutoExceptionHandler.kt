package com.bytedance.ttgame.module.udp

import gsdk.impl.udp.DEFAULT.DebugLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Catches what escapes the common (automatic) test, e.g. a failed config request, so the test
 * ends without crashing the app.
 */
class AutoExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.tag("{gsdk_udp}").w("common test:Caught $exception")
        DebugLog.log("common test:Caught $exception")
    }
}
