package com.bytedance.ttgame.module.udp

import gsdk.impl.udp.DEFAULT.DebugLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Catches what escapes the scene (manual) test, e.g. a failed config request, so the test ends
 * without crashing the app.
 */
class ManualExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.tag("{gsdk_udp}").w("scene test:Caught $exception")
        DebugLog.log("scene test:Caught $exception")
    }
}
