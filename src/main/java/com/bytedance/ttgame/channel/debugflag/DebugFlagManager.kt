package com.bytedance.ttgame.channel.debugflag

import android.content.Context

/**
 * The SDK's debug switch, kept as debug_flag_open in the shared_prefs_doraemon preferences that
 * the core data and push read it from.
 */
class DebugFlagManager private constructor() {

    fun startDebug(context: Context) = setDebug(context, true)

    fun stopDebug(context: Context) = setDebug(context, false)

    private fun setDebug(context: Context, open: Boolean) {
        context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).edit()
            .putBoolean("debug_flag_open", open).apply()
    }

    companion object {
        private val instance = DebugFlagManager()

        @JvmStatic
        fun get(): DebugFlagManager = instance
    }
}
