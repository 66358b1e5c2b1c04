/*
 * Draws a full white ring centred in the view; no progress value is held, so each draw looks the
 * same.
 */
package com.bytedance.ttgame.module.webview.gallery.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A ring that shows an image's loading. */
class CircularProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke straddles the path, so subtracting its whole width keeps the ring inside the
        // view: a 100×60 view gives 30 − 6 = 24, with the outer edge at 27.
        val radius = minOf(width, height) / 2f - paint.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
