/*
 * Lists course orders, supplying the loading and adapter hooks to BaseListActivity and requesting
 * data through MineCourseOrderPresenter.
 */
package com.lk.xuu.ui.tab4

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.xuu.R
import com.lk.xuu.bean.CourseOrderBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.MineCourseOrderContract
import com.lk.xuu.ui.mvp.presenter.MineCourseOrderPresenter

class MineCourseOrderActivity : BaseListActivity<MineCourseOrderPresenter, MineCourseOrderContract.IMineCourseOrderView, CourseOrderBean>(), MineCourseOrderContract.IMineCourseOrderView {
    override fun initToolbar(): Boolean {
        mToolbar.setTitle("课程订单")
        return true
    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<CourseOrderBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<CourseOrderBean, BaseViewHolder>(R.layout.item_merchant_course_course) {
            override fun convert(helper: BaseViewHolder, item: CourseOrderBean) {
                // Each row reuses the merchant course item layout: name, price prefixed with the ￥
                // sign, and the picture loaded with Glide bound to this activity.
                helper.setText(R.id.tv_course_name, item.courseName)
                        .setText(R.id.tv_price, "￥${item.price}")
                        .setImageResource(R.id.iv_add, R.mipmap.ic_course_buy_car_subtract)
                        .setGone(R.id.iv_add, true)
                        .getView<ImageView>(R.id.iv_head_pic).apply {
                            GlideApp.with(this@MineCourseOrderActivity)
                                    .load(item.coursePic)
                                    .into(this)
                        }
            }
        }
        return mAdapter
    }

    override fun createPresenter() = MineCourseOrderPresenter()
}
