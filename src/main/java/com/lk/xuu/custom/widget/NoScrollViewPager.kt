/*
 * A ViewPager that does not respond to any touch, so swiping never turns its pages.
 */
package com.lk.xuu.custom.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 禁止滑动的 viewPager
 */
class NoScrollViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning false means the pager never takes touches away from its child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    /**
     * Touches that reach the pager itself are reported as unhandled, so no drag starts.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
