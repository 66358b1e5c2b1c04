package gsdk.impl.core.DEFAULT

/**
 * Where the remote config code (Logger2) writes its log lines.
 */
interface LoggerImpl {
    fun verbose(msg: String)

    fun debug(msg: String)

    fun info(msg: String)

    fun error(msg: String)
}
