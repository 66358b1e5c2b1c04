/*
 * Web activity that pins its configuration at attach time: attachBaseContext reads the incoming
 * context's current Configuration and wraps that context in a ConfigContextWrapper with an empty
 * AppCompat theme.
 */
package com.bytedance.ttgame.module.webview

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import gsdk.impl.webview.DEFAULT.BaseByteWebActivity
import gsdk.impl.webview.DEFAULT.ContextUtils

class MainByteWebActivity : BaseByteWebActivity() {

    override fun attachBaseContext(newBase: Context?) {
        // Gives a non-null Context, which the resource and configuration reads below rely on.
        val baseContext: Context = ContextUtils.ensureContext(newBase)
        val resources: Resources = baseContext.resources
        val configuration: Configuration? = resources.configuration
        super.attachBaseContext(
            ConfigContextWrapper(
                configuration = configuration,
                context = baseContext,
                themeResId = R.style.Base_Theme_AppCompat_Empty,
                base = baseContext
            )
        )
    }
}
