package com.bytedance.ttgame.module.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/** Slides the page's bottom bar out as the page scrolls down and back as it scrolls up. */
class BottomNavigationViewBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    interface ScrollListener {
        fun onScroll(child: View, dependency: View?)
    }

    private var scrollListener: ScrollListener? = null

    fun setScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    /** The bar's place is its translation alone, which the caller puts back; nothing else is kept. */
    fun reset() {
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
                                     target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View,
                                   dx: Int, dy: Int, consumed: IntArray, type: Int) {
        child.translationY = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
        scrollListener?.onScroll(child, target)
    }
}
