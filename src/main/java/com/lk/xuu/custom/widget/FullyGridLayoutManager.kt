package com.lk.xuu.custom.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * A GridLayoutManager for a wrap_content grid inside a scroll view: the grid is measured with all
 * its rows (auto-measure lays them all out when the height is unbounded) and never scrolls
 * itself, so the scroll view scrolls it.
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = false
}
