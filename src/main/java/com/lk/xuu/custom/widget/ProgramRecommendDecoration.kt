package com.lk.xuu.custom.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even 8dp gaps around and between the cells of a program grid (a GridLayoutManager list).
 * Rows spanning the whole width, such as the list's header, get no gap.
 */
class ProgramRecommendDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    private val mSpace = (8 * (context?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val params = view.layoutParams as? GridLayoutManager.LayoutParams
        if (layoutManager == null || params == null || params.spanSize >= layoutManager.spanCount) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Each cell gives up part of its side gaps so that all gaps, the outer ones too, are
        // mSpace wide: with 2 columns, left cells get (8, 4) and right cells (4, 8).
        val spanCount = layoutManager.spanCount
        val column = params.spanIndex
        outRect.left = mSpace - column * mSpace / spanCount
        outRect.right = (column + params.spanSize) * mSpace / spanCount
        outRect.top = 0
        outRect.bottom = mSpace
    }
}
