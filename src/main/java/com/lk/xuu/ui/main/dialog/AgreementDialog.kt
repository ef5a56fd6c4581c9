/*
 * Shows an agreement web page in a centered dialog. When the user taps agree, it reports consent
 * to the server for one of two agreement kinds, updates the cached current user and notifies a
 * listener. setOnAgreeListener picks the kind (0 publishing, 1 video) and the callback, and must
 * be called before the tap; the kind defaults to 0. On failure the dialog stays open and a toast
 * explains the error.
 */
package com.lk.xuu.ui.main.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWeb
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.exception.ApiException
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient

class AgreementDialog : DialogFragment() {
    private var mAgreementType = 0
    private var mOnAgreeListener: OnAgreeListener? = null

    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val params = window.attributes
        // Sizes are in pixels and fractions of the screen: on a 1920x1080 screen the height is
        // 1920/3*2 = 1280 and the width 1080/4*3 = 810.
        val height = (ScreenUtils.getScreenHeight().toFloat() / 3f * 2).toInt()
        val width = (ScreenUtils.getScreenWidth().toFloat() / 4f * 3).toInt()
        params.height = height //使用单位是px而不是自己常用的dp
        params.width = width
        dialog.window.attributes = params
        dialog.window.setGravity(Gravity.CENTER)
        // An empty drawable replaces the window's default dialog background.
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    private lateinit var mRootView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_agreement, container, false)
        mRootView.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        mRootView.findViewById<AppCompatTextView>(R.id.tv_agreement).setOnClickListener {
            val userManager = UserManager.getInstance()
            val user = userManager.currentUser
            // Any kind other than 0 or 1 makes the agree tap do nothing.
            if (mAgreementType == 0) {
                RestClient.getInstance().Api().agreePublishAgreement(user.id, "1")
                        .compose(RxSchedulers.io_main())
                        .subscribe({
                            // The local flag is set and the user is assigned back so the manager
                            // stores the change. The listener is called, and the dialog dismissed,
                            // only after the server accepts.
                            user.publishingAgreement = 1
                            UserManager.getInstance().currentUser = user
                            mOnAgreeListener?.onAgree()
                            dismiss()
                        }, {
                            // Server errors show their own message; any other failure is reported
                            // as a network connection error.
                            if (it is ApiException) {
                                ToastUtils.showShort(it.message)
                            } else {
                                ToastUtils.showShort(R.string.net_connect_error)
                            }
                        })
            } else if (mAgreementType == 1) {
                RestClient.getInstance().Api().agreeVideoAgreement(user.id, "1")
                        .compose(RxSchedulers.io_main())
                        .subscribe({
                            // Same steps as the publishing branch, but for the video agreement
                            // flag.
                            user.videoAgreement = 1
                            UserManager.getInstance().currentUser = user
                            mOnAgreeListener?.onAgree()
                            dismiss()
                        }, {
                            if (it is ApiException) {
                                ToastUtils.showShort(it.message)
                            } else {
                                ToastUtils.showShort(R.string.net_connect_error)
                            }
                        })
            }
        }
        // The page fills the web_container frame and shows a progress indicator in the accent
        // color. The same address loads for both agreement kinds.
        AgentWeb.with(this)
                .setAgentWebParent(mRootView.findViewById<FrameLayout>(R.id.web_container), FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(resources.getColor(R.color.colorAccent))
                .createAgentWeb()
                .ready()
                .go("http://app.example/h5/xieyi/video.jsp")

        return mRootView
    }

    /**
     * Sets both the callback and the agreement kind together. It is not called in onCreateView, so
     * callers must call it themselves.
     */
    fun setOnAgreeListener(onAgreeListener: OnAgreeListener, type: Int) {
        mOnAgreeListener = onAgreeListener
        mAgreementType = type
    }

    /**
     * Called once after the server confirms consent, before the dialog dismisses.
     */
    interface OnAgreeListener {
        fun onAgree()
    }
}
