/*
 * Shows a full-width bottom dialog with a delete entry and a cancel entry. A caller registers a
 * listener through setOnOperationClickListener. Pressing delete reports index 0 to that listener
 * and closes the dialog, while cancel only closes it. Width, animation, gravity and background are
 * applied to the window in onStart.
 */
package com.lk.xuu.ui.tab2.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

class DiscoverOperationDialog : DialogFragment() {

    /**
     * Null until setOnOperationClickListener is called; without a listener, pressing delete only
     * dismisses the dialog.
     */
    private var mOnOperationClickListener: OnOperationClickListener? = null

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val attributes = window.attributes
        attributes.width = ScreenUtils.getScreenWidth()
        dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)
        dialog.window.attributes = attributes
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.dialog_discover_operation, container, false)
        inflate.findViewById<AppCompatTextView>(R.id.tv_del).setOnClickListener {
            // 0 is the only value this dialog ever sends, and it identifies the delete entry.
            mOnOperationClickListener?.onOperationClick(0)
            dismiss()
        }
        inflate.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        return inflate
    }

    fun setOnOperationClickListener(onOperationClickListener: OnOperationClickListener) {
        mOnOperationClickListener = onOperationClickListener
    }

    interface OnOperationClickListener {
        fun onOperationClick(which: Int)
    }
}
