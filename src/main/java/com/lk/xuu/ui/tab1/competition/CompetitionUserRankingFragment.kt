/*
 * Shows one competition's user ranking as a list for the rank type given at creation, and lets
 * each row open a profile, follow or unfollow the user, or fetch a video to share. The presenter
 * reads its query inputs back through getCompetition, getPeriodId and getRankType. It returns rows
 * through setData, follow results through attentionSuccess or cancelAttentionSuccess, and a video
 * through setupShareVideoDetail. Pull-to-refresh is turned off, so new rows come only from
 * loadData, for example through requestRefresh.
 */
package com.lk.xuu.ui.tab1.competition

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.CompetitionUserRankBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.ui.mvp.contract.CompetitionUserRankingContract
import com.lk.xuu.ui.mvp.presenter.CompetitionUserRankingPresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity

class CompetitionUserRankingFragment : BaseListFragment<CompetitionUserRankingPresenter, CompetitionUserRankingContract.ICompetitionUserRankingView, CompetitionUserRankBean>(), CompetitionUserRankingContract.ICompetitionUserRankingView,
    BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        private const val BUNDLE_CONTEST_ID = "contest_id"
        private const val BUNDLE_RANK_TYPE = "rank_type"

        /**
         * Both arguments are required: getCompetition and getRankType apply !! to them, so a
         * fragment built without this factory fails on first use.
         */
        fun newInstance(competitionBean: CompetitionBean, type: String)
                = CompetitionUserRankingFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_CONTEST_ID, competitionBean)
                putString(BUNDLE_RANK_TYPE, type)
            }
        }
    }

    /**
     * Resets to the first page so that setData also finishes the refresh state; the type fragment
     * calls this when this tab is selected.
     */
    fun requestRefresh() {
        mPage = 1
        loadData()
    }

    /**
     * Set in getListAdapter to the id of the competition's first period; reading it through
     * getPeriodId before that throws, as it is lateinit.
     */
    private lateinit var mSelectPeriodsId: String

    override fun loadData() {
        mPresenter?.loadRanking()
    }

    override fun getCompetition(): CompetitionBean = arguments?.getParcelable<CompetitionBean>(BUNDLE_CONTEST_ID)!!

    override fun getPeriodId() = mSelectPeriodsId

    override fun getRankType(): String = arguments?.getString(BUNDLE_RANK_TYPE)!!

    /**
     * Each call replaces the whole list and marks loading as ended, so the ranking always shows as
     * a single page; the adapter update is queued on the RecyclerView's UI thread.
     */
    override fun setData(data: List<CompetitionUserRankBean>) {
        if (mPage == 1) {
            mRefreshLayout.finishRefresh()
        }
        mRecyclerView.post {
            mAdapter.setNewData(data)
            mAdapter.loadMoreEnd()
        }
    }

    override fun getLayoutId() = R.layout.fragment_competition_user_raning

    override fun getListAdapter(): BaseQuickAdapter<CompetitionUserRankBean, BaseViewHolder> {
        mRefreshLayout.isEnabled = false

        // Throws if the competition's period list is null or empty; the first period is the one
        // queried.
        mSelectPeriodsId = getCompetition().periodicalList!![0].id
        mAdapter = object : BaseQuickAdapter<CompetitionUserRankBean, BaseViewHolder>(R.layout.item_competition_user_ranking) {
            override fun convert(helper: BaseViewHolder, item: CompetitionUserRankBean) {
                val tvRankingNum = helper.getView<TextView>(R.id.tvRankingNum)
                val ivUserAvatar = helper.getView<ImageView>(R.id.ivUserAvatar)
                GlideApp.with(context!!).load(item.avatar).into(ivUserAvatar)
                // Text and background are both reset on every bind because rows are recycled: a
                // row that showed a badge must lose it, and a row that showed a number must not
                // keep it. Position 3, for example, gets no background and the text 4.
                tvRankingNum.text = ""
                // The first three places show a badge instead of the number
                when {
                    helper.layoutPosition == 0 -> tvRankingNum.setBackgroundResource(R.drawable.bg_competition_user_ranking_one)
                    helper.layoutPosition == 1 -> tvRankingNum.setBackgroundResource(R.drawable.bg_competition_user_ranking_two)
                    helper.layoutPosition == 2 -> tvRankingNum.setBackgroundResource(R.drawable.bg_competition_user_ranking_three)
                    else -> {
                        tvRankingNum.setBackgroundResource(0)
                        tvRankingNum.text = (helper.layoutPosition + 1).toString()
                    }
                }
                helper.setText(R.id.tvRankingChange, "3")
                    .setText(R.id.tvUsername, item.nickName)
                    .setText(R.id.tvPickNum, String.format(getString(R.string.home_competition_pick_f),
                        if (getRankType() == "1") item.popularityFormat() else item.dayPickFormat()))
                    .setImageResource(R.id.ivAttentionUser, if (item.followed()) R.mipmap.ic_competition_user_follow_off else R.mipmap.ic_competition_user_follow_on)
                    .addOnClickListener(R.id.ivUserAvatar)
                    .addOnClickListener(R.id.ivAttentionUser)
                    .addOnClickListener(R.id.tvUserCompetitions)
                    .addOnClickListener(R.id.ivVote)
            }
        }

        mAdapter.onItemChildClickListener = this
        mRecyclerView.addItemDecoration(CustomItemDecoration(context, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST))
        return mAdapter
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.ivUserAvatar -> PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.id)
            R.id.ivAttentionUser -> {
                // The current follow state picks which request is sent, and the position is passed
                // along so the result callback updates the same row.
                if (mAdapter.getItem(position)?.followed()!!) {
                    mPresenter?.cancelAttention(position, mAdapter.getItem(position)?.id!!)
                } else {
                    mPresenter?.attention(position, mAdapter.getItem(position)?.id!!)
                }
            }
            R.id.tvUserCompetitions -> PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.id, 3)
            // The share flow continues in setupShareVideoDetail once the presenter returns the
            // video.
            R.id.ivVote -> mPresenter?.getShareVideoDetail(mAdapter.getItem(position)?.objId!!)
        }
    }

    /**
     * Requires the host activity to be CompetitionDetailActivity; any other host makes this cast
     * throw.
     */
    override fun setupShareVideoDetail(homeVideoBean: HomeVideoBean) {
        (activity as CompetitionDetailActivity).shareUser(homeVideoBean)
    }

    override fun attentionSuccess(position: Int) {
        // getViewByPosition returns null when the row has no bound view on screen, so the icon is
        // set only when a view exists.
        val ivAttentionUser = mAdapter.getViewByPosition(position, R.id.ivAttentionUser) as ImageView?
        ivAttentionUser?.setImageResource(R.mipmap.ic_competition_user_follow_off)
        // The bean is updated as well as the icon, so a later rebind or click sees the new follow
        // state; a row off the screen is bound again when it comes back.
        mAdapter.data[position].isFollow = 1
        if (ivAttentionUser == null) mAdapter.notifyItemChanged(position)
    }

    override fun cancelAttentionSuccess(position: Int) {
        val ivAttentionUser = mAdapter.getViewByPosition(position, R.id.ivAttentionUser) as ImageView?
        ivAttentionUser?.setImageResource(R.mipmap.ic_competition_user_follow_on)
        // Mirrors attentionSuccess: the bean is marked as not followed, and a row without a view
        // is rebound from it.
        mAdapter.data[position].isFollow = 0
        if (ivAttentionUser == null) mAdapter.notifyItemChanged(position)
    }

    override fun createPresenter() = CompetitionUserRankingPresenter()

}
