package com.lk.xuu.custom.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager for a wrap_content list inside something that scrolls (a list
 * row, a list header, a scroll view): the list is measured with all its rows (auto-measure lays
 * them all out when the height is unbounded) and never scrolls itself, so its parent scrolls it.
 */
class FullyLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false
}
