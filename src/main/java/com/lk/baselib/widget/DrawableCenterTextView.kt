/*
 * Shifts the canvas before the normal draw so that the text and a left or top drawable sit centred
 * as one block. The left drawable takes precedence when both are set.
 */
package com.lk.baselib.widget

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A TextView that centres its text together with its left or top drawable.
 */
class DrawableCenterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val (left, top) = compoundDrawables
        if (left != null) {
            // Width of the text, the icon and the gap between them; for example, a 300 px view
            // with no padding and a 100 px body shifts by 100.
            val body = paint.measureText(text.toString()) + left.intrinsicWidth + compoundDrawablePadding
            canvas.translate((width - paddingLeft - paddingRight - body) / 2, 0f)
        } else if (top != null) {
            // The text height is taken as lineHeight times lineCount, plus the icon height and the
            // gap.
            val body = lineHeight * lineCount + top.intrinsicHeight + compoundDrawablePadding
            canvas.translate(0f, (height - paddingTop - paddingBottom - body) / 2f)
        }
        super.onDraw(canvas)
    }
}
