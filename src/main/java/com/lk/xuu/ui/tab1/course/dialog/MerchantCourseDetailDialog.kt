/*
 * Bottom-sheet dialog showing one course's name, price, synopsis and picture, with a close icon
 * that dismisses it. newInstance stores the course as a parcelable in the arguments. onCreateView
 * reads it back through getCourse for each field. onStart then sizes the window to the full screen
 * width and three quarters of the height, and anchors it to the bottom with a slide animation.
 */
package com.lk.xuu.ui.tab1.course.dialog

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
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.custom.glide.GlideApp

class MerchantCourseDetailDialog : DialogFragment() {

    private lateinit var mRootView: View

    companion object {
        const val BUNDLE_COURSE = "course_info"

        fun newInstance(course: MerchantDetailBean.Course): MerchantCourseDetailDialog {
            return MerchantCourseDetailDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_COURSE, course)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window
        val lp = dialogWindow.attributes
        lp.width = ScreenUtils.getScreenWidth()
        // Integer division first: on a 1920 px screen, 1920 / 4 = 480, times 3 = 1440 px.
        lp.height = ScreenUtils.getScreenHeight() / 4 * 3
        dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)//添加动画
        dialogWindow.attributes = lp
        dialog.window.setGravity(Gravity.BOTTOM)
        // An empty BitmapDrawable takes the place of the default dialog background.
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 绑定布局
        mRootView = inflater.inflate(R.layout.dialog_merchant_course_detail, container, false)

        // 初始化View
        mRootView.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // A missing course or synopsis shows as empty text rather than null.
        mRootView.findViewById<AppCompatTextView>(R.id.tv_desc).text = getCourse()?.synopsis ?: ""
        mRootView.findViewById<AppCompatTextView>(R.id.tv_price).text = "￥${getCourse()?.price}"
        mRootView.findViewById<AppCompatTextView>(R.id.tv_name).text = getCourse()?.courseName
        val ivHead = mRootView.findViewById<AppCompatImageView>(R.id.iv_head)
        // Passing the fragment binds the Glide request to this dialog's lifecycle.
        GlideApp.with(this)
                .load(getCourse()?.picUrl)
                .into(ivHead)

        return mRootView
    }

    /**
     * 获取课程对象
     */
    private fun getCourse(): MerchantDetailBean.Course? = arguments?.getParcelable(BUNDLE_COURSE)
}
