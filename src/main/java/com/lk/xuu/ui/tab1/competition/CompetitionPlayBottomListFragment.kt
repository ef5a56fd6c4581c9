/*
 * Shows a horizontal strip of competition videos under a player and passes taps to the host
 * activity. newInstance packs five strings into the arguments Bundle, and the getter overrides
 * read them back for the presenter, which loadData starts. The presenter delivers results through
 * setData, which replaces the whole adapter list and then ends load-more, so the strip holds a
 * single batch. onAttach keeps the host as the click listener only when it implements the nested
 * interface.
 */
package com.lk.xuu.ui.tab1.competition

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.CompetitionPlayBottomListContract
import com.lk.xuu.ui.mvp.presenter.CompetitionPlayBottomListPresenter

/**
  * 赛事视频播放,底部视频列表
  */
class CompetitionPlayBottomListFragment : BaseListFragment<CompetitionPlayBottomListPresenter, CompetitionPlayBottomListContract.ICompetitionPlayBottomListView, HomeVideoBean>(),
        CompetitionPlayBottomListContract.ICompetitionPlayBottomListView,
        BaseQuickAdapter.OnItemClickListener {
    override fun getCompetition(): String {
        // The !! throws when the fragment has no arguments or lacks this key, so instances should
        // come from newInstance, which always stores it.
        return arguments?.getString(BUNDLE_COMPETITION)!!
    }

    override fun getPeriodsId(): String {
        return arguments?.getString(BUNDLE_PERIODS_ID)!!
    }

    override fun getCityId(): String {
        return arguments?.getString(BUNDLE_CITY_ID)!!
    }

    override fun getKeyword(): String {
        return arguments?.getString(BUNDLE_KEYWORD)!!
    }

    override fun getDefaultVideo(): String {
        // The default video may be null in newInstance, so a missing value becomes an empty string
        // here rather than throwing.
        return arguments?.getString(BUNDLE_DEFAULT_VIDEO) ?: ""
    }

    private lateinit var mNumFormat: String
    private lateinit var mPickFormat: String
    private var mOnBottomVideoClickListener: OnBottomVideoClickListener? = null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the listener null, and item taps are
        // then ignored.
        if (context is OnBottomVideoClickListener) {
            mOnBottomVideoClickListener = context
        }
    }

    override fun initView(view: View) {
        // convert reads both format strings, so binding a row before these lateinit fields are set
        // would throw.
        mPickFormat = getString(R.string.home_competition_pick_f)
        mNumFormat = getString(R.string.home_competition_num_f)
    }

    override fun loadData() {
        mPresenter?.loadData()
    }


    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        // Pull-to-refresh is switched off for this strip, since the list only scrolls sideways.
        mRefreshLayout.isEnabled = false
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_home_competition_video) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                GlideApp.with(context!!).load(item.picUrl)
                        .into(helper.getView<ImageView>(R.id.iv_cover))
                GlideApp.with(context!!).load(item.userAvatar)
                        .into(helper.getView<ImageView>(R.id.iv_avatar))
                // The pick count and the ranking are inserted into the two format strings loaded
                // in initView.
                helper.setText(R.id.tvPickNum, String.format(mPickFormat, item.pickConFormat())).setText(R.id.tv_name, item.userName).setText(R.id.tv_competition_num, String.format(mNumFormat, item.ranking))
            }

        }
        mAdapter.onItemClickListener = this
        // Adds 8dp of left padding, converted to pixels, before the first card.
        mRecyclerView.setPadding(ConvertUtils.dp2px(8f), 0, 0, 0)
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        return mAdapter
    }


    override fun createPresenter(): CompetitionPlayBottomListPresenter {
        return CompetitionPlayBottomListPresenter()
    }

    override fun setData(data: List<HomeVideoBean>) {
        if (mPage == 1) {
            mRefreshLayout.finishRefresh()
        }
        // Posted to the RecyclerView's queue, so the list swap runs after the current call
        // returns; loadMoreEnd right after it stops any request for further pages.
        mRecyclerView.post { mAdapter.setNewData(data);mAdapter.loadMoreEnd() }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (mOnBottomVideoClickListener != null) {
            // The last argument is true only for a non-empty city id. For example, newInstance
            // with cityId "" reports false.
            mOnBottomVideoClickListener?.onVideoClick(mAdapter.getItem(position)!!, position, mAdapter.data, getCityId().isNotEmpty())
        }
    }

    companion object {
        private const val BUNDLE_COMPETITION = "competition"
        private const val BUNDLE_PERIODS_ID = "periods_id"
        private const val BUNDLE_CITY_ID = "city_id"
        private const val BUNDLE_KEYWORD = "keyword"
        private const val BUNDLE_DEFAULT_VIDEO = "default_video"

        /**
         * defaultVideo is the only nullable input, and only getDefaultVideo tolerates its absence.
         */
        fun newInstance(competitionId: String, periodsId: String, cityId: String, keyword: String, defaultVideo: String?): CompetitionPlayBottomListFragment {
            val f = CompetitionPlayBottomListFragment()
            val b = Bundle()
            b.putString(BUNDLE_COMPETITION, competitionId)
            b.putString(BUNDLE_PERIODS_ID, periodsId)
            b.putString(BUNDLE_CITY_ID, cityId)
            b.putString(BUNDLE_KEYWORD, keyword)
            b.putString(BUNDLE_DEFAULT_VIDEO, defaultVideo)
            f.arguments = b
            return f
        }
    }

    interface OnBottomVideoClickListener {
        fun onVideoClick(homeVideoBean: HomeVideoBean, position: Int, data: List<HomeVideoBean>, isCity: Boolean)
    }
}
