/*
 * Shows search results for shows as a two-column grid. Each cell has a cover, a title, a user
 * name, an avatar and a like count. The keyword lives in the arguments bundle, and the presenter
 * reads it through getKeyword when loadData calls searchUShow. onUpdateSearch replaces the
 * keyword, resets mPage to 1 and reloads. Tapping a cell opens UShowAllListActivity for that item.
 * Unlike the sibling search lists, getKeyword here has no empty-string fallback and throws if the
 * keyword is missing.
 */
package com.lk.xuu.ui.tab1.search

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.SearchUShowContract
import com.lk.xuu.ui.mvp.presenter.SearchUShowPresenter
import com.lk.xuu.ui.tab1.search.action.UpdateSearchInterface
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity

/**
 * Description：搜索秀场
 */
class SearchUShowFragment :
    BaseListFragment<SearchUShowPresenter, SearchUShowContract.ISearchUShowView, HomeVideoBean>(),
    SearchUShowContract.ISearchUShowView, BaseQuickAdapter.OnItemClickListener, UpdateSearchInterface {

    companion object {
        fun newInstance(keyword: String): SearchUShowFragment {
            val fragment = SearchUShowFragment()
            val args = Bundle()
            args.putString(BUNDLE_KEYWORD, keyword)
            fragment.arguments = args

            return fragment
        }

        private const val BUNDLE_KEYWORD = "keyword"
    }

    override fun loadData() {
        mPresenter?.searchUShow()
    }

    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        // Besides building the adapter, this sets up the RecyclerView as a 2-column grid.
        // addItemDecoration appends a decoration on each call, so spacing would stack if this ran
        // more than once for the same view.
        mRecyclerView.layoutManager = GridLayoutManager(context!!, 2)
        // Grid spacing of 8, drawn in transparent, so only the gap shows.
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.GRID_LIST,
                8, R.color.transparent))
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_search_ushow) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_name, item.userName)
                    .setText(R.id.tv_like_count, item.upCount)
                    .getView<ImageView>(R.id.iv_cover).apply {
                        GlideApp.with(this@SearchUShowFragment.context!!).load(item.picUrl).into(this)
                    }
                // The avatar is fetched in a separate statement because the chain above ends in
                // apply on the cover view. Both images load through the fragment's context, which
                // must be non-null while binding.
                helper.getView<ImageView>(R.id.iv_avatar).apply {
                    GlideApp.with(this@SearchUShowFragment.context!!).load(item.userAvatar).into(this)
                }
            }
        }
        mAdapter.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "没有相关内容", 0))
        mAdapter.setOnItemClickListener(this)

        return mAdapter
    }

    override fun createPresenter(): SearchUShowPresenter = SearchUShowPresenter()

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The id may be null and is passed on as is, with fixed values for the remaining three
        // arguments.
        UShowAllListActivity.launch(context!!, mAdapter.getItem(position)?.id, false, true, "")
    }

    override fun onUpdateSearch(keyword: String) {
        arguments?.putString(BUNDLE_KEYWORD, keyword)
        mPage = 1
        loadData()
    }

    override fun getKeyword(): String {
        // Throws a NullPointerException if there are no arguments or no keyword was stored.
        return arguments?.getString(BUNDLE_KEYWORD)!!
    }
}
