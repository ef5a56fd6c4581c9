/*
 * Fragment that shows home videos in a two-column staggered grid, where each item is either a
 * plain video or a competition entry with its own layout. BaseListFragment drives the paging,
 * loadData hands off to HomeVideoPresenter, and the adapter built in getListAdapter binds the
 * items. Tapping a card opens either the video list or the competition player, and tapping the
 * avatar opens the user's profile. A like event on RxBus resets to page 1 and reloads, and that
 * subscription is tied to the view's lifetime.
 */
package com.lk.xuu.ui.tab1

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.widget.scrollable_layout.ScrollableHelper
import com.lk.xuu.event.UShowVideoLikeEvent
import com.lk.xuu.ui.mvp.contract.HomeVideoContract
import com.lk.xuu.ui.mvp.presenter.HomeVideoPresenter
import com.lk.xuu.ui.tab1.competition.CompetitionPlayActivity
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity

import io.reactivex.functions.Consumer

import java.net.URLDecoder

class HomeVideoFragment : BaseListFragment<HomeVideoPresenter, HomeVideoContract.IHomeVideoView, HomeVideoBean>(),
    HomeVideoContract.IHomeVideoView,
    BaseQuickAdapter.OnItemClickListener,
    ScrollableHelper.ScrollableContainer,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Null-safe call: nothing loads if the presenter has not been created.
     */
    override fun loadData() {
        mPresenter?.loadData()
    }

    /**
     * This also installs the layout manager on mRecyclerView as a side effect, so mRecyclerView
     * must already exist.
     */
    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to close
        // gaps, so cards keep their column when the list scrolls back.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.layoutManager = manager
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_home_video) {
            init {
                // periodsId "-1" marks a plain video, anything else a competition entry
                multiTypeDelegate = object : MultiTypeDelegate<HomeVideoBean>() {
                    override fun getItemType(t: HomeVideoBean): Int {
                        // These type numbers must match the registerItemType calls below and the
                        // itemViewType checks in convert.
                        return if (t.periodsId != "-1") {
                            1
                        } else {
                            0
                        }
                    }
                }
                multiTypeDelegate.registerItemType(0, R.layout.item_home_video)
                multiTypeDelegate.registerItemType(1, R.layout.item_home_video_competition)
            }

            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                // random image height, kept on the item, gives the staggered look
                if (item.itemImageHeight == 0) {
                    // The height is drawn once and reused on later binds, so a recycled card keeps
                    // its size. For example, a random value of 0.5 gives dp2px(240). Heights range
                    // from 200 dp up to just under 280 dp.
                    item.itemImageHeight = ConvertUtils.dp2px((200 + Math.random() * 80).toFloat())
                }
                val ivImage = helper.getView<SimpleDraweeView>(R.id.iv_image)
                val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                val layoutParams = ivImage.layoutParams
                // The height is set on every bind because recycled holders may still carry another
                // item's height.
                layoutParams.height = item.itemImageHeight
                ivImage.layoutParams = layoutParams
                // setAutoPlayAnimations(true) makes animated images start playing as soon as they
                // load.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(item.picUrl)
                    .setAutoPlayAnimations(true)
                    .build()
                ivImage.controller = controller
                Glide.with(context!!)
                    .load(item.userAvatar)
                    .into(ivAvatar)
                // URLDecoder.decode turns the URL-encoded description back into text, so "%20" or
                // "+" becomes a space. The avatar is registered as a child click so that it
                // reaches onItemChildClick.
                helper.setText(R.id.tv_user_name, item.userName)
                    .setText(R.id.tv_content, URLDecoder.decode(item.desc))
                    .addOnClickListener(R.id.iv_avatar)
                val tvLike = helper.getView<TextView>(R.id.tv_like)
                // Type 0 shows the like icon and like count. Type 1 reuses tv_like for the pick
                // count and also fills in the ranking and the contest name.
                if (helper.itemViewType == 0) {
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(
                        if (item.isLiked)
                            R.mipmap.ic_home_video_like_accent
                        else R.mipmap.ic_home_video_like_black, 0, 0, 0
                    )
                    tvLike.text = Utils.getFriendlyNum(item.upCount)
                } else if (helper.itemViewType == 1) {
                    helper.setText(R.id.tv_competition_num, "No." + item.ranking)
                        .setText(R.id.tv_competition_name, item.contestName)
                    tvLike.text = "pick" + item.pickConFormat()
                }
            }
        }
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        return mAdapter
    }

    override fun createPresenter(): HomeVideoPresenter {
        return HomeVideoPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any UShowVideoLikeEvent resets paging to page 1 and reloads the whole list. Errors go to
        // an empty consumer.
        val disposable = RxBus.getIntanceBus()
            .doSubscribe(
                UShowVideoLikeEvent::class.java,
                Consumer {
                    mPage = 1
                    loadData()
                },
                Consumer {})
        // The subscription is registered under this fragment, which is the same key that
        // unSubscribe(this) receives in onDestroyView.
        RxBus.getIntanceBus().addSubscription(this, disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.getIntanceBus().unSubscribe(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The same periodsId "-1" test used in getItemType picks the target. Plain videos open
        // UShowAllListActivity with the video id. Competition entries open CompetitionPlayActivity
        // with the contest id, the periods id and the video id.
        if (mAdapter.getItem(position)?.periodsId == "-1") {
            UShowAllListActivity.launch(context!!, mAdapter.getItem(position)?.id, true, false, "")
        } else {
            CompetitionPlayActivity.launch(context!!,mAdapter.getItem(position)?.contestId?.toString()!!,mAdapter.getItem(position)!!.periodsId,"",mAdapter.getItem(position)!!.id,false)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_avatar -> {
                // iv_avatar is the only view registered as a child click, so this is the only
                // case. It opens the poster's profile by userId.
                PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.userId)
            }
        }
    }

    override fun getType(): String {
        // Returns "1" when the bundle lacks the key. The !! throws if the fragment has no
        // arguments.
        return arguments?.getString(BUNDLE_VIDEO_TYPE, "1")!!
    }

    override fun getScrollableView(): View {
        // Returns the grid itself as the scrollable view that ScrollableHelper.ScrollableContainer
        // requires.
        return mRecyclerView
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_video
    }

    companion object {
        private const val BUNDLE_VIDEO_TYPE = "video_type"
        /**
         * The type is stored in the arguments so that it survives fragment recreation; getType
         * reads it back from there.
         */
        fun newInstance(videoType: String): HomeVideoFragment {
            val fragment = HomeVideoFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_VIDEO_TYPE, videoType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
