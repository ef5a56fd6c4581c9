package com.lk.xuu.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Horizontal scroll view that reports every scroll change and whether a finger is dragging it (frame strips of
 * SelectCoverView, VideoFrameView and FrameListView).
 */
class ObservableHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var mOnScrollListener: OnScrollListener? = null

    /**
     * True from touch-down until the finger lifts; a fling that goes on after that reports false.
     */
    private var mDragging = false

    fun setOnScrollListener(onScrollListener: OnScrollListener) {
        mOnScrollListener = onScrollListener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> mDragging = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mDragging = false
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mOnScrollListener?.onScrollChanged(this, l, t, oldl, oldt, mDragging)
    }

    interface OnScrollListener {
        fun onScrollChanged(view: ObservableHorizontalScrollView, x: Int, y: Int, oldX: Int, oldY: Int, dragScroll: Boolean)
    }
}
