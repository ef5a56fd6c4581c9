/*
 * Lists the comments on one merchant, whose id newInstance stores in the fragment arguments and
 * getMerchantId returns. loadData asks the presenter for the comment list. The adapter binds each
 * MerchantCommentBean to a row with the user name, text, rating and avatar.
 */
package com.lk.xuu.ui.tab1.course

import android.os.Bundle
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.bean.MerchantCommentBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.MerchantCommentContract
import com.lk.xuu.ui.mvp.presenter.MerchantCommentPresenter

class MerchantCommentFragment :
    BaseListFragment<MerchantCommentPresenter, MerchantCommentContract.IMerchantCommentView, MerchantCommentBean>(),
    MerchantCommentContract.IMerchantCommentView {

    companion object {
        private const val BUNDLE_MERCHANT_ID = "merchant_id"

        fun newInstance(merchantId: String): MerchantCommentFragment {
            return MerchantCommentFragment().apply {
                arguments = Bundle().apply { putString(BUNDLE_MERCHANT_ID, merchantId) }
            }
        }
    }

    override fun loadData() {
        mPresenter?.commentList()
    }

    override fun createPresenter() = MerchantCommentPresenter()

    /**
     * The built adapter is also stored in mAdapter, which the base list fragment uses.
     */
    override fun getListAdapter()
        = object : BaseQuickAdapter<MerchantCommentBean, BaseViewHolder>(R.layout.item_merchant_comment) {

        override fun convert(helper: BaseViewHolder, item: MerchantCommentBean) {
            // Each setter returns the same holder, so the calls can be chained on one row.
            helper.setText(R.id.tv_user_name, item.userName)
                  .setText(R.id.tv_content, item.content)
                  .setRating(R.id.score, item.comScore)

            // The avatar is loaded with Glide tied to mRecyclerView, so the request follows the
            // list view.
            GlideApp.with(mRecyclerView).load(item.userAvatar).into(helper.getView(R.id.img_head) as ImageView)
        }

    }.also { mAdapter = it }

    /**
     * A missing bundle or key gives an empty id rather than null.
     */
    override fun getMerchantId() = arguments?.getString(BUNDLE_MERCHANT_ID) ?: ""

}
