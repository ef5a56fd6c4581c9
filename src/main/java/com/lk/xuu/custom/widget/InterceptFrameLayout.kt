package com.lk.xuu.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A FrameLayout that takes vertical swipes from its children and reports them: onUp for a swipe
 * up, onDown for a swipe down, once per gesture, when the finger has moved 48dp. Taps and
 * sideways drags stay with the children, and so does a vertical drag that a child under the
 * finger can still scroll in that direction (a list in a bottom panel).
 */
class InterceptFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface OnSwipeListener {
        fun onUp()
        fun onDown()
    }

    private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val mSwipeDistance = 48 * resources.displayMetrics.density
    private var mOnSwipeListener: OnSwipeListener? = null
    private var mDownX = 0f
    private var mDownY = 0f
    private var mReported = false

    fun setOnSwipeListener(onSwipeListener: OnSwipeListener?) {
        mOnSwipeListener = onSwipeListener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
                mReported = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - mDownX
                val dy = ev.y - mDownY
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                    // A finger moving up scrolls content down (direction 1).
                    val direction = if (dy < 0) 1 else -1
                    return !canChildScroll(this, ev.x.toInt(), ev.y.toInt(), direction)
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                mReported = false
                return true
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val dy = event.y - mDownY
                if (!mReported && Math.abs(dy) >= mSwipeDistance) {
                    mReported = true
                    if (dy < 0) mOnSwipeListener?.onUp() else mOnSwipeListener?.onDown()
                }
            }
        }
        return true
    }

    /** Whether a visible descendant of view under (x, y) (in view's coordinates) can scroll. */
    private fun canChildScroll(view: View, x: Int, y: Int, direction: Int): Boolean {
        if (view !== this && view.canScrollVertically(direction)) {
            return true
        }
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                if (child.visibility != View.VISIBLE) {
                    continue
                }
                val childX = x + view.scrollX - child.left - child.translationX.toInt()
                val childY = y + view.scrollY - child.top - child.translationY.toInt()
                if (childX >= 0 && childY >= 0 && childX < child.width && childY < child.height
                    && canChildScroll(child, childX, childY, direction)) {
                    return true
                }
            }
        }
        return false
    }
}
