/*
 * Shows a bottom-anchored dialog with five share targets and reports the chosen one to a listener
 * supplied by the caller. The caller registers the listener with setOnClickListener and then shows
 * the fragment. onCreateView wires each platform button to clickPlatform, which forwards the
 * matching SHARE_MEDIA value and closes the dialog. onStart sizes and places the dialog window.
 */
package com.lk.xuu.util

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.lk.baselib.widget.DrawableCenterTextView
import com.lk.xuu.R
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Both !! throw if the fragment runs without a dialog window, so it must be shown as a
        // dialog.
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        // The dialog spans the full screen width, and its height follows the inflated content.
        layoutParams.width = ScreenUtils.getScreenWidth()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.BottomInOutAnimStyle)
        // An empty BitmapDrawable replaces the default dialog background, so only the layout's own
        // background shows.
        dialog.window!!.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_share, container, false)
        // Close only dismisses the dialog and never notifies the listener.
        mRootView.findViewById<AppCompatTextView>(R.id.tv_close).setOnClickListener((object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        }))

        mRootView.findViewById<DrawableCenterTextView>(R.id.tv_wechart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickPlatform(SHARE_MEDIA.WEIXIN)
            }
        })

        mRootView.findViewById<DrawableCenterTextView>(R.id.tv_circle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        })

        mRootView.findViewById<DrawableCenterTextView>(R.id.tv_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickPlatform(SHARE_MEDIA.QQ)
            }
        })

        mRootView.findViewById<DrawableCenterTextView>(R.id.tv_zone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickPlatform(SHARE_MEDIA.QZONE)
            }
        })

        mRootView.findViewById<DrawableCenterTextView>(R.id.tv_sina).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickPlatform(SHARE_MEDIA.SINA)
            }
        })
        return mRootView
    }

    /**
     * The listener is called before dismiss. With no listener set, a tap still closes the dialog
     * but reports nothing.
     */
    private fun clickPlatform(platform: SHARE_MEDIA) {
        mOnShareDialogClickListener?.onClick(platform)
        dismiss()
    }
    private lateinit var mRootView: View

    interface OnShareDialogClickListener {
        fun onClick(platform: SHARE_MEDIA)
    }

    /**
     * This is null until setOnClickListener runs, and only one listener is held, so a later call
     * replaces the earlier one.
     */
    private var mOnShareDialogClickListener: ShareDialog.OnShareDialogClickListener? = null
    fun setOnClickListener(onShareDialogClickListener: ShareDialog.OnShareDialogClickListener) {
        this.mOnShareDialogClickListener = onShareDialogClickListener
    }
}
