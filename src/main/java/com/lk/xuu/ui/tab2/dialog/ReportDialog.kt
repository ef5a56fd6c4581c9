/*
 * Shows a screen-wide report dialog in the centre of the screen. Both the close icon and the
 * commit button only dismiss it, and neither passes anything back to the caller.
 */
package com.lk.xuu.ui.tab2.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

class ReportDialog : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it before that throws, because it is lateinit.
     */
    private lateinit var mRootView: View

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val attributes = window.attributes
        attributes.width = ScreenUtils.getScreenWidth()
        window.attributes = attributes
        // Centred and without a window animation, while height is left at the window's default.
        dialog.window.setGravity(Gravity.CENTER)
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_report_dialog, container, false)
        mRootView.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        mRootView.findViewById<AppCompatTextView>(R.id.tv_commit).setOnClickListener { dismiss() }
        return mRootView
    }

}
