/*
 * Shows a bottom-anchored dialog whose content is inflated from dialog_main_release without a
 * title bar. In onStart its window is widened to the screen width and given an animation style,
 * bottom gravity and a background drawable.
 */
package com.lk.xuu.ui.main

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

class MainReleaseDialog : DialogFragment() {

    /**
     * Window attributes are set here because the dialog and its window exist by onStart.
     */
    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window
        val lp = dialogWindow.attributes
        val width = ScreenUtils.getScreenWidth()
        lp.width = width//设置宽度
        dialog.window.setWindowAnimations(R.style.MainReleaseAnimStyle)
        dialog.window.attributes = lp
        dialog.window.setGravity(Gravity.BOTTOM)
        // An empty BitmapDrawable replaces the window's default background.
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?
                              , savedInstanceState: Bundle?): View? {
        // Requested before the content view is returned, since window features must be set before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_main_release, container, false)
        val tv_release = view.findViewById<AppCompatTextView>(R.id.tv_release)
        val tv_class = view.findViewById<AppCompatTextView>(R.id.tv_class)
        val tv_sign = view.findViewById<AppCompatTextView>(R.id.tv_sign)


        return view
    }
}
