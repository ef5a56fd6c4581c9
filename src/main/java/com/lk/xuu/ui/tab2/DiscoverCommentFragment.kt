/*
 * Shows the comment list for one article inside a list fragment, each row being a comment with a
 * nested list of its replies. The article id travels in the fragment arguments, and getArticleId
 * exposes it as part of the view contract. Tapping a row opens a dialog for that comment, and
 * tapping the avatar opens the commenter's profile. Pull-to-refresh is switched off, so reloads
 * happen only through loadData or refresh, which first resets the page counter.
 */
package com.lk.xuu.ui.tab2

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.DiscoverCommentBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.DiscoverCommentContract.IDiscoverCommentView
import com.lk.xuu.ui.mvp.presenter.DiscoverCommentPresenter
import com.lk.xuu.ui.tab2.adapter.DiscoverCommentDialog
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity

import java.net.URLDecoder

class DiscoverCommentFragment : BaseListFragment<DiscoverCommentPresenter, IDiscoverCommentView, DiscoverCommentBean>(),
        IDiscoverCommentView, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    companion object {
        private val BUNDLE_ARTICLE_ID = "article_id"
        /**
         * The only way this fragment receives its article id, which getArticleId later reads back.
         */
        fun newInstance(articleId: String): DiscoverCommentFragment {
            val fragment = DiscoverCommentFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_ARTICLE_ID, articleId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * The !! throws if the fragment was built without newInstance, since the argument is then
     * missing.
     */
    override fun getArticleId(): String = arguments?.getString(BUNDLE_ARTICLE_ID)!!

    override fun loadData() {
        mPresenter?.loadComments()
    }

    override fun getListAdapter(): BaseQuickAdapter<DiscoverCommentBean, BaseViewHolder> {
        // Each bind creates a fresh inner adapter for the reply list, so a recycled row never
        // keeps the previous item's replies.
        mAdapter = object : BaseQuickAdapter<DiscoverCommentBean, BaseViewHolder>(R.layout.item_discover_comment) {
            override fun convert(helper: BaseViewHolder, item: DiscoverCommentBean) {
                // Content is URL-decoded before display, while commentName is shown as stored.
                helper.setText(R.id.tv_time, item.createTimeFormat())
                        .setText(R.id.tv_name, item.commentName)
                        .setText(R.id.tv_content, URLDecoder.decode(item.content))
                        .addOnClickListener(R.id.iv_head)
                        .getView<ImageView>(R.id.iv_head)
                        .apply { GlideApp.with(this@DiscoverCommentFragment.context!!).load(item.commentAvatar).into(this) }

                val rvSub = helper.getView<RecyclerView>(R.id.rv_sub_comment)
                val adapter = object : BaseQuickAdapter<DiscoverCommentBean.ReplyCommentBean, BaseViewHolder>(R.layout.item_sub_comment) {
                    override fun convert(helper: BaseViewHolder, item: DiscoverCommentBean.ReplyCommentBean) {
                        // Reply name and content are both URL-decoded, and the name gets a
                        // full-width colon appended.
                        helper.setText(R.id.tv_sub_name, URLDecoder.decode(item.replyName) + "：")
                                .setText(R.id.tv_sub_content, URLDecoder.decode(item.replyContent))
                    }
                }
                rvSub.adapter = adapter
                // setNewData replaces the reply rows with this comment's list on every bind.
                adapter.setNewData(item.replyCommentVoList)
            }
        }
        // Shown in place of rows when the list holds no comments.
        mAdapter.emptyView = Utils.createSimpleTextEmptyView(context!!, "还没有内容哦", 0)
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        // Disables the swipe gesture, so the list only reloads when loadData or refresh is called.
        mRefreshLayout.isEnabled = false
        return mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The !! throws if the tapped item or its commentId is null.
        DiscoverCommentDialog.newInstance(mAdapter.getItem(position)?.commentId!!)
                .show(fragmentManager, "commentDialog")
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_head -> {
                // commentUId is passed on even when null.
                PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.commentUId)
            }
        }
    }

    override fun createPresenter() = DiscoverCommentPresenter()

    fun refresh() {
        // Resetting mPage to 1 makes the following load start again from the first page.
        mPage = 1
        loadData()
    }

}
