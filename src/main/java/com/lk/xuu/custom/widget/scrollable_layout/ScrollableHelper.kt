package com.lk.xuu.custom.widget.scrollable_layout

import android.view.View

/**
 * What a page shown under a ScrollableLayout header offers: the view that scrolls its content.
 */
class ScrollableHelper {

    interface ScrollableContainer {
        fun getScrollableView(): View
    }
}
