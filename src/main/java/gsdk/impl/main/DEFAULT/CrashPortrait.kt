package gsdk.impl.main.DEFAULT

/**
 * A crash "portrait": the marks of a known crash (from the remote setting godzilla_crash_setting).
 * A crash fits a portrait when every mark the portrait sets (non-empty text, non-zero number)
 * equals the crash's own.
 */
class CrashPortrait {
    var processName: String? = null
    var className: String? = null
    var methodName: String? = null
    var threadName: String? = null
    var appVersion: String? = null
    var updateVersion: Int = 0
    var message: String? = null
    var throwableClassName: String? = null
    var osVersion: Int = 0

    fun fits(crash: CrashPortrait): Boolean =
        same(processName, crash.processName) && same(className, crash.className) &&
            same(methodName, crash.methodName) && same(threadName, crash.threadName) &&
            same(appVersion, crash.appVersion) && same(message, crash.message) &&
            same(throwableClassName, crash.throwableClassName) &&
            (updateVersion == 0 || updateVersion == crash.updateVersion) &&
            (osVersion == 0 || osVersion == crash.osVersion)

    private fun same(mark: String?, value: String?) = mark.isNullOrEmpty() || mark == value

    override fun toString(): String =
        "CrashPortrait(processName=$processName, className=$className, methodName=$methodName, " +
            "threadName=$threadName, appVersion=$appVersion, updateVersion=$updateVersion, message=$message, " +
            "throwableClassName=$throwableClassName, osVersion=$osVersion)"
}
