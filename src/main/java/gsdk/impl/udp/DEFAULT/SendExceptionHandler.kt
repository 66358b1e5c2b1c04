/*
 * Logs every exception from a send coroutine, including address-resolution and socket failures, to
 * Timber and DebugLog under the tester's label; nothing is rethrown.
 */
package gsdk.impl.udp.DEFAULT

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

class SendExceptionHandler(
    private val tester: UdpSpeedTester
) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.tag("{gsdk_udp}").w("${tester.label} :Caught $exception").also {
            DebugLog.log("${tester.label} :Caught $exception")
        }
    }
}
