/*
 * Shows the competitions that match a search keyword, paged by the base list fragment. The keyword
 * lives in the arguments Bundle: newInstance writes it, getKeyword reads it and onUpdateSearch
 * overwrites it. initView caches the format strings that each row binding in getListAdapter uses,
 * and loadData asks the presenter to run the search. A new keyword resets mPage to 1 and reloads,
 * and tapping a row opens the detail screen for that competition's id.
 */
package com.lk.xuu.ui.tab1.search

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.SearchCompetitionContract
import com.lk.xuu.ui.mvp.presenter.SearchCompetitionPresenter
import com.lk.xuu.ui.tab1.competition.CompetitionDetailActivity
import com.lk.xuu.ui.tab1.search.action.UpdateSearchInterface

class SearchCompetitionFragment : BaseListFragment<SearchCompetitionPresenter, SearchCompetitionContract.ISearchCompetitionView, CompetitionBean>(),
        SearchCompetitionContract.ISearchCompetitionView, OnItemClickListener, UpdateSearchInterface {

    companion object {
        private const val BUNDLE_KEYWORD = "keyword"

        fun newInstance(keyword: String): SearchCompetitionFragment {
            val fragment = SearchCompetitionFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_KEYWORD, keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These are filled in initView, and convert reads them, so a row bound before initView has run
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var mPickFormat: String
    private lateinit var mNumFormat: String
    private lateinit var mSponsorFormat: String
    private lateinit var mTimeFormat: String

    override fun initView(view: View) {
        mPickFormat = getString(R.string.home_competition_pick_f)
        mNumFormat = getString(R.string.home_competition_num_f)
        mSponsorFormat = getString(R.string.home_competition_sponsor_f)
        mTimeFormat = getString(R.string.home_competition_time_f)
    }

    override fun loadData() {
        mPresenter?.searchCompetition()
    }

    override fun getListAdapter(): BaseQuickAdapter<CompetitionBean, BaseViewHolder> {
        mAdapter = object : BaseQuickAdapter<CompetitionBean, BaseViewHolder>(R.layout.item_search_competiiton) {
            // Binds one competition row through the cached formats. The status image comes from
            // isEnd(): an ended competition gets the "off" background and any other gets the "on"
            // one.
            override fun convert(helper: BaseViewHolder, item: CompetitionBean) {
                GlideApp.with(context!!)
                        .load("http://img1.imgtn.bdimg.com/it/u=3552855275,288359660&fm=26&gp=0.jpg")
                        .into(helper.getView<ImageView>(R.id.iv))
                helper.setText(R.id.tv_competition_name, item.contestName)
                        .setText(R.id.tv_sponsor, String.format(mSponsorFormat, "克苏恩"))
                        .setText(R.id.tvTotalPickNum, String.format(mPickFormat, item.pickNumFormat()))
                        .setText(R.id.tvContent, item.desc)
                        .setText(R.id.tv_time, String.format(mTimeFormat, item.endTimeFormat()))
                        .setImageResource(R.id.tv_status, if (item.isEnd()) R.drawable.bg_search_competition_status_off else R.drawable.bg_search_competition_status_on)


            }
        }

        mAdapter!!.onItemClickListener = this
        return mAdapter!!
    }

    override fun createPresenter(): SearchCompetitionPresenter = SearchCompetitionPresenter()


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // getItem returns null for a position outside the data, and the !! then throws. A row bean
        // with a null id also throws.
        CompetitionDetailActivity.launch(context!!, mAdapter!!.getItem(position)?.id!!)
    }


    override fun getKeyword(): String {
        // Throws if the arguments or the keyword are missing, which cannot happen when the
        // fragment was built through newInstance.
        return arguments?.getString(BUNDLE_KEYWORD)!!
    }

    override fun onUpdateSearch(keyword: String) {
        arguments?.putString(BUNDLE_KEYWORD, keyword)
        // Resetting the page means the reload asks for the first page of the new keyword's
        // results.
        mPage = 1
        loadData()
    }
}
