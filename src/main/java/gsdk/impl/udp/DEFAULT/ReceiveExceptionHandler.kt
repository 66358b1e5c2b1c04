/*
 * Coroutine exception handler for the receive loop. It logs each failure to Timber and DebugLog
 * under the tester's label. It stays silent for SocketException, which is how a closed socket ends
 * the loop.
 */
package gsdk.impl.udp.DEFAULT

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber
import java.net.SocketException

class ReceiveExceptionHandler(
    private val tester: UdpSpeedTester
) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // A closed socket ends the receive loop with a SocketException
        if (exception !is SocketException) {
            Timber.tag("{gsdk_udp}").w("${tester.label} receiveMessage:Caught $exception").also {
                DebugLog.log("${tester.label} receiveMessage:Caught $exception")
            }
        }
    }
}
