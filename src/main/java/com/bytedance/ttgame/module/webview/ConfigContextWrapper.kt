package com.bytedance.ttgame.module.webview

import android.content.Context
import android.content.res.Configuration

import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper

class ConfigContextWrapper(
    private val configuration: Configuration?,
    private val context: Context,
    base: Context,
    @StyleRes themeResId: Int
) : ContextThemeWrapper(base, themeResId) {
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Replaces any requested override with the configuration captured at construction, if one
        // was captured. A null request stays null.
        configuration?.let { overrideConfiguration?.setTo(it) }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
