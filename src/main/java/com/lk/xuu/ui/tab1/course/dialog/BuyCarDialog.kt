/*
 * Bottom-sheet dialog that lists the courses in a shopping cart and lets the user remove them one
 * at a time. newInstance puts the course list into the arguments as a parcelable list, and
 * onCreateView hands it to the adapter once. A tap on a row's iv_add icon first reports that
 * course to the host through BuyCarListener and then drops the row from the adapter. The host is
 * only told when the context it attaches to implements BuyCarListener.
 */
package com.lk.xuu.ui.tab1.course.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantDetailBean
import com.lk.xuu.custom.glide.GlideApp

class BuyCarDialog : DialogFragment() {

    private lateinit var mRootView: View

    private var mBuyCarListener: BuyCarListener? = null

    companion object {
        const val BUNDLE_COURSE = "course_info"

        fun newInstance(course: ArrayList<MerchantDetailBean.Course>): BuyCarDialog {
            return BuyCarDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(BUNDLE_COURSE, course)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the context does not implement the interface, the listener stays null and rows are
        // removed without notifying anyone.
        if (context is BuyCarListener) {
            mBuyCarListener = context
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window
        val lp = dialogWindow.attributes
        lp.width = ScreenUtils.getScreenWidth()
        // Integer division runs first: a 1920 px tall screen gives 1920 / 5 = 384, times 2 = 768
        // px, about two fifths of the height.
        lp.height = ScreenUtils.getScreenHeight() / 5 * 2
        dialog.window.setWindowAnimations(R.style.BottomInOutAnimStyle)//添加动画
        dialogWindow.attributes = lp
        dialog.window.setGravity(Gravity.BOTTOM)
        // An empty BitmapDrawable replaces the window's default dialog background.
        dialog.window.setBackgroundDrawable(BitmapDrawable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 绑定布局
        mRootView = inflater.inflate(R.layout.dialog_buy_car, container, false)

        // 初始化View
        val adapter = object : BaseQuickAdapter<MerchantDetailBean.Course, BaseViewHolder>(R.layout.item_merchant_course_course) {

            override fun convert(helper: BaseViewHolder, item: MerchantDetailBean.Course) {
                // The iv_add view shows a subtract icon and is registered as a child click target,
                // which is what fires the listener set below.
                val ivHead = helper.setText(R.id.tv_course_name, item.courseName)
                        .setText(R.id.tv_price, "￥${item.price}")
                        .setImageResource(R.id.iv_add, R.mipmap.ic_course_buy_car_subtract)
                        .addOnClickListener(R.id.iv_add)
                        .getView<ImageView>(R.id.iv_head)
                GlideApp.with(context!!)
                        .load(item.picUrl)
                        .into(ivHead)
            }
        }
        with(mRootView.findViewById<RecyclerView>(R.id.recyclerView)) {
            this.adapter = adapter
        }
        // The host is notified before the row is removed, so getItem(position) still returns the
        // tapped course.
        adapter.setOnItemChildClickListener { _, view, position ->
            mBuyCarListener?.onBuyCarDelClick(adapter.getItem(position)!!)
            if (view.id == R.id.iv_add) {
                adapter.remove(position)
            }
        }

        adapter.setNewData(getCourse())

        return mRootView
    }

    /**
     * 获取课程对象
     */
    private fun getCourse(): ArrayList<MerchantDetailBean.Course>? = arguments?.getParcelableArrayList(BUNDLE_COURSE)

    /**
     * 操作购物车接口
     */
    interface BuyCarListener {
        // Receives the course whose row was tapped, while that row is still in the adapter.
        fun onBuyCarDelClick(course: MerchantDetailBean.Course)
    }
}
