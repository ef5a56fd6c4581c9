/*
 * Shows the ranked videos of one competition period in a two-column staggered grid, with a header
 * giving the period topic and its remaining time. The competition and city come from the arguments
 * bundle, and the selected period id is kept in a field that the presenter reads through
 * getPeriodId. Choosing a period in the dialog, a parent refresh or a city change each set the
 * page to 1 and call loadData. setData then replaces the whole list. The lateinit fields are set
 * only in getListAdapter, so it must run before onPeriodClick or getPeriodId.
 */
package com.lk.xuu.ui.tab1.competition

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.PeriodicalBean
import com.lk.xuu.ui.mvp.contract.CompetitionRankingContract
import com.lk.xuu.ui.mvp.presenter.CompetitionRankingPresenter
import com.lk.xuu.ui.tab1.competition.dialog.CompetitionPeriodsDialog
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.net.URLDecoder

class CompetitionRankingFragment : BaseListFragment<CompetitionRankingPresenter, CompetitionRankingContract.ICompetitionRankingView, HomeVideoBean>(), CompetitionRankingContract.ICompetitionRankingView,
    OnItemClickListener, CompetitionPeriodsDialog.OnPeriodClickListener, OnItemChildClickListener {

    /**
     * Set only by refreshData, so that setData can stop the parent's refresh animation once page 1
     * arrives.
     */
    private var mParentRefreshLayout: SmartRefreshLayout? = null

    /**
     * Holds the first period's id from getListAdapter until onPeriodClick replaces it.
     */
    private lateinit var mSelectPeriodsId: String

    private lateinit var mTvHeadPeriod: AppCompatTextView
    private lateinit var mTvHeadSurplus: AppCompatTextView

    companion object {
        private const val BUNDLE_CONTEST_ID = "contest_id"
        private const val BUNDLE_CITY_ID = "city_id"

        private const val TAG_CHOOSE_PERIOD = "choose_period"

        /**
         * Stores the competition as a Parcelable under the contest_id key, so getCompetition can
         * read it back later.
         */
        fun newInstance(competitionBean: CompetitionBean, cityId: String): CompetitionRankingFragment {
            return CompetitionRankingFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(BUNDLE_CONTEST_ID, competitionBean)
                    putString(BUNDLE_CITY_ID, cityId)
                }
            }
        }
    }

    override fun loadData() {
        mPresenter?.loadData()
    }

    @SuppressLint("SetTextI18n")
    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        // Turns off this fragment's own pull-to-refresh, so reloads come only through refreshData,
        // onPeriodClick or updateCity.
        mRefreshLayout.isEnabled = false
        // Expects periodicalList to be non-null and to have at least one entry, otherwise this
        // line throws.
        mSelectPeriodsId = getCompetition().periodicalList!![0].id
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        val headView = LayoutInflater.from(context).inflate(R.layout.header_competition_ranking, null)
        mTvHeadPeriod = headView.findViewById(R.id.tv_period)
        mTvHeadPeriod.text = "#${getCompetition().periodicalList!![0].topic}#"
        mTvHeadPeriod.setOnClickListener {
            showChoosePeriodsDialog()
        }
        // The remaining-time line is built in code with 8dp of left padding and 5dp of bottom
        // padding.
        mTvHeadSurplus = AppCompatTextView(context).apply {
            setPadding(ConvertUtils.dp2px(8f),0,0,ConvertUtils.dp2px(5f))
            textSize = 10f
        }
        mTvHeadSurplus.text = String.format(getString(R.string.home_competition_time_f),getCompetition().periodicalList!![0].endTimeSpan())
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_competition_detail_video) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                // Random image height for the staggered grid, kept on the item once set
                if (item.itemImageHeight == 0) {
                    // Picks a height between 200dp and 280dp; for example, a random value of 0.5
                    // gives 240dp. Because it is stored on the item, the card keeps the same
                    // height when it is bound again.
                    item.itemImageHeight = ConvertUtils.dp2px((200 + 80 * Math.random()).toFloat())
                }
                val ivImage = helper.getView<AppCompatImageView>(R.id.iv_img)
                val ivHead = helper.getView<ImageView>(R.id.iv_head)
                val params = ivImage.layoutParams
                params.height = item.itemImageHeight
                ivImage.layoutParams = params
                Glide.with(context!!).load(item.picUrl).into(ivImage)
                Glide.with(context!!).load(item.userAvatar).into(ivHead)
                helper.setText(R.id.tv_name, item.userName)
                    .setText(R.id.tv_like, Utils.getFriendlyNum(item.upCount))
                    .setText(R.id.tv_content, URLDecoder.decode(item.desc))
                    .setText(R.id.tv_competition_num, "No.${item.ranking}")
                    .addOnClickListener(R.id.iv_head)
            }
        }
        // The header order is the period topic first, then the remaining-time line.
        mAdapter.addHeaderView(headView)
        mAdapter.addHeaderView(mTvHeadSurplus)
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        return mAdapter
    }

    private fun showChoosePeriodsDialog(){
        CompetitionPeriodsDialog.newInstance(getCompetition().periodicalList!!).show(childFragmentManager,TAG_CHOOSE_PERIOD)
    }

    override fun createPresenter(): CompetitionRankingPresenter {
        return CompetitionRankingPresenter()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Passes an empty string as the third argument, and passes true as the last argument only
        // when a city id is set.
        CompetitionPlayActivity.launch(context!!,getCompetition().id,getPeriodId(),"",mAdapter.getItem(position)?.id,getCityId().isNotEmpty())
    }
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_head -> {
                PersonCenterActivity.launch(context!!,mAdapter.getItem(position)?.userId)
            }
            else -> {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPeriodClick(periodicalBean: PeriodicalBean) {
        // The header text is updated at once, but the list changes only after the presenter
        // returns new data.
        mSelectPeriodsId = periodicalBean.id
        mTvHeadPeriod.text = periodicalBean.topic
        mTvHeadSurplus.text = String.format(getString(R.string.home_competition_time_f),periodicalBean.endTimeSpan())
        // Going back to page 1 makes setData treat the result as a fresh first page.
        mPage = 1
        loadData()
    }

    override fun getCompetition(): CompetitionBean {
        // Throws if the fragment was created without the contest_id argument that newInstance
        // supplies.
        return arguments?.getParcelable(BUNDLE_CONTEST_ID)!!
    }

    override fun getPeriodId(): String {
        return mSelectPeriodsId
    }

    override fun getCityId(): String {
        // Falls back to an empty string when no city is set, and onItemClick reads that emptiness
        // as a flag.
        return arguments?.getString(BUNDLE_CITY_ID)?:""
    }

    fun refreshData(refreshLayout: SmartRefreshLayout) {
        mParentRefreshLayout = refreshLayout
        mPage = 1
        loadData()
    }

    fun updateCity(cityId: String?) {
        if (cityId == null) {
            return
        }
        // Writes into the existing arguments, so the next presenter load sees the new city through
        // getCityId; if arguments is null, nothing is stored.
        arguments?.putString(BUNDLE_CITY_ID, cityId)
        mPage = 1
        loadData()
    }

    override fun setData(data: List<HomeVideoBean>) {
        // The parent's refresh and this fragment's refresh are both finished only for page 1.
        if (mPage == 1) {
            mParentRefreshLayout?.finishRefresh()
        }
        if (mPage == 1) {
            mRefreshLayout.finishRefresh()
        }
        // Posted so the swap runs on a later UI pass. setNewData replaces every item whatever the
        // page, and loadMoreEnd marks that there are no more pages to load.
        mRecyclerView.post {
            mAdapter.setNewData(data)
            mAdapter.loadMoreEnd()
        }
    }
}
