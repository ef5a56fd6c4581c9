package com.lk.xuu.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.text.style.ImageSpan

/**
 * An image span drawn centred on the middle of the text instead of on its baseline, e.g. an icon
 * after a name. A line grows to fit an icon taller than its text.
 */
class VerticalCenterImageSpan(context: Context, @DrawableRes resourceId: Int) : ImageSpan(context, resourceId) {

    // ImageSpan decodes a resource again on every getDrawable call; null if the resource is missing.
    private val mIcon: Drawable? by lazy { drawable }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val icon = mIcon ?: return 0
        val bounds = icon.bounds
        if (fm != null) {
            val textFm = paint.fontMetricsInt
            val middle = (textFm.ascent + textFm.descent) / 2
            val half = bounds.height() / 2
            fm.ascent = Math.min(textFm.ascent, middle - half)
            fm.descent = Math.max(textFm.descent, middle + bounds.height() - half)
            fm.top = Math.min(textFm.top, fm.ascent)
            fm.bottom = Math.max(textFm.bottom, fm.descent)
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val icon = mIcon ?: return
        val textFm = paint.fontMetricsInt
        // y is the baseline; the middle of the text lies (ascent + descent) / 2 from it.
        val iconTop = y + (textFm.ascent + textFm.descent) / 2 - icon.bounds.height() / 2
        canvas.save()
        canvas.translate(x, iconTop.toFloat())
        icon.draw(canvas)
        canvas.restore()
    }
}
