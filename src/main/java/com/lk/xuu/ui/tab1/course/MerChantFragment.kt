/*
 * Shows a list of merchants, each row opening that merchant's detail screen when tapped.
 * newInstance stores the sort type and course type in the fragment arguments, and getSortType and
 * getCourseType read them back with defaults. loadData asks the presenter for data, and the
 * adapter built in getListAdapter binds each MerchantBean to one row.
 */
package com.lk.xuu.ui.tab1.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.MerchantContract
import com.lk.xuu.ui.mvp.presenter.MerchantPresenter

class MerChantFragment : BaseListFragment<MerchantPresenter, MerchantContract.IMerchantView, MerchantBean>(),
    MerchantContract.IMerchantView, BaseQuickAdapter.OnItemClickListener {

    companion object {
        private const val BUNDLE_SORT_TYPE = "sort_type"
        private const val BUNDLE_COURSE_TYPE = "course_type"

        /**
         * Keeping both values in the arguments bundle, not in fields, lets them survive the
         * fragment being recreated.
         */
        fun newInstance(sortType: Int, courseType: String): MerChantFragment {
            return MerChantFragment().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_SORT_TYPE, sortType)
                    putString(BUNDLE_COURSE_TYPE, courseType)
                }
            }
        }
    }

    override fun loadData() {
        mPresenter?.loadData("39.887828", "116.321385")
    }

    /**
     * Besides returning the adapter, this turns off pull-to-refresh, stores the adapter in
     * mAdapter and registers this fragment as its click listener, so onItemClick can look up rows.
     */
    override fun getListAdapter() = object : BaseQuickAdapter<MerchantBean, BaseViewHolder>(R.layout.item_merchant) {
        override fun convert(helper: BaseViewHolder, item: MerchantBean) {
            helper.apply {
                setText(R.id.tv_title, item.name)
                // Each format string gets one value; the distance goes through distanceFormat()
                // rather than being shown raw.
                setText(R.id.tv_distance, getString(R.string.merchant_distance_f).format(item.distanceFormat()))
                setText(R.id.tv_sale_desc, getString(R.string.merchant_sale_f).format(item.orderCon))
                setText(R.id.tv_address, getString(R.string.merchant_address_f).format(item.site))
                setText(R.id.tv_notice, getString(R.string.merchant_notice_f).format(item.notice))
                // Only rows whose showBrand() is true show the brand label.
                setVisible(R.id.tv_brand, item.showBrand())
                GlideApp.with(mRecyclerView).load(item.banner).into(getView(R.id.img_banner) as ImageView)
            }

        }
    }.apply {
        mRefreshLayout.isEnabled = false
        mAdapter = this
        setOnItemClickListener(this@MerChantFragment)
    }

    override fun createPresenter() = MerchantPresenter()

    /**
     * A missing bundle or key falls back to "0".
     */
    override fun getCourseType() = arguments?.getString(BUNDLE_COURSE_TYPE) ?: "0"

    /**
     * A missing key gives 1, but a null arguments bundle makes the !! throw.
     */
    override fun getSortType() = arguments?.getInt(BUNDLE_SORT_TYPE, 1)!!

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The click position indexes mAdapter, and the !! calls throw if the fragment has no
        // context or the item or its id is null.
        MerchantDetailActivity.launch(context!!, mAdapter.getItem(position)?.id!!)
    }
}
