/*
 * Base of the SDK's screens: subclasses name the orientation and may wrap the context for a
 * locale. The class owns one loading dialog, which it shows on demand and dismisses on destroy.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.bytedance.ttgame.gsdk_base_common_ui.R
import com.bytedance.ttgame.sdk.module.ui.widget.LoadingView

/**
 * The SDK's screens: the game's orientation (provideScreenOrientation: "landscape" or "portrait",
 * else the device's), the game's language (changeContextLocale) and a loading indicator.
 */
abstract class BaseGameActivity : BaseActivity(), IProgressDialog {

    private var loadingView: LoadingView? = null

    abstract fun provideScreenOrientation(): String?

    open fun changeContextLocale(base: Context): Context = base

    override fun attachBaseContext(newBase: Context) {
        // The wrapped context is what super attaches, so every resource the activity loads goes
        // through it. The default returns base unchanged.
        super.attachBaseContext(changeContextLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other value, null included, leaves the orientation that the manifest or the device
        // gives.
        when (provideScreenOrientation()) {
            "landscape" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            "portrait" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun showLoading() {
        if (isFinishing) return
        val view = loadingView ?: LoadingView(this, R.style.gsdk_base_dialog_style).also {
            it.setOnShowListener(it)
            it.setOnDismissListener(it)
            // Not cancelable, so the back button does not hide it; only dismissLoadingDialog or
            // onDestroy does.
            it.setCancelable(false)
            loadingView = it
        }
        // Repeated showLoading calls reuse the one dialog and never show it twice.
        if (!view.isShowing) view.show()
    }

    override fun dismissLoadingDialog() {
        loadingView?.let { if (it.isShowing) it.dismiss() }
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }
}
