/*
 * Shows a program description in a dialog that slides in from the bottom and leaves 200dp of
 * screen above it. newInstance stores the text in the fragment arguments, onCreateView reads it
 * back into the text view, and onStart sizes the window once the dialog exists.
 */
package com.lk.xuu.ui.tab1.program.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

/**
 * 节目描述弹窗
 */
class ProgramDescDialog : DialogFragment() {

    private lateinit var mTvDesc: TextView

    override fun onStart() {
        super.onStart()
        dialog.window.let {
            val params = it.attributes
            params.width = ScreenUtils.getScreenWidth()
            // Height is the screen height minus 200dp in pixels; e.g. a 1920px screen at density 3
            // gives 1920 - 600 = 1320px.
            params.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(200F)
            dialog.window.attributes = params
            dialog.window.setGravity(Gravity.BOTTOM)
            dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)
            dialog.window.setBackgroundDrawable(BitmapDrawable())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_program_desc, container, false)
        mTvDesc = rootView.findViewById(R.id.tv_desc)

        rootView.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // Falls back to a fixed placeholder text when the fragment has no arguments or no value
        // under this key, e.g. when built with the no-arg constructor instead of newInstance.
        val desc = arguments?.getString(BUNDLE_DESC) ?: "没有简介"
        mTvDesc.text = desc

        return rootView
    }

    companion object {

        private const val BUNDLE_DESC = "desc"

        /**
         * Passing the text through arguments rather than a constructor keeps it available when the
         * framework re-creates the fragment with its no-arg constructor.
         */
        fun newInstance(desc: String): ProgramDescDialog {
            val dialogFragment = ProgramDescDialog()
            val bundle = Bundle().apply {
                putString(BUNDLE_DESC, desc)
            }
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

}
