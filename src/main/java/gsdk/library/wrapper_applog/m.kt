package gsdk.library.wrapper_applog

import org.json.JSONObject

/**
 * Obfuscated name of AppLogEventReporter; every member passes through to it. k is the session
 * listener AppLogEventReporter.init takes, j the obfuscated AppLogEventReporter.GateChecker.
 */
object m {
    @JvmStatic
    var cm: Int
        get() = AppLogEventReporter.configState
        set(value) {
            AppLogEventReporter.configState = value
        }

    @JvmStatic
    fun b(sessionListener: k?) = AppLogEventReporter.init(sessionListener)

    @JvmStatic
    fun a(packageName: String?) = AppLogEventReporter.setPackageName(packageName)

    @JvmStatic
    fun j(): String = AppLogEventReporter.getSessionId()

    /** Hears the sessions: b(id, sessionId, data) when one starts, a(id, sessionId, data) when it ends. */
    interface k {
        fun a(id: Long, sessionId: String?, data: JSONObject?)

        fun a(id: Long)

        fun b(id: Long, sessionId: String?, data: JSONObject?)
    }

    interface j : AppLogEventReporter.GateChecker {
        fun a(): Boolean

        fun b(): Boolean

        fun c(): Boolean

        override fun isEncryptEnabled(): Boolean = a()

        override fun isEventV3Enabled(): Boolean = b()

        override fun isRecoveryEnabled(): Boolean = c()
    }
}
