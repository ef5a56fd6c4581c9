/*
 * Provides a list tab for a merchant's live courses. Loading is delegated to
 * MerchantLiveCoursePresenter, and each String item is bound into the item_merchant_live_course
 * row layout. The merchant id travels in the fragment's arguments, which newInstance sets, and
 * getMerchantId reads it back.
 */
package com.lk.xuu.ui.tab1.course

import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.ui.mvp.contract.MerchantLiveCourseContract
import com.lk.xuu.ui.mvp.presenter.MerchantLiveCoursePresenter

class MerchantLiveCourseFragment :
    BaseListFragment<MerchantLiveCoursePresenter, MerchantLiveCourseContract.IMerchantLiveCourseView, String>(),
    MerchantLiveCourseContract.IMerchantLiveCourseView {

    override fun createPresenter(): MerchantLiveCoursePresenter {
        return MerchantLiveCoursePresenter()
    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
        // Assigned to the base class's mAdapter field as well as returned.
        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_merchant_live_course
        ) {
            override fun convert(helper: BaseViewHolder, item: String) {

            }

        }
        return mAdapter
    }

    override fun getMerchantId(): String {
        // Returns an empty string when the fragment was created without newInstance, since the
        // arguments or the key are then missing.
        return arguments?.getString(BUNDLE_MERCHANT_ID) ?: ""
    }

    companion object {
        private const val BUNDLE_MERCHANT_ID = "merchant_id"

        /**
         * Keeps the id in the arguments Bundle so that it is restored with the fragment when the
         * fragment is recreated.
         */
        fun newInstance(merchantId: String): MerchantLiveCourseFragment {
            val merchantLiveCourseFragment = MerchantLiveCourseFragment()
            val args = Bundle()
            args.putString(BUNDLE_MERCHANT_ID, merchantId)
            merchantLiveCourseFragment.arguments = args
            return merchantLiveCourseFragment
        }
    }
}
