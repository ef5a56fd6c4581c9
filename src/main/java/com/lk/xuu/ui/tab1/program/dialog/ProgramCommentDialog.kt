/*
 * Shows a full-width, single-line comment box anchored to the bottom of the screen and hands
 * non-empty text to the host. The listener is captured in onAttach only when the host context
 * implements OnCommentCommitListener; otherwise a commit just closes the dialog. onCreateView
 * wires the commit button and asks for the soft keyboard, while onStart sizes and styles the
 * window after the dialog exists, so these settings are applied again each time the dialog starts.
 */
package com.lk.xuu.ui.tab1.program.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatEditText
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

/**
 * 节目评论弹窗
 */
class ProgramCommentDialog : DialogFragment() {

    /**
     * Null unless the attached context implements the interface; the safe call at commit then
     * makes a missing listener a no-op.
     */
    private var mOnCommentCommitListener: OnCommentCommitListener? = null

    private lateinit var mEtContent: AppCompatEditText

    private lateinit var mTvCommit: TextView

    interface OnCommentCommitListener {
        fun onCommentCommit(content: String)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnCommentCommitListener) {
            mOnCommentCommitListener = context
        }
    }

    override fun onStart() {
        super.onStart()
        dialog.window.let {
            val params = it.attributes
            params.width = ScreenUtils.getScreenWidth()
            // Height is fixed at 50dp converted to pixels for the current density, e.g. 150px at
            // density 3.
            params.height = ConvertUtils.dp2px(50F)
            dialog.window.attributes = params
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)
            dialog.window.setBackgroundDrawable(BitmapDrawable())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_program_comment_dialog, container, false)
        mEtContent = rootView.findViewById(R.id.et_content)
        mTvCommit = rootView.findViewById(R.id.tv_commit)
        mTvCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty input keeps the dialog open and notifies nobody; whitespace-only text
                // still passes, because only emptiness is checked.
                if (mEtContent.text.toString().isEmpty()) {
                    return
                }
                mOnCommentCommitListener?.onCommentCommit(mEtContent.text.toString())
                dismiss()
            }
        })

        KeyboardUtils.showSoftInput(mEtContent)

        return rootView
    }
}
