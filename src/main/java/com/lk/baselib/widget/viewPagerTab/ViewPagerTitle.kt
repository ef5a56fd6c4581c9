/*
 * A horizontal scroller of clickable title TextViews linked to a ViewPager. Clicking a title sets
 * the pager's page. A page change recolours the titles and scrolls the selected one toward the
 * centre. initData builds the titles, registers the listener on the pager and selects
 * defaultIndex.
 */
package com.lk.baselib.widget.viewPagerTab

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.lk.baselib.R

/**
 * A row of page titles that selects the pager's page on click and follows the pager.
 */
class ViewPagerTitle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    private val titleLayout = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        addView(titleLayout)
    }

    fun initData(titles: Array<String>, viewPager: ViewPager, defaultIndex: Int) {
        titleLayout.removeAllViews()
        // 12 dp of horizontal padding on each title, converted to pixels.
        val padding = (resources.displayMetrics.density * 12).toInt()
        titles.forEachIndexed { index, title ->
            titleLayout.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(padding, 0, padding, 0)
                setOnClickListener { viewPager.currentItem = index }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Title clicks also end up here, since setting currentItem to another page selects it.
            override fun onPageSelected(position: Int) = select(position)
        })
        viewPager.currentItem = defaultIndex
        // Called directly because setting currentItem to the page already shown does not fire
        // onPageSelected.
        select(defaultIndex)
    }

    private fun select(position: Int) {
        for (i in 0 until titleLayout.childCount) {
            // The cast holds because initData adds only TextViews to titleLayout.
            val title = titleLayout.getChildAt(i) as TextView
            title.setTextColor(resources.getColor(if (i == position) R.color.colorAccent else R.color.secondaryText))
            // Scrolls so that the title's centre meets the view's centre; for example, a title at
            // left 400 with width 100 in a 300 px wide view gives a scroll of 300.
            // HorizontalScrollView clamps values out of range.
            if (i == position) smoothScrollTo(title.left - (width - title.width) / 2, 0)
        }
    }
}
