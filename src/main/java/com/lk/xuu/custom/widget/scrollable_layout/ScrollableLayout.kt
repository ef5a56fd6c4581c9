package com.lk.xuu.custom.widget.scrollable_layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.OverScroller

/**
 * A vertical layout whose first child is a header that scrolls away before the content below it.
 * The last child (e.g. a ViewPager of lists) is made as tall as this layout minus any children
 * between it and the header (e.g. a tab strip), so it fills the layout once the header is gone.
 *
 * A drag up inside the content first scrolls the header away and then the content; a drag down
 * scrolls the content to its top and then brings the header back. This works through nested
 * scrolling, so the scrolling view inside the content must support it (RecyclerView does). A drag
 * that starts on the header scrolls the header directly, and a fling carries on with the
 * scroller.
 */
class ScrollableLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val mScroller = OverScroller(context)
    private val mTouchSlop: Int
    private val mMinFlingVelocity: Int
    private val mMaxFlingVelocity: Int
    private var mVelocityTracker: VelocityTracker? = null
    private var mDownY = 0f
    private var mLastY = 0f
    private var mDownOnHeader = false
    private var mDragging = false

    init {
        orientation = VERTICAL
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinFlingVelocity = configuration.scaledMinimumFlingVelocity
        mMaxFlingVelocity = configuration.scaledMaximumFlingVelocity
    }

    /** How far the header can scroll: its height with its margins. */
    private val maxScrollY: Int
        get() {
            if (childCount == 0) return 0
            val header = getChildAt(0)
            if (header.visibility == View.GONE) return 0
            val params = header.layoutParams as LayoutParams
            return header.measuredHeight + params.topMargin + params.bottomMargin
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return
        }
        // The header gets its full height even when it is taller than the layout.
        val header = getChildAt(0)
        val headerParams = header.layoutParams as LayoutParams
        if (header.visibility != View.GONE && headerParams.height == LayoutParams.WRAP_CONTENT) {
            header.measure(
                getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight + headerParams.leftMargin + headerParams.rightMargin, headerParams.width),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        var fixedHeight = paddingTop + paddingBottom
        for (i in 1 until childCount - 1) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val params = child.layoutParams as LayoutParams
                fixedHeight += child.measuredHeight + params.topMargin + params.bottomMargin
            }
        }
        val content = getChildAt(childCount - 1)
        val contentParams = content.layoutParams as LayoutParams
        val contentHeight = Math.max(0, measuredHeight - fixedHeight - contentParams.topMargin - contentParams.bottomMargin)
        content.measure(
            getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight + contentParams.leftMargin + contentParams.rightMargin, contentParams.width),
            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The header may have become shorter.
        if (scrollY > maxScrollY) {
            scrollTo(0, maxScrollY)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY)))
    }

    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.currY)
            postInvalidateOnAnimation()
        }
    }

    private fun fling(velocityY: Int) {
        mScroller.fling(0, scrollY, 0, velocityY, 0, 0, 0, maxScrollY)
        postInvalidateOnAnimation()
    }

    // Nested scrolling from the content

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        super.onNestedScrollAccepted(child, target, axes)
        mScroller.abortAnimation()
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Up: the header goes before the content moves.
        if (dy > 0 && scrollY < maxScrollY) {
            val scroll = Math.min(dy, maxScrollY - scrollY)
            scrollBy(0, scroll)
            consumed[1] = scroll
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // Down, with the content at its top: the header comes back.
        if (dyUnconsumed < 0 && scrollY > 0) {
            scrollBy(0, Math.max(dyUnconsumed, -scrollY))
        }
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (velocityY > 0 && scrollY < maxScrollY) {
            fling(velocityY.toInt())
            return true
        }
        return false
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        if (velocityY < 0 && scrollY > 0 && !target.canScrollVertically(-1)) {
            fling(velocityY.toInt())
            return true
        }
        return false
    }

    // Drags that start on the header

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = ev.y
                mLastY = ev.y
                mDragging = false
                mDownOnHeader = childCount > 0 && ev.y + scrollY < getChildAt(0).bottom
                mScroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                if (mDownOnHeader && !mDragging && Math.abs(ev.y - mDownY) > mTouchSlop) {
                    startDrag(ev)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mDragging = false
        }
        return mDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tracker = mVelocityTracker ?: VelocityTracker.obtain().also { mVelocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.y
                mLastY = event.y
                mScroller.abortAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!mDragging && Math.abs(event.y - mDownY) > mTouchSlop) {
                    startDrag(event)
                }
                if (mDragging) {
                    scrollBy(0, (mLastY - event.y).toInt())
                    mLastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mDragging) {
                    tracker.computeCurrentVelocity(1000, mMaxFlingVelocity.toFloat())
                    val velocityY = -tracker.yVelocity.toInt()
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        fling(velocityY)
                    }
                }
                endDrag()
            }
            MotionEvent.ACTION_CANCEL -> endDrag()
        }
        return true
    }

    private fun startDrag(event: MotionEvent) {
        mDragging = true
        mLastY = event.y
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun endDrag() {
        mDragging = false
        mVelocityTracker?.recycle()
        mVelocityTracker = null
    }
}
