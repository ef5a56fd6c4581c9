/*
 * Shows the users who liked one article, as a vertical list with dividers and an empty-state text.
 * newInstance stores the article id in the fragment arguments, and getArticleId reads it back for
 * the contract. loadData asks the presenter to load the like list. Only taps on a row's head image
 * are handled; each one opens that user's PersonCenterActivity.
 */
package com.lk.xuu.ui.tab2

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverCommentBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.DiscoverLikeContract
import com.lk.xuu.ui.mvp.presenter.DiscoverLikePresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity

/**
 * @Describe 某一篇文章的点赞列表
 */
class DiscoverLikeFragment
    : BaseListFragment<DiscoverLikePresenter, DiscoverLikeContract.IDiscoverLikeView, DiscoverCommentBean>()
    , DiscoverLikeContract.IDiscoverLikeView, BaseQuickAdapter.OnItemChildClickListener {
    override fun createPresenter(): DiscoverLikePresenter {
        return DiscoverLikePresenter()
    }

    companion object {
        private const val BUNDLE_ARTICLE_ID = "article_id"
        /**
         * Always create this fragment through newInstance, because getArticleId depends on the
         * argument written here.
         */
        fun newInstance(articleId: String): DiscoverLikeFragment {
            return DiscoverLikeFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_ARTICLE_ID, articleId)
                }
            }
        }
    }

    override fun getArticleId(): String {
        // !! throws if the fragment was built without arguments or without this key.
        return arguments?.getString(BUNDLE_ARTICLE_ID)!!
    }

    override fun loadData() {
        mPresenter?.loadLikeList()
    }

    override fun getListAdapter(): BaseQuickAdapter<DiscoverCommentBean, BaseViewHolder> {
        // The adapter is stored in mAdapter as well as returned, because onItemChildClick looks
        // rows up through it.
        mAdapter = object :
            BaseQuickAdapter<DiscoverCommentBean, BaseViewHolder>(R.layout.item_discover_like) {
            override fun convert(helper: BaseViewHolder, item: DiscoverCommentBean) {
                helper.setText(R.id.tv_nick_name, item.commentName)
                    .setText(R.id.tv_signature, "暂无简介")
                    .addOnClickListener(R.id.iv_head)
                    .getView<ImageView>(R.id.iv_head)
                    .apply {
                        GlideApp.with(this@DiscoverLikeFragment.context!!).load(item.commentAvatar).into(this)
                    }
            }
        }

        mAdapter.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "还没有内容哦", 0))

        mAdapter.setOnItemChildClickListener(this)

        mRecyclerView.addItemDecoration(
            CustomItemDecoration(
                context!!,
                CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST
            )
        )

        return mAdapter
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            // getItem returns null for a position outside the data, and in that case a null id is
            // passed on.
            R.id.iv_head -> PersonCenterActivity.launch(
                context!!,
                mAdapter.getItem(position)?.commentUId
            )
        }
    }

}
