package com.lk.baselib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lk.baselib.R

/**
 * Spaces a list's items by size pixels, painted in the given colour: below each row of a vertical
 * list, right of each item of a horizontal one, around each cell of a grid. With drawLast false the
 * last item gets no space after it.
 */
class CustomItemDecoration @JvmOverloads constructor(context: Context?, private val type: LAYOUT_TYPE, private val size: Int = 1,
                                                     @ColorRes color: Int = R.color.divider, private val drawLast: Boolean = true) : RecyclerView.ItemDecoration() {

    enum class LAYOUT_TYPE { VERTICAL_LIST, HORIZONTAL_LIST, GRID_LIST }

    private val paint = Paint().apply { this.color = (context ?: com.lk.baselib.application.AppContext.getContext()).resources.getColor(color) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        val gap = if (last && !drawLast) 0 else size
        when (type) {
            LAYOUT_TYPE.VERTICAL_LIST -> outRect.set(0, 0, 0, gap)
            LAYOUT_TYPE.HORIZONTAL_LIST -> outRect.set(0, 0, gap, 0)
            LAYOUT_TYPE.GRID_LIST -> outRect.set(size / 2, size / 2, size - size / 2, size - size / 2)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (type == LAYOUT_TYPE.GRID_LIST) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (type == LAYOUT_TYPE.VERTICAL_LIST) {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            }
        }
    }
}
