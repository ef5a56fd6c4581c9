package com.lk.xuu.custom.widget

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.support.v4.content.ContextCompat
import com.lk.xuu.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The city ranking title of a MagicIndicator tab bar: the title text followed by a small
 * downward arrow telling that a tap chooses the city. Text and arrow take the accent colour while
 * the page is selected, like the plain titles beside it.
 */
class ChooseCityPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

    private val mArrow: ShapeDrawable

    init {
        normalColor = ContextCompat.getColor(context, R.color.secondText)
        selectedColor = ContextCompat.getColor(context, R.color.colorAccent)
        val size = (8 * resources.displayMetrics.density).toInt()
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(size.toFloat(), 0f)
        path.lineTo(size / 2f, size * 0.6f)
        path.close()
        mArrow = ShapeDrawable(PathShape(path, size.toFloat(), size * 0.6f))
        mArrow.setBounds(0, 0, size, (size * 0.6f).toInt())
        compoundDrawablePadding = size / 2
        setCompoundDrawables(null, null, mArrow, null)
        updateArrowColor()
    }

    /** Shows title, e.g. "北京榜", before the arrow. */
    fun setFormatText(title: String?) {
        text = title
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        updateArrowColor()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        updateArrowColor()
    }

    private fun updateArrowColor() {
        mArrow.paint.color = currentTextColor
        mArrow.invalidateSelf()
    }
}
