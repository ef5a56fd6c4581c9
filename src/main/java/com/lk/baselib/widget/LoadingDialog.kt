/*
 * A non-cancelable dialog with a spinner and, beside it, a text that setMessage() fills.
 */
package com.lk.baselib.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lk.baselib.R

/**
 * A small progress dialog with an optional message.
 */
class LoadingDialog(context: Context?) : Dialog(context!!) {

    /**
     * The context must be non-null; the !! operator throws otherwise.
     */
    private val messageView = TextView(context).apply { setTextColor(context!!.resources.getColor(R.color.primaryText)) }

    init {
        // Back presses and taps outside do not close it; the owner must dismiss it, as the base
        // activity and fragment do in hideLoadingDialog().
        setCancelable(false)
        // 16 dp converted to pixels; for example, 48 px at density 3.0.
        val padding = (context!!.resources.displayMetrics.density * 16).toInt()
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(messageView)
        })
    }

    fun setMessage(message: String) {
        messageView.text = message
    }
}
