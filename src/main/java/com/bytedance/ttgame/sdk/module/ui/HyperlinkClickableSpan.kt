/*
 * Link-styled span that draws text in a given color, underlined unless the three-argument
 * constructor says otherwise, and forwards taps to a listener until onRelease clears it.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class HyperlinkClickableSpan : ClickableSpan {
    val mColor: Int
    val mUnderlineText: Boolean

    var mListener: View.OnClickListener? = null


    constructor(listener: View.OnClickListener?, color: Int){
        mColor = color
        mUnderlineText = true
        mListener = listener
    }

    constructor(listener: View.OnClickListener?, color: Int, underlineText: Boolean) {
        mColor = color
        mUnderlineText = underlineText
        mListener = listener
    }

    override fun onClick(view: View) {
        if (mListener != null) {
            mListener!!.onClick(view)
        }
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.color = mColor
        tp.isUnderlineText = mUnderlineText
    }

    fun onRelease() {
        // After release the span keeps no reference to the listener or anything it captures, and
        // onClick does nothing.
        if (mListener != null) {
            mListener = null
        }
    }
}
