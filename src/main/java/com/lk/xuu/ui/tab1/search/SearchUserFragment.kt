/*
 * Lists users that match a search keyword and lets the viewer follow or unfollow each user from
 * their row. Rows show a URL-decoded nickname and signature, fan and popularity counts, and an
 * avatar. The follow button is registered as a child view, so its taps go to onItemChildClick, and
 * taps elsewhere in a row open PersonCenterActivity. onItemChildClick picks cancelAttention or
 * doAttention from the button's current text. The presenter then calls doAttentionSuccess or
 * cancelAttentionSuccess with the same position, and these rewrite that button's text and
 * background. The button text is therefore the follow state that the next tap reads.
 * onUpdateSearch replaces the keyword in arguments, resets mPage to 1 and reloads.
 */
package com.lk.xuu.ui.tab1.search

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.SearchUserContract
import com.lk.xuu.ui.mvp.presenter.SearchUserPresenter
import com.lk.xuu.ui.tab1.search.action.UpdateSearchInterface
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import java.net.URLDecoder

class SearchUserFragment :
    BaseListFragment<SearchUserPresenter, SearchUserContract.ISearchUserView, UserBean>(),
    SearchUserContract.ISearchUserView, BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, UpdateSearchInterface {
    override fun loadData() {
        mPresenter?.searchUser()
    }

    companion object {
        fun newInstance(keyword: String): SearchUserFragment {
            val fragment = SearchUserFragment()
            Bundle().apply {
                putString(BUNDLE_KEYWORD, keyword)
                fragment.arguments = this
            }
            return fragment
        }

        private const val BUNDLE_KEYWORD = "keyword"
    }

    //-------------------函数-------------------
    override fun getListAdapter(): BaseQuickAdapter<UserBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_search_user) {
            override fun convert(helper: BaseViewHolder, item: UserBean) {
                // Nickname and signature are URL-decoded with the one-argument URLDecoder.decode,
                // which turns '+' into a space and throws IllegalArgumentException on a malformed
                // % sequence.
                helper.setText(R.id.tv_name, URLDecoder.decode(item.nickName))
                        .setText(R.id.tv_fans_count, "粉丝：" + item.fans)
                        .setText(R.id.tv_humanity, "人气：" + item.popularity)
                        .setText(R.id.tv_user_sign,
                                 URLDecoder.decode(item.signature))
                        .addOnClickListener(R.id.tv_add_attention)
                        .getView<ImageView>(R.id.iv_avatar).apply {
                    GlideApp.with(this@SearchUserFragment.context!!).load(item.avatar).into(this)
                }
            }
        }
        mAdapter.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "没有相关内容", 0))
        mAdapter.setOnItemClickListener(this)
        mAdapter.onItemChildClickListener = this

        return mAdapter
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            // "已关注" on the button means the user is already followed, so the tap unfollows. Any
            // other text follows. The position travels with the request so the success callback
            // can find the same row.
            R.id.tv_add_attention -> if ((view as TextView).text == "已关注") mPresenter?.cancelAttention(mAdapter.getItem(position)!!.id, position)
                                     else mPresenter?.doAttention(mAdapter.getItem(position)!!.id, position)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The id may be null and is passed on unchanged.
        PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.id)
    }

    override fun onUpdateSearch(keyword: String) {
        arguments?.putString(BUNDLE_KEYWORD, keyword)
        mPage = 1
        loadData()
    }

    override fun doAttentionSuccess(position: Int) {
        // Finds this row's bound follow button and gives it the followed background and text.
        // onItemChildClick reads that text on the next tap.
        mAdapter.getViewByPosition(position, R.id.tv_add_attention).apply {
            (this as TextView).setBackgroundResource(R.drawable.bg_aaa_r20)
            text = "已关注"
        }
    }

    override fun cancelAttentionSuccess(position: Int) {
        // Restores the button to its not-followed background and text, so the next tap calls
        // doAttention.
        mAdapter.getViewByPosition(position, R.id.tv_add_attention).apply {
            (this as TextView).setBackgroundResource(R.drawable.bg_accent_r20)
            text = "关注"
        }
    }

    override fun createPresenter(): SearchUserPresenter {
        return SearchUserPresenter()
    }

    override fun getKeyword(): String {
        // Returns an empty string when there are no arguments or no keyword was stored.
        return arguments?.getString(BUNDLE_KEYWORD) ?: ""
    }
}
