/*
 * Shows a list of short videos that snaps one item at a time, plays the item that comes to rest,
 * and gives each row like, comment, share, follow and avatar controls. The presenter loads rows
 * through loadData and reports like and follow results back through likeSuccess and
 * attentionSuccess, which update the adapter data and the tapped view in place. mCurPlayPosition
 * is the shared state: convert starts row 0 on first bind, the scroll listener moves it when a new
 * item settles, and addBrowseRecord and startPlay read it. RxBus subscriptions for shares and
 * unfollows keep counts and follow buttons in step, and onDestroyView drops them.
 */
package com.lk.xuu.ui.tab1.ushow

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.widget.video.SampleCoverVideo
import com.lk.xuu.event.MineAttentionCancel
import com.lk.xuu.event.UShowShareSuccessEvent
import com.lk.xuu.event.UShowVideoLikeEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.manager.VideoBrowseManager
import com.lk.xuu.ui.main.MainActivity
import com.lk.xuu.ui.mvp.contract.UShowAllListContract
import com.lk.xuu.ui.mvp.presenter.UShowAllListPresenter
import com.lk.xuu.ui.tab1.competition.dialog.CompetitionPlayCommentFragment
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.lk.xuu.util.ShareUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.functions.Consumer

import java.net.URLDecoder

/**
 * Serves as the presenter's view and as the child-click listener for every row, so taps on the
 * views registered in convert arrive at onItemChildClick.
 */
class UShowAllListFragment : BaseListFragment<UShowAllListPresenter, UShowAllListContract.IUShowAllListView, HomeVideoBean>(),
        UShowAllListContract.IUShowAllListView, BaseQuickAdapter.OnItemChildClickListener {
    override fun loadData() {
        mPresenter?.loadAllVideo()
    }

    /**
     * Adapter position of the item that is playing. It starts at 0 so the first bound row can
     * start itself, and only the scroll listener changes it.
     */
    private var mCurPlayPosition: Int = 0

    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        // Snapping lets a scroll settle on a single item, which is the case the idle handler below
        // waits for (one laid-out child).
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(mRecyclerView)
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_u_show_vertical) {
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                val videoPlayer: SampleCoverVideo = helper.getView(R.id.video)
                videoPlayer.loadCoverImage(item.picUrl, 0)
                videoPlayer.setUp(item.videoUrl, true, item.title)
                // The start button is hidden and touch control is off, so the user cannot start
                // playback by tapping. Playback is started only from code in this fragment.
                videoPlayer.startButton.visibility = View.GONE
                // Play position and tag come from the layout position, which ties a recycled
                // player view to the row it now shows.
                videoPlayer.setPlayPosition(helper.layoutPosition)
                videoPlayer.setPlayTag(helper.layoutPosition.toString() + "")
                videoPlayer.setAutoFullWithSize(false)
                videoPlayer.setReleaseWhenLossAudio(true)
                videoPlayer.isLooping = true
                videoPlayer.setIsTouchWiget(false)
                // Example: on first load, binding row 0 while mCurPlayPosition is 0 starts it and
                // logs a browse, but binding row 1 starts nothing. Later rows start only from the
                // scroll listener.
                if (helper.layoutPosition == 0 && mCurPlayPosition == helper.layoutPosition) {
                    videoPlayer.startPlayLogic()
                    addBrowseRecord()
                }
                helper.setText(R.id.tv_like, Utils.getFriendlyNum(item.upCount))
                        .setText(R.id.tv_comment, Utils.getFriendlyNum(item.commentCount))
                        .setText(R.id.tv_share, Utils.getFriendlyNum(item.shareCount))
                        .setText(R.id.tv_desc, URLDecoder.decode(item.desc))
                        .setText(R.id.tv_user_name, "@" + item.userName)
                        .setGone(R.id.iv_user_add, !item.isAttentionUser)
                        .addOnClickListener(R.id.tv_like)
                        .addOnClickListener(R.id.tv_comment)
                        .addOnClickListener(R.id.tv_share)
                        .addOnClickListener(R.id.iv_user_add)
                        .addOnClickListener(R.id.iv_user_avatar)

                val userAvatar = helper.getView<ImageView>(R.id.iv_user_avatar)
                val like = helper.getView<TextView>(R.id.tv_like)
                // The top drawable shows the liked or unliked icon according to item.isLiked.
                like.setCompoundDrawablesWithIntrinsicBounds(0, if (item.isLiked) R.mipmap.ic_u_show_like_on else R.mipmap.ic_u_show_like_off, 0, 0)
                Glide.with(context!!).load(item.userAvatar).into(userAvatar)
            }
        }
        mAdapter.setOnItemChildClickListener(this)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acting only when scrolling stops means a swipe past several items starts only
                // the one it settles on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // Nothing happens if the list settled back on the item that is already
                    // current.
                    if (mCurPlayPosition != firstVisibleItem) {
                        // With two partly visible children, nothing starts and mCurPlayPosition
                        // keeps its old value, so the next settle tries again.
                        if (layoutManager.childCount == 1) {
                            val view = layoutManager.getChildAt(0)
                            if (view != null) {
                                mCurPlayPosition = firstVisibleItem
                                // Every player is released before the new one starts, so at most
                                // one video plays.
                                GSYVideoManager.releaseAllVideos()
                                val videoPlayer: SampleCoverVideo = view.findViewById(R.id.video)
                                // only start when the player is idle (0) or has failed (7)
                                if (videoPlayer.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_NORMAL
                                        || videoPlayer.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_ERROR) {
                                    videoPlayer.startPlayLogic()
                                    // Runs after mCurPlayPosition was updated above, so the browse
                                    // record names the newly settled video.
                                    addBrowseRecord()
                                }
                            }
                        }
                    }
                }
            }
        })
        return mAdapter
    }

    override fun createPresenter(): UShowAllListPresenter {
        return UShowAllListPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Every row whose id matches the shared video gets its count raised by one, in the data
        // and on the label if it is shown. Example: shareCount "9" becomes "10" and is formatted
        // by Utils.getFriendlyNum. The event is posted by this fragment's own share callback.
        RxBus.getIntanceBus().addSubscription(this, RxBus.getIntanceBus()
                .doSubscribe(UShowShareSuccessEvent::class.java, Consumer {
                    for ((index, videoBean) in mAdapter.data.withIndex()) {
                        if (videoBean.id == it.videoId) {
                            val shareCount = videoBean.shareCount.toInt() + 1
                            if (mAdapter.getItem(index) != null) mAdapter.getItem(index)!!.shareCount = shareCount.toString()
                            // getViewByPosition gives null for a row that is not on screen. The
                            // changed data then appears when the row is next bound.
                            val tv_share = mAdapter.getViewByPosition(index, R.id.tv_share) as TextView?
                            tv_share?.setText(Utils.getFriendlyNum(shareCount.toString()))
                        }
                    }
                }, Consumer {

                }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handles an unfollow or follow change for a user. Every row by that uploader is updated,
        // with attention set to "1" or "0" and the follow button shown only when the user is no
        // longer followed.
        RxBus.getIntanceBus().addSubscription(this, RxBus.getIntanceBus()
                .doSubscribe(MineAttentionCancel::class.java, Consumer {
                    for ((index, videoBean) in mAdapter.data.withIndex()) {
                        if (videoBean.userId == it.userId) {
                            if (mAdapter.getItem(index) != null) {
                                mAdapter.getItem(index)!!.attention = if (it.isAttention) "1" else "0"
                            }
                            val iv_user_add = mAdapter.getViewByPosition(index, R.id.iv_user_add) as ImageView?
                            if (iv_user_add != null) iv_user_add.visibility = if (it.isAttention) View.GONE else View.VISIBLE
                        }
                    }
                }, Consumer {

                }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes both subscriptions registered under this fragment, so later events do not touch
        // a destroyed view.
        RxBus.getIntanceBus().unSubscribe(this)
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            // The two host branches differ only in the cast, and a host that is neither does
            // nothing. When sharing reports a result, the share is sent to the server with type 16
            // if contestId > 0 and 12 otherwise. A UShowShareSuccessEvent is then posted, which
            // the initView subscription turns into the count update.
            R.id.tv_share -> {
                if (activity is MainActivity) {
                    val item = mAdapter.getItem(position)
                    (activity as MainActivity).shareUShow("http://app.example/contest_share/contest_videoShare.jsp?videoId=" + item?.id,
                            URLDecoder.decode(item?.desc ?: "视频"),
                            URLDecoder.decode(item?.desc ?: "视频"),
                            item?.videoUrl ?: "", object : ShareUtils.SimpleUMShareListener() {
                        override fun onResult(share_media: SHARE_MEDIA?) {
                            OkGo.post<String>("http://app.example/api/contest/addVShowRecord?")
                                    .params("userId", UserManager.getInstance().currentUser.id)
                                    .params("objId", item?.id)
                                    .params("type", if (item?.contestId!! > 0) 16 else 12)
                                    .tag(this@UShowAllListFragment)
                                    .execute(object : StringCallback() {
                                        override fun onSuccess(response: Response<String>) {

                                        }
                                    })
                            RxBus.getIntanceBus().post(UShowShareSuccessEvent(item!!.id))
                        }

                    })
                } else if (activity is UShowAllListActivity) {
                    val item = mAdapter.getItem(position)
                    (activity as UShowAllListActivity).shareUShow("http://app.example/contest_share/contest_videoShare.jsp?videoId=" + item?.id,
                            URLDecoder.decode(item?.desc ?: "视频"),
                            URLDecoder.decode(item?.desc ?: "视频"),
                            item?.videoUrl ?: "", object : ShareUtils.SimpleUMShareListener() {
                        override fun onResult(share_media: SHARE_MEDIA?) {
                            OkGo.post<String>("http://app.example/api/contest/addVShowRecord?")
                                    .params("userId", UserManager.getInstance().currentUser.id)
                                    .params("objId", item?.id)
                                    .params("type", if (item?.contestId!! > 0) 16 else 12)
                                    .tag(this@UShowAllListFragment)
                                    .execute(object : StringCallback() {
                                        override fun onSuccess(response: Response<String>) {

                                        }
                                    })
                            RxBus.getIntanceBus().post(UShowShareSuccessEvent(item!!.id))
                        }

                    })
                }
            }
            R.id.tv_like -> {
                if (mPresenter != null) {
                    val item = mAdapter.getItem(position)
                    // Passes the tapped view and row to the presenter. likeSuccess takes the same
                    // pair to update that row.
                    mPresenter!!.like(view, item?.id!!, position)
                }

            }
            R.id.tv_comment -> {
                // The dialog takes its id and comment count from the playing item
                // (mCurPlayPosition). The tapped position is handed back to onCommentSuccess.
                val competitionPlayCommentFragment = CompetitionPlayCommentFragment.newInstance(mAdapter.getItem(mCurPlayPosition)?.id!!, mAdapter.getItem(mCurPlayPosition)?.commentCount!!, position)
                competitionPlayCommentFragment.setOnCommentCallback(object : CompetitionPlayCommentFragment.OnCommentCallback {
                    override fun onCommentSuccess(position: Int) {
                        // Example: commentCount "4" at the returned position becomes "5" in the
                        // data, and the label shows "5".
                        val tv_comment: TextView = mAdapter.getViewByPosition(position, R.id.tv_comment) as TextView
                        val count = ((mAdapter.data[position]).commentCount.toInt() + 1).toString()
                        (mAdapter.data[position]).commentCount = count
                        tv_comment.text = count
                    }

                })
                competitionPlayCommentFragment.show(childFragmentManager, "competitionDialog")
            }
            R.id.iv_user_add -> {
                if (mPresenter != null) {
                    val item = mAdapter.getItem(position)
                    // Passes the uploader id with the tapped view and row; attentionSuccess
                    // receives the view and row back to hide that button.
                    mPresenter!!.attention(view, item?.userId!!, position)
                }
            }
            R.id.iv_user_avatar -> {
                // Opens the uploader's personal page.
                PersonCenterActivity.launch(context!!, mAdapter.getItem(position)?.userId!!)
            }
        }
    }

    override fun getDefaultVideo(): String {
        // Gives an empty string when no default video was set or the arguments are missing.
        return arguments?.getString(BUNDLE_DEFAULT_VIDEO) ?: ""
    }

    override fun likeSuccess(view: View, position: Int) {
        // Example: upCount "99" becomes "100", up is set to "1", the icon switches to liked, and a
        // UShowVideoLikeEvent with the video id is posted on the bus.
        val count = ((mAdapter.data[position]).upCount.toInt() + 1).toString()
        (mAdapter.data[position]).upCount = count
        (mAdapter.data[position]).up = "1"
        val like: TextView = view as TextView
        like.setText(count)
        like.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_u_show_like_on, 0, 0)
        RxBus.getIntanceBus().post(UShowVideoLikeEvent(mAdapter.data[position]!!.id))
    }

    override fun attentionSuccess(view: View, position: Int) {
        // Only the tapped row changes here, while the unfollow subscription updates every row by
        // that user.
        view.visibility = View.GONE
        (mAdapter.data[position]).attention = "1"
    }

    override fun getCityId(): String {
        return arguments?.getString(BUNDLE_CITY_ID) ?: ""
    }

    override fun showContest(): Boolean {
        // Defaults to true when the key is absent. The arguments bundle must exist, as newInstance
        // ensures.
        return arguments!!.getBoolean(BUNDLE_SHOW_CONTEST, true)
    }

    override fun isRecommend(): Boolean {
        // Same default and precondition as showContest.
        return arguments!!.getBoolean(BUNDLE_RECOMMEND, true)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the active video whenever the fragment leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases all players when the fragment is destroyed, so no video keeps playing after the
        // list is gone.
        GSYVideoManager.releaseAllVideos()
    }

    fun addBrowseRecord() {
        // Logs a view of the item at mCurPlayPosition. The id passed on is null if no item exists
        // at that position.
        val videoItem = mAdapter.getItem(mCurPlayPosition)
        VideoBrowseManager.addBrowseRecord(videoItem?.id)
    }

    /**
     * Public entry point that restarts the current item's video. It releases all players first and
     * does nothing if that row's view is not bound.
     */
    fun startPlay() {
        GSYVideoManager.releaseAllVideos()
        val videoPlayer: SampleCoverVideo? = mAdapter.getViewByPosition(mCurPlayPosition, R.id.video) as SampleCoverVideo?
        if (videoPlayer != null) videoPlayer!!.startPlayLogic()
    }

    companion object {
        /**
         * Argument keys shared by newInstance and the getters that read the arguments back.
         */
        private const val BUNDLE_DEFAULT_VIDEO = "default_video"
        private const val BUNDLE_SHOW_CONTEST = "show_contest"
        private const val BUNDLE_RECOMMEND = "is_recommend"
        private const val BUNDLE_CITY_ID = "city_id"
        /**
         * A null defaultVideoId is stored as is and read back as an empty string by
         * getDefaultVideo.
         */
        fun newInstance(defaultVideoId: String?, showContest: Boolean, isRecommend: Boolean, cityId: String): UShowAllListFragment {
            val fragment = UShowAllListFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_DEFAULT_VIDEO, defaultVideoId)
            bundle.putBoolean(BUNDLE_SHOW_CONTEST, showContest)
            bundle.putBoolean(BUNDLE_RECOMMEND, isRecommend)
            bundle.putString(BUNDLE_CITY_ID, cityId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
