/*
 * Sends log calls to a replaceable LoggerImpl after joining the varargs into one string separated
 * by ", ".
 */
package gsdk.impl.core.DEFAULT

object Logger2 {

  @JvmField
  var impl: LoggerImpl = PushInitParams()

  fun logVerbose(vararg message: String) {
    impl.verbose(message.joinToString())
  }

  fun logDebug(vararg message: String) {
    impl.debug(message.joinToString())
  }

  fun logInfo(vararg message: String) {
    impl.info(message.joinToString())
  }

  fun logError(vararg message: String) {
    impl.error(message.joinToString())
  }

  fun setImpl(impl: LoggerImpl) {
    this.impl = impl
  }

}
