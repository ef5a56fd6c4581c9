package com.lk.xuu.custom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lk.xuu.bean.CityBean

/**
 * Divider lines between the rows of the city list. data is the list the adapter shows, with the
 * adapter's header view before it (city i is at adapter position i + 1). A line is drawn only
 * between two cities of the same letter: the first city of a letter opens with its letter header
 * instead, and the header view and the last city get none.
 */
class ChooseCityDecoration(context: Context, private val data: List<CityBean>) : RecyclerView.ItemDecoration() {

    private val mDividerHeight = Math.max(1, (context.resources.displayMetrics.density / 2).toInt())
    // Lines start where the city names start (the rows have 16dp of left padding).
    private val mInsetLeft = (16 * context.resources.displayMetrics.density).toInt()
    private val mPaint = Paint().apply { color = 0xFFEEEEEE.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDividerBelow(parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, mDividerHeight)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + mInsetLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDividerBelow(parent.getChildAdapterPosition(child))) {
                continue
            }
            val top = child.bottom + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + mDividerHeight).toFloat(), mPaint)
        }
    }

    private fun hasDividerBelow(adapterPosition: Int): Boolean {
        val index = adapterPosition - 1
        if (index < 0 || index >= data.size - 1) {
            return false
        }
        return firstLetter(data[index]) == firstLetter(data[index + 1])
    }

    private fun firstLetter(city: CityBean): Char? = city.letter.firstOrNull()?.uppercaseChar()
}
