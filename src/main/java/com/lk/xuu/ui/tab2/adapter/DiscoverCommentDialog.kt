/*
 * Shows a comment entry bar as a DialogFragment: it spans the screen width, sits at the bottom of
 * the screen and carries a comment id in its arguments. newInstance stores the id. onAttach takes
 * the host as the commit listener if the host implements the callback interface. The commit button
 * passes the typed text and the stored id to that listener, then closes the dialog. Window size,
 * gravity and animation are applied in onStart, once the dialog window exists.
 */
package com.lk.xuu.ui.tab2.adapter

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
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

class DiscoverCommentDialog : DialogFragment() {

    private lateinit var mEtContent: AppCompatEditText
    private lateinit var mTvCommit: TextView

    /**
     * Stays null when the attached context does not implement the interface; a commit then
     * delivers nothing, but the dialog still closes.
     */
    private var mOnCommentCommitListener: OnCommentCommitListener? = null

    companion object {
        private const val BUNDLE_COMMENT_ID = "comment_id"
        fun newInstance(commentId: String): DiscoverCommentDialog {
            val dialog = DiscoverCommentDialog()
            val bundle = Bundle()
            // getCommentId reads this key back. Creating the dialog without newInstance leaves it
            // unset.
            bundle.putString(BUNDLE_COMMENT_ID, commentId)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnCommentCommitListener) {
            mOnCommentCommitListener = context
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val attributes = window.attributes
        attributes.width = ScreenUtils.getScreenWidth()
        // Height is fixed at 50dp, converted to pixels for the current screen density.
        attributes.height = ConvertUtils.dp2px(50f)
        window.attributes = attributes
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)
        // An empty drawable replaces the default dialog background, so only the inflated layout is
        // visible.
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_program_comment_dialog, container, false)
        mEtContent = inflate.findViewById(R.id.et_content)
        mTvCommit = inflate.findViewById(R.id.tv_commit)
        mTvCommit.setOnClickListener {
            // Empty input is ignored and the dialog stays open; text made only of spaces is not
            // empty and still goes through.
            if (mEtContent.text.toString().isEmpty()) return@setOnClickListener
            mOnCommentCommitListener?.let {
                it.onCommentCommit(mEtContent.text.toString(), getCommentId())
            }
            dismiss()
        }
        return inflate
    }

    fun getCommentId(): String {
        // The !! throws a NullPointerException when the arguments or the key are absent.
        return arguments?.getString(BUNDLE_COMMENT_ID)!!
    }

    interface OnCommentCommitListener {
        fun onCommentCommit(content: String, commentId: String)
    }

}
