package gsdk.impl.webview.DEFAULT

import android.view.View
import android.view.ViewTreeObserver

/**
 * Owns one KeyboardLayoutListener per attach.
 */
class KeyboardWatcher {
    var observer: ViewTreeObserver? = null
    var layoutListener: KeyboardLayoutListener? = null
    var view: View? = null

    var state: Int? = 0

    fun attach(view: View?, state: Int?, listener: AgeGateLocalStore) {
        observer = view?.viewTreeObserver
        this.view = view
        this.state = state
        val layoutListener = KeyboardLayoutListener(view, listener)
        this.layoutListener = layoutListener
        observer?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * A changed state resets the listener baseline, so the next layout is measured afresh, not as
     * a toggle.
     */
    fun updateState(state: Int?) {
        if (state != this.state) {
            layoutListener?.setLastHeight(0)
            this.state = state
        }
    }

    /**
     * The listener is removed from the view's observer (the one taken at attach is merged into the
     * window's when the view attaches); release drops its view and callback.
     */
    fun detach() {
        layoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener?.release()
        layoutListener = null
        observer = null
        view = null
    }
}
