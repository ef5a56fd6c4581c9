/*
 * Shows a full-width popup that fans three item views out with overshoot animations and folds them
 * back when the content is tapped. show() sizes the window to reach the bottom of the anchor view
 * and shows it at the screen top. It then notifies the callback and starts the expand animations.
 * A tap on the content view runs the collapse animations and reports onClose. The optional
 * callback set through setCallback receives onShow, onItemClick with the tapped view, and onClose.
 * Neither click handler calls dismiss.
 */
package com.lk.xuu.ui.main.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.ColorDrawable
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lk.xuu.R

class MainReleaseDialog(context: Context): PopupWindow(context) {
    /**
     * Every use checks this for null first, so without a callback the animations still run but
     * nothing is reported.
     */
    private var mCallback: OnDialogCallback? = null

    init {
        // Only the width is fixed here; the height depends on the anchor and is set in show().
        this.width = ScreenUtils.getScreenWidth()

        this.isFocusable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_main_release, null)
        this.contentView = contentView

        // Collapse moves each item to half its expanded offset while fading it to 0. Camera goes
        // from -80dp to -40dp in Y; pic and video go from (∓80dp, -50dp) to (∓40dp, -25dp). The
        // close icon turns back to 90 degrees.
        contentView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                contentView.findViewById<AppCompatTextView>(R.id.iv_camera).animate()
                        .translationY(-ConvertUtils.dp2px(40f).toFloat())
                        .alpha(0f)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(ANIM_DURATION).start()

                contentView.findViewById<AppCompatTextView>(R.id.iv_pic).animate()
                        .translationY(-ConvertUtils.dp2px(25f).toFloat())
                        .translationX(-ConvertUtils.dp2px(40f).toFloat())
                        .alpha(0f)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(ANIM_DURATION).start()

                contentView.findViewById<AppCompatTextView>(R.id.iv_video).animate()
                        .translationY(-ConvertUtils.dp2px(25f).toFloat())
                        .translationX(ConvertUtils.dp2px(40f).toFloat())
                        .alpha(0f)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(ANIM_DURATION).start()

                contentView.findViewById<AppCompatImageView>(R.id.iv_close).animate()
                        .rotation(90f)
                        .setDuration(ANIM_DURATION).start()
                // onClose fires at once, not when the 300 ms collapse ends.
                if (mCallback != null){
                    mCallback!!.onClose()
                }
            }
        })

        // A transparent background keeps only the inflated layout visible, and the content's own
        // click handling then decides what a tap does.
        this.setBackgroundDrawable(ColorDrawable(0))
        // Clipping is off so the window, placed at y 0, may extend past the normal screen bounds.
        this.isClippingEnabled = false
        this.isOutsideTouchable = true
        this.isTouchable = true

    }

    fun show(parent: View) {
        val location = intArrayOf(0, 0)
        parent.getLocationOnScreen(location)

        // Height is the anchor's top on screen plus its height. For example, an anchor at y 1800
        // that is 150 px tall gives 1950, so the popup covers from the screen top to the anchor's
        // bottom edge.
        this.height = location[1] + parent.height

        this.showAtLocation(parent, Gravity.TOP, 0, 0)

        // onShow runs before any expand animation starts.
        if (mCallback != null){
            mCallback!!.onShow()
        }
        // Item clicks are only wired once each expand animation has finished
        contentView.findViewById<AppCompatTextView>(R.id.iv_camera).animate()
                .translationY(-ConvertUtils.dp2px(80f).toFloat())
                .alpha(1f)
                .setInterpolator(OvershootInterpolator())
                .setDuration(ANIM_DURATION)
                .setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator?) {
                        contentView.findViewById<AppCompatTextView>(R.id.iv_camera).setOnClickListener {
                            if (mCallback != null){
                                mCallback!!.onItemClick(contentView.findViewById(R.id.iv_camera))
                            }
                        }
                    }
                }).start()

        // The pic item moves up and to the left, and the video item below mirrors it to the right.
        contentView.findViewById<AppCompatTextView>(R.id.iv_pic).animate()
                .translationY(-ConvertUtils.dp2px(50f).toFloat())
                .translationX(-ConvertUtils.dp2px(80f).toFloat())
                .alpha(1f)
                .setInterpolator(OvershootInterpolator())
                .setDuration(ANIM_DURATION)
                .setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator?) {
                        contentView.findViewById<AppCompatTextView>(R.id.iv_pic).setOnClickListener {
                            if (mCallback != null){
                                mCallback!!.onItemClick(contentView.findViewById(R.id.iv_pic))
                            }
                        }
                    }
                }).start()

        contentView.findViewById<AppCompatTextView>(R.id.iv_video).animate()
                .translationY(-ConvertUtils.dp2px(50f).toFloat())
                .translationX(ConvertUtils.dp2px(80f).toFloat())
                .alpha(1f)
                .setInterpolator(OvershootInterpolator())
                .setDuration(ANIM_DURATION)
                .setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator?) {
                        contentView.findViewById<AppCompatTextView>(R.id.iv_video).setOnClickListener {
                            if (mCallback != null){
                                mCallback!!.onItemClick(contentView.findViewById(R.id.iv_video))
                            }
                        }
                    }
                }).start()

        // The close icon turns to -90 degrees on expand and back to 90 on collapse, a 180 degree
        // swing each time.
        contentView.findViewById<AppCompatImageView>(R.id.iv_close).animate()
                .rotation(-90f)
                .setDuration(ANIM_DURATION).start()
    }

    fun setCallback(callback: OnDialogCallback) {
        this.mCallback = callback
    }

    interface OnDialogCallback {
        fun onShow()
        fun onItemClick(view: View)
        fun onClose()
    }

    companion object {
        /**
         * One shared duration keeps every expand and collapse animation in step.
         */
        private val ANIM_DURATION = 300L
    }
}
