package com.bytedance.ttgame.core.sdkmonitor

import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import timber.log.Timber

/**
 * Logger of one SDK module: lines are tagged "<module>_<tag>". Debug and info lines are written
 * only while module logging is in debug mode; warnings and errors always are.
 */
class ModuleLogger(private val module: String) : IModuleLogger {

    companion object {
        @Volatile
        @JvmStatic
        var debug = false
    }

    private fun tagOf(tag: String?) = "${module}_$tag"

    override fun d(tag: String?, msg: String?) {
        if (debug) Timber.tag(tagOf(tag)).d(msg)
    }

    override fun i(tag: String?, msg: String?) {
        if (debug) Timber.tag(tagOf(tag)).i(msg)
    }

    override fun w(tag: String?, msg: String?) {
        Timber.tag(tagOf(tag)).w(msg)
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        Timber.tag(tagOf(tag)).w(tr, msg)
    }

    override fun e(tag: String?, msg: String?) {
        Timber.tag(tagOf(tag)).e(msg)
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        Timber.tag(tagOf(tag)).e(tr, msg)
    }
}
