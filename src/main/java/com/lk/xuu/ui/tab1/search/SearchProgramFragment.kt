/*
 * Shows a paged list of program videos that match a search keyword, keeping the keyword in the
 * fragment's arguments bundle. newInstance stores the keyword there, and the presenter reads it
 * back through getKeyword when loadData calls searchProgram. onUpdateSearch writes a new keyword
 * into the same bundle, sets mPage back to 1 and reloads. Tapping a row opens ProgramPlayActivity
 * with that item's id and activityId.
 */
package com.lk.xuu.ui.tab1.search

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.ProgramVideoSearchBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.SearchProgramContract
import com.lk.xuu.ui.mvp.presenter.SearchProgramPresenter
import com.lk.xuu.ui.tab1.program.ProgramPlayActivity
import com.lk.xuu.ui.tab1.search.action.UpdateSearchInterface

/**
 * Description：视频节目
 */
class SearchProgramFragment :
    BaseListFragment<SearchProgramPresenter, SearchProgramContract.ISearchProgramView, ProgramVideoSearchBean>(),
    SearchProgramContract.ISearchProgramView, UpdateSearchInterface, BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * The keyword goes into arguments rather than a field, so Android restores it when it
         * recreates the fragment.
         */
        fun newInstance(keyword: String): SearchProgramFragment {
            val fragment = SearchProgramFragment()
            val args = Bundle()
            args.putString(BUNDLE_KEYWORD, keyword)
            fragment.arguments = args
            return fragment
        }

        /**
         * The same key is written here and in onUpdateSearch, and read by getKeyword, so all three
         * must stay in step.
         */
        private const val BUNDLE_KEYWORD = "keyword"
    }

    override fun loadData() {
        mPresenter?.searchProgram()
    }

    override fun getListAdapter(): BaseQuickAdapter<ProgramVideoSearchBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<ProgramVideoSearchBean, BaseViewHolder>(R.layout.item_search_program) {
            // Like and comment counts are turned into strings with templates because
            // BaseViewHolder.setText with an Int argument treats it as a string resource id. The
            // sponsor line fills the search_program_sponsor_f format with companyName.
            override fun convert(helper: BaseViewHolder, item: ProgramVideoSearchBean) {
                helper.setText(R.id.tv_title, item.name)
                    .setText(R.id.tv_sponsor, String.format(getString(R.string.search_program_sponsor_f), item.companyName))
                    .setText(R.id.tv_like, "${item.likeCon}")
                    .setText(R.id.tv_comment, "${item.commentCon}")
                    .getView<ImageView>(R.id.iv_cover).apply {
                        GlideApp.with(this@SearchProgramFragment.context!!).load(item.pic).into(this)
                    }
            }
        }
        // The adapter shows this text view in place of rows whenever the result list is empty.
        mAdapter.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "没有相关内容", 0))
        mAdapter.onItemClickListener = this

        return mAdapter
    }

    override fun createPresenter(): SearchProgramPresenter = SearchProgramPresenter()

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Both id and activityId are forced non-null, so tapping a row that lacks either throws a
        // NullPointerException.
        ProgramPlayActivity.launch(context!!, mAdapter.getItem(position)?.id!!, mAdapter.getItem(position)?.activityId!!, null)
    }

    override fun onUpdateSearch(keyword: String) {
        arguments?.putString(BUNDLE_KEYWORD, keyword)
        // Paging starts again at page 1 before the reload, so the first request for the new
        // keyword asks for its first page.
        mPage = 1
        loadData()
    }

    override fun getKeyword(): String {
        // Returns an empty string when there are no arguments or no keyword was stored.
        return arguments?.getString(BUNDLE_KEYWORD) ?: ""
    }
}
