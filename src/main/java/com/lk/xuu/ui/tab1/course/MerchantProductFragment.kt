/*
 * Shows a merchant's product list as a BaseListFragment whose presenter loads the rows and asks
 * the view for the merchant id. newInstance stores that id in the fragment arguments and
 * getMerchantId reads it back, so the fragment should be created through newInstance.
 */
package com.lk.xuu.ui.tab1.course

import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.ui.mvp.contract.MerchantProductContract.IMerchantProductView
import com.lk.xuu.ui.mvp.presenter.MerchantProductPresenter

/**
 * description : 商品
 *
 */
class MerchantProductFragment : BaseListFragment<MerchantProductPresenter, IMerchantProductView, String>(),
    IMerchantProductView {

    companion object {
        private const val BUNDLE_MERCHANT_ID = "merchant_id"

        /**
         * Keeping the id in arguments rather than a field lets it survive the framework recreating
         * the fragment.
         */
        fun newInstance(merchantId: String): MerchantProductFragment {
            return MerchantProductFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_MERCHANT_ID, merchantId)
                }
            }
        }
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // The presenter call is skipped while mPresenter is still null.
        mPresenter?.loadData()
    }

    /**
     * 获取Adapter
     */
    override fun getListAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_merchant_product) {
            override fun convert(helper: BaseViewHolder, item: String) {
            }
        }
        return mAdapter
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): MerchantProductPresenter = MerchantProductPresenter()

    /**
     * 获取商户id
     */
    override fun getMerchantId(): String {
        // Returns an empty string when the fragment was built without newInstance or the stored id
        // was null.
        return arguments?.getString(BUNDLE_MERCHANT_ID) ?: ""
    }
}
