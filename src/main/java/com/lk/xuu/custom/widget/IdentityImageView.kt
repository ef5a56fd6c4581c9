package com.lk.xuu.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.lk.baselib.widget.CircleImageView

/**
 * A round picture (an avatar) with a small round badge over its lower right edge, e.g. a mark of
 * the user's identity. The view is square; the badge is a third of its size and shows nothing
 * until it is given an image.
 */
class IdentityImageView : ViewGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val bigCircleImageView: ImageView = CircleImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    val smallCircleImageView: ImageView = CircleImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(bigCircleImageView)
        addView(smallCircleImageView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else MeasureSpec.getSize(widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else MeasureSpec.getSize(heightMeasureSpec)
        var size = Math.min(width, height)
        if (size == Int.MAX_VALUE) {
            size = (48 * resources.displayMetrics.density).toInt()
        }
        val bigSize = size - paddingLeft - paddingRight
        bigCircleImageView.measure(MeasureSpec.makeMeasureSpec(bigSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bigSize, MeasureSpec.EXACTLY))
        smallCircleImageView.measure(MeasureSpec.makeMeasureSpec(bigSize / 3, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bigSize / 3, MeasureSpec.EXACTLY))
        setMeasuredDimension(size, size)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        val top = paddingTop
        val bigSize = bigCircleImageView.measuredWidth
        bigCircleImageView.layout(left, top, left + bigSize, top + bigSize)
        // The badge's centre sits on the circle at 45 degrees below right.
        val smallSize = smallCircleImageView.measuredWidth
        val centre = left + bigSize / 2 + (bigSize / 2 * 0.7071).toInt()
        val smallLeft = Math.min(centre - smallSize / 2, left + bigSize - smallSize)
        val smallTop = Math.min(top + bigSize / 2 + (bigSize / 2 * 0.7071).toInt() - smallSize / 2, top + bigSize - smallSize)
        smallCircleImageView.layout(smallLeft, smallTop, smallLeft + smallSize, smallTop + smallSize)
    }
}
