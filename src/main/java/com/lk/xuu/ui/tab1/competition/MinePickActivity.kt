/*
 * Shows a list of users, each row holding a nested list of that user's picked competition videos,
 * and lets the viewer follow or unfollow each user. BaseListActivity drives it: loadData asks the
 * presenter for the list, and getListAdapter builds the outer adapter, whose rows each get an
 * inner adapter for the videos. Taps on a row's follow button or avatar reach onItemChildClick.
 * Follow changes go to the presenter together with the row position, and attentionSuccess or
 * cancelAttentionSuccess then update that same row. These handlers read mAdapter, which only
 * exists after getListAdapter has assigned it.
 */
package com.lk.xuu.ui.tab1.competition

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.xuu.R
import com.lk.xuu.bean.UserRankWithVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.FullyLinearLayoutManager
import com.lk.xuu.ui.mvp.contract.MinePickContract
import com.lk.xuu.ui.mvp.presenter.MinePickPresenter
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity

import android.support.v7.widget.RecyclerView

class MinePickActivity : BaseListActivity<MinePickPresenter, MinePickContract.IMinePickView, UserRankWithVideoBean>(), MinePickContract.IMinePickView, BaseQuickAdapter.OnItemChildClickListener {
    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.mine_pick_title)
        return true
    }

    /**
     * Uses a safe call, so nothing is requested while mPresenter is null.
     */
    override fun loadData() {
        mPresenter?.loadPickList()
    }

    override fun getListAdapter(): BaseQuickAdapter<UserRankWithVideoBean, BaseViewHolder> {
        // Each bind builds a new inner adapter and layout manager for the row's RecyclerView, so a
        // recycled row replaces its old video list rather than reusing it.
        mAdapter = object : BaseQuickAdapter<UserRankWithVideoBean, BaseViewHolder>(R.layout.item_mine_pick) {
            override fun convert(helper: BaseViewHolder, item: UserRankWithVideoBean) {
                val rvMinePick = helper.getView<RecyclerView>(R.id.rv_mine_pick)
                rvMinePick.layoutManager = FullyLinearLayoutManager(this@MinePickActivity)
                val adapter = object : BaseQuickAdapter<UserRankWithVideoBean.RankVideoBean, BaseViewHolder>(R.layout.item_mine_pick_video) {
                    override fun convert(helper: BaseViewHolder, item: UserRankWithVideoBean.RankVideoBean) {
                       val view=helper.getView<ImageView>(R.id.iv_pic)
                        GlideApp.with(this@MinePickActivity).load(item.picUrl).into(view)

                        helper.setText(R.id.tv_contest_name,item.contestName)
                                .setText(R.id.tv_pick_num,String.format(this@MinePickActivity.getString(R.string.home_competition_pick_f),item.pickCon))
                                .setText(R.id.tv_rank,String.format(this@MinePickActivity.getString(R.string.home_competition_num_f),item.ranks))
                    }
                }
                // Opens playback for the tapped video. contestId must be non-null here because of
                // the !!, while periodsId and topic fall back to empty strings.
                adapter.setOnItemClickListener { _, _, position ->
                    CompetitionPlayActivity.launch(this@MinePickActivity,adapter.getItem(position )?.contestId!!, adapter.getItem(position )?.periodsId?:"", adapter.getItem(position )?.topic?:"", adapter.getItem(position )?.videoId,false)
                }
                rvMinePick.adapter = adapter
                adapter.setNewData(item.video)
                val ivUserAvatar = helper.getView<ImageView>(R.id.iv_user_avatar)
                GlideApp.with(this@MinePickActivity).load(item.avatar).into(ivUserAvatar)
                // Registers the follow button and avatar as child views, so taps on them go to
                // onItemChildClick (hooked up below) instead of a row click.
                helper.setText(R.id.tv_user_name, item.userName)
                        .addOnClickListener(R.id.tv_attention)
                        .addOnClickListener(R.id.iv_user_avatar)

                val status = item.isAttention
                val tvAttention = helper.getView<TextView>(R.id.tv_attention)
                setAttentionStatus(status, tvAttention)

            }
        }
        // Without this, the child views registered in convert would have no click handler.
        mAdapter.onItemChildClickListener = this
        return mAdapter
    }

    /**
     * There are only two looks: the followed background and text, or the follow background and
     * text.
     */
    private fun setAttentionStatus(isAttention: Boolean, tvAttention: TextView) {
        if (isAttention) {
            tvAttention.setBackgroundResource(R.drawable.bg_competition_followed)
            tvAttention.setText(R.string.all_attentioned)
        } else {
            tvAttention.setBackgroundResource(R.drawable.bg_competition_follow)
            tvAttention.setText(R.string.all_attention)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.tv_attention -> {
                // The row's current state picks the flag. For example, if row 3 is already
                // followed, this calls doAttention(userId, 3, true). The position must map to an
                // item, because the !! throws otherwise.
                val attention = mAdapter.getItem(position )?.isAttention!!
                if (attention) {
                    mPresenter?.doAttention( mAdapter.getItem(position )?.userId?:"", position, (true))
                } else {
                    mPresenter?.doAttention( mAdapter.getItem(position )?.userId?:"", position, (false))
                }
            }
            R.id.iv_user_avatar -> {
                // Opens the tapped user's profile with that row's userId.
                PersonCenterActivity.launch(this,  mAdapter.getItem(position )?.userId)}
        }
    }

    override fun attentionSuccess(position: Int) {
        // Updates the stored item and the visible row directly, so the follow button changes
        // without rebinding the list; a row off the screen is bound again when it comes back.
        val tvAttention = mAdapter.getViewByPosition(position, R.id.tv_attention)as TextView?
        mAdapter.getItem(position )?.attention="1"
        // getViewByPosition gives null when the position has no bound view, so notifyItemChanged
        // asks the list to rebind it instead.
        if (tvAttention != null) setAttentionStatus(true, tvAttention ) else mAdapter.notifyItemChanged(position)
    }

    /**
     * Works like attentionSuccess, but writes "0" and shows the unfollowed look.
     */
    override fun cancelAttentionSuccess(position: Int) {
        val tvAttention = mAdapter.getViewByPosition(position, R.id.tv_attention)as TextView?
        mAdapter.getItem(position )?.attention="0"
        if (tvAttention != null) setAttentionStatus(false, tvAttention ) else mAdapter.notifyItemChanged(position)
    }

    /**
     * Gives BaseListActivity a new MinePickPresenter instance.
     */
    override fun createPresenter(): MinePickPresenter {
        return MinePickPresenter()
    }

}
