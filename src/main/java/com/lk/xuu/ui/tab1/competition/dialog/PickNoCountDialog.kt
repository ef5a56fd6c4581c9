/*
 * Shows a full-width dialog with a share count out of 4 and a share button that reports to a
 * listener set by the caller. newInstance stores the count in arguments, and shareCon reads it
 * back. onCreateView uses that count both for the label and to decide whether the share button
 * gets a click handler.
 */
package com.lk.xuu.ui.tab1.competition.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

/**
 * 选号次数dialog
 */
class PickNoCountDialog : DialogFragment() {

    private lateinit var mTvShare: TextView
    private lateinit var mTvClose: TextView
    private lateinit var mTvSurplushNum: TextView
    private var mOnShareClickListener: OnShareClickListener? = null

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val params = window.attributes
        params.width = ScreenUtils.getScreenWidth()
        // The width is set to the full screen and the height wraps the layout, so the dialog is as
        // tall as its content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
        dialog!!.window!!.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view: View? = inflater.inflate(R.layout.dialog_competition_pick_no_count, container, false)
        mTvShare = view!!.findViewById(R.id.tv_share)
        mTvClose = view.findViewById(R.id.tv_close)
        mTvSurplushNum = view.findViewById(R.id.tv_surplus_num)
        // Share only reacts while the count is below 4. With a count of 3, a tap calls the
        // listener and then dismisses. With 4 or more, the button gets no handler and taps do
        // nothing.
        if (shareCon < 4) {
            mTvShare.setOnClickListener {
                // If setOnShareClickListener was never called, this tap only closes the dialog.
                mOnShareClickListener?.onShareClick()
                dismiss()
            }
        }
        mTvClose.setOnClickListener { dismiss() }
        // Shows the count against a fixed total of 4, so a count of 2 reads 2/4.
        mTvSurplushNum.text = "$shareCon/4"
        return view
    }

    /**
     * Falls back to 0 when there are no arguments, so the label reads 0/4 and share stays active.
     */
    private val shareCon get() = arguments?.getInt(BUNDLE_SHARE_CON) ?: 0

    companion object {

        private const val BUNDLE_SHARE_CON = "share_con"

        fun newInstance(shareCon: Int): PickNoCountDialog {
            return PickNoCountDialog().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_SHARE_CON, shareCon)
                }
            }
        }
    }

    interface OnShareClickListener {
        fun onShareClick()
    }

    /**
     * The listener is held only in this field, not in arguments, so it must be set on this
     * instance before the user taps share.
     */
    fun setOnShareClickListener(onShareClickListener: OnShareClickListener) {
        mOnShareClickListener = onShareClickListener
    }
}
