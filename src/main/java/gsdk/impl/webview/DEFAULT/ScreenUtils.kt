/*
 * Window helpers for the web screen. setupWindow lays content out under the status bar,
 * getStatusBarHeight reads that bar's height from the platform's status_bar_height dimen,
 * getBottomInset measures how far the keyboard covers the screen, and applyFullscreen hides both
 * system bars.
 */
package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.Window

object ScreenUtils {
    /** Lets the web screen's content reach under the status bar, whose height the title bar pads. */
    fun setupWindow(activity: Activity?) {
        activity?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun getStatusBarHeight(activity: Activity?): Number {
        // With no activity the height is 0. A missing dimen (identifier 0) also gives 0 rather
        // than an exception.
        val resources = activity?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** How far the soft keyboard covers the bottom of the screen. */
    fun getBottomInset(context: Context?): Int {
        // Only an Activity has a window to measure, so any other context gives 0.
        val activity = context as? Activity ?: return 0
        val visible = Rect()
        val decorView = activity.window.decorView
        decorView.getWindowVisibleDisplayFrame(visible)
        // The root height minus the bottom of the visible frame: 2400 - 1600 gives 800 pixels with
        // the keyboard up. maxOf keeps the result from going negative.
        return maxOf(0, decorView.rootView.height - visible.bottom)
    }

    fun applyFullscreen(window: Window) {
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing these flags.
        // The LAYOUT flags keep content laid out as if the bars were gone.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }
}
