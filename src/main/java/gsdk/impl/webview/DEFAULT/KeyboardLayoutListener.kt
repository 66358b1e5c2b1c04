/*
 * Watches a view's visible window height on each global layout and tells the callback the keyboard
 * was shown or hidden when the height changes by at least threshold (200 pixels) between passes.
 * The first frame seen becomes a reference, and while the keyboard is hidden a height equal to
 * that reference's height or width is ignored. A lastHeight of 0 makes the next pass adopt the
 * current height as its baseline.
 */
package gsdk.impl.webview.DEFAULT

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.abs

class KeyboardLayoutListener(
    private var view: View?,
    private var callback: AgeGateLocalStore?,
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var lastHeight = 0
    private val threshold: Int = 200
    private var keyboardShown = false
    private val visibleFrame = Rect()

    fun setLastHeight(height: Int) {
        lastHeight = height
    }

    override fun onGlobalLayout() {
        val currentFrame: Rect = Rect()
        view?.getWindowVisibleDisplayFrame(currentFrame)
        visiblePreFrame(currentFrame)
        val visibleHeight = currentFrame.height()
        if (lastHeight == 0) {
            lastHeight = visibleHeight
        }
        // if no change skip.
        if (!keyboardShown && (visibleHeight == (visibleFrame.height()) || visibleHeight == (visibleFrame.width()))) {
            return
        }

        if (abs(lastHeight - visibleHeight) >= threshold) {
            // For example, 1800 to 1000 is a drop of 800, so show; 1000 back to 1800 means hide.
            if (lastHeight > visibleHeight) { // show keyboard
                keyboardShown = true
                callback?.onKeyboardShow()
            } else { // hide keyboard
                keyboardShown = false
                callback?.onKeyboardHide()
            }
        }
        lastHeight = visibleHeight
    }

    // Records the first visible frame as the reference frame.
    private fun visiblePreFrame(currentFrame: Rect) {
        if (visibleFrame.height() == 0 || visibleFrame.width() == 0) {
            visibleFrame.right = currentFrame.right
            visibleFrame.bottom = currentFrame.bottom
        }
    }

    fun release() {
        view = null
        callback = null
    }
}
