/*
 * Adds loading, empty and error views lazily over the page content. It switches visibility so that
 * either one state view or all the other children show.
 */
package com.lk.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lk.baselib.R

/**
 * Holds a page's content and shows, in its place, a loading, empty or error state.
 */
class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Each state view is added as a centred child only when it is first accessed.
     */
    private val loadingView by lazy { addState(ProgressBar(context)) }
    private val emptyView by lazy { addState(stateText(R.string.status_empty)) }
    private val errorView by lazy { addState(stateText(R.string.status_error)) }

    private fun stateText(resId: Int) = TextView(context).apply {
        setText(resId)
        setTextColor(resources.getColor(R.color.secondaryText))
    }

    private fun addState(view: View) = view.also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun show(state: View?) {
        // Building this list accesses all three lazy properties, so the first show() of any kind
        // adds all three state views before any visibility is set.
        val states = listOf(loadingView, emptyView, errorView)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With state null, every child that is not a state view, meaning the content, becomes
            // visible; otherwise only the chosen state view does.
            child.visibility = if (child == state || (state == null && child !in states)) View.VISIBLE else View.GONE
        }
    }

    fun showLoding() = show(loadingView)

    fun showContent() = show(null)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)
}
