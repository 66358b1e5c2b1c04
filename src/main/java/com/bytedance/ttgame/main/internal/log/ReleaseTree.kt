package com.bytedance.ttgame.main.internal.log

import android.util.Log
import gsdk.impl.main.DEFAULT.KeyValueWriter
import timber.log.Timber

/**
 * Timber tree of release builds: lines go to the ALog writer set with setALogContext (info ->
 * writeContent, warn -> saveValue, error and assert -> removeValue, debug and verbose ->
 * updateValue), and nowhere while none is set.
 */
class ReleaseTree : Timber.Tree() {

    companion object {
        @Volatile
        private var writer: KeyValueWriter? = null

        @JvmStatic
        fun setALogContext(writer: KeyValueWriter) {
            this.writer = writer
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val w = writer ?: return
        val text = if (t != null) "$message\n${Log.getStackTraceString(t)}" else message
        val key = tag ?: ""
        when (priority) {
            Log.INFO -> w.writeContent(key, text)
            Log.WARN -> w.saveValue(key, text)
            Log.ERROR, Log.ASSERT -> w.removeValue(key, text)
            else -> w.updateValue(key, text)
        }
    }
}
