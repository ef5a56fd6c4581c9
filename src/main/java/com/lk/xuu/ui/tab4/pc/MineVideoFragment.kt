/*
 * Shows one user's published videos in a three-column grid, plus a text empty view when there are
 * none. Each cell holds a URL-decoded description, comment and like counts, and a cover image.
 * newInstance keeps the user id in the fragment arguments, and getUserId returns it. loadData
 * delegates to MineVideoPresenter. A tap opens one of two playback screens, chosen by the item's
 * periodsId.
 */
package com.lk.xuu.ui.tab4.pc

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
import com.lk.xuu.ui.mvp.contract.MineVideoContract
import com.lk.xuu.ui.mvp.presenter.MineVideoPresenter
import com.lk.xuu.ui.tab1.competition.CompetitionPlayActivity
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity

import java.net.URLDecoder

/**
 * 个人中心-作品
 */
class MineVideoFragment : BaseListFragment<MineVideoPresenter, MineVideoContract.IMineVideoView, HomeVideoBean>(),
        MineVideoContract.IMineVideoView, BaseQuickAdapter.OnItemClickListener {

    companion object {
        private const val BUNDLE_USER_ID = "user_id"

        fun newInstance(userId: String): MineVideoFragment {
            val fragment = MineVideoFragment()
            val args = Bundle()
            args.putString(BUNDLE_USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        mPresenter?.loadData()
    }

    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        mRefreshLayout.setEnabled(false)
        // The context!! calls throw if the fragment is not attached, so this setup must run while
        // it is attached; three videos per row.
        mRecyclerView.layoutManager = GridLayoutManager(context!!, 3)
        mRecyclerView.addItemDecoration(CustomItemDecoration(context!!, CustomItemDecoration.LAYOUT_TYPE.GRID_LIST, 2, R.color.transparent))
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_mine_video) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                // desc is URL-decoded before display. Each setText returns the holder, so the
                // chain ends by fetching the cover ImageView.
                val imageView = helper.setText(R.id.tv_title, URLDecoder.decode(item.desc))
                        .setText(R.id.tv_comment_num, item.commentConFormat())
                        .setText(R.id.tv_like_num, item.upConFormat())
                        .getView<ImageView>(R.id.img_photo)
                GlideApp.with(mRecyclerView)
                        .load(item.picUrl)
                        .into(imageView)
            }
        }
        // Shown in place of the grid when the adapter holds no items.
        mAdapter.setEmptyView(Utils.createSimpleTextEmptyView(context!!, "还没有相关作品", 0))
        mAdapter.onItemClickListener = this
        return mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mAdapter.getItem(position)
        // A periodsId of "-1" selects the UShow player, which gets only the item id. Any other
        // value opens the competition player with the contest id, period id and item id.
        if (item?.periodsId == "-1") {
            // 跳转到UShow播放页
            UShowAllListActivity.launch(context!!, item.id, true, false, "")
        } else {
            // 跳转到比赛播放页
            CompetitionPlayActivity.launch(context!!, item?.contestId?.toString()!!, item.periodsId, "", item.id, false)
        }
    }

    /**
     * 创建 Presenter
     */
    override fun createPresenter(): MineVideoPresenter {
        return MineVideoPresenter()
    }

    override fun getUserId(): String {
        // Returns an empty string when no user id argument was set.
        return arguments?.getString(BUNDLE_USER_ID) ?: ""
    }
}
