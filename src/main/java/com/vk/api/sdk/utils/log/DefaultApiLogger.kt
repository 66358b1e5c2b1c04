package com.vk.api.sdk.utils.log

import android.util.Log
import com.vk.api.sdk.utils.log.Logger.LogLevel
import kotlin.Lazy

/**
 * Simple [Logger] backed by default Android [Log].
 */
class DefaultApiLogger(

    override var logLevel: Lazy<LogLevel>,

    /**
     * Tag, which you can use to analyze logs.
     */
    override val tag: String

) : Logger {

    override fun log(level: LogLevel, msg: String?, err: Throwable?) {
        // checkLevel returns true when the message is below the configured level, so such messages
        // are dropped. The lazy level is first read on the first log call.
        if (checkLevel(level)) return

        when (level) {
            LogLevel.VERBOSE -> Log.v(tag, msg, err)
            LogLevel.DEBUG -> Log.d(tag, msg, err)
            LogLevel.WARNING -> Log.w(tag, msg, err)
            LogLevel.ERROR -> Log.e(tag, msg, err)
            else -> {
            } // do nothing
        }
    }

    private fun checkLevel(messageLevel: LogLevel): Boolean {
        return logLevel.value > messageLevel
    }
}
