/*
 * Plays the videos of one competition period as horizontal, one-page-at-a-time cards, with a
 * two-tab bottom panel (nationwide list and current-city list) that chooses which list feeds the
 * player. launch puts the ids into the intent, and the getters at the end read them back for the
 * presenter and the tab fragments. onCreate sets up the tabs and asks the presenter for the
 * competition detail and the period info, which come back through setupCompetitionDetail and
 * setupPeriodsInfo. mCurPlayPosition (the playing card) and mItemStatus (large or small cards) are
 * shared by binding, scrolling, swipes and picks. Pick taps are counted locally and sent in one
 * batch after a one-second pause.
 */
package com.lk.xuu.ui.tab1.competition

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.baselib.util.RxBus
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.PeriodicalBean
import com.lk.xuu.custom.widget.InterceptFrameLayout
import com.lk.xuu.custom.widget.gift.LPAnimationManager
import com.lk.xuu.custom.widget.gift.LPGiftView
import com.lk.xuu.custom.widget.video.CompetitionPlayVideo
import com.lk.xuu.event.CompetitionDetailUpdateEvent
import com.lk.xuu.event.PickNumChangeEvent
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.UserManager
import com.lk.xuu.manager.VideoBrowseManager
import com.lk.xuu.ui.main.BindPhoneActivity
import com.lk.xuu.ui.mvp.contract.CompetitionPlayContract
import com.lk.xuu.ui.mvp.presenter.CompetitionPlayPresenter
import com.lk.xuu.ui.tab1.competition.dialog.CompetitionPlayCommentFragment
import com.lk.xuu.ui.tab1.competition.dialog.PickNoCountDialog
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.lk.xuu.util.SoundPoolManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_competition_play.*

/***
 * 比赛播放页
 */
class CompetitionPlayActivity :
    BaseListActivity<CompetitionPlayPresenter, CompetitionPlayContract.ICompetitionPlayView, HomeVideoBean>(),
    CompetitionPlayContract.ICompetitionPlayView,
    CompetitionPlayBottomListFragment.OnBottomVideoClickListener, View.OnClickListener,
    PickNoCountDialog.OnShareClickListener {

    // Intent extra keys, written by launch and read back by the getters at the bottom of the
    // class.
    companion object {
        private const val BUNDLE_COMPETITION = "competition"
        private const val BUNDLE_PERIODS_ID = "periods_id"
        private const val BUNDLE_PERIODS_NAME = "periods_name"
        private const val BUNDLE_DEFAULT_VIDEO = "default_video"
        private const val BUNDLE_CITY_DEFAULT = "city_default"

        /**
         * defaultVideo may be null, and getDefaultVideo turns a missing value into an empty
         * string. When cityDefault is true, the city tab is selected at start and the player list
         * is treated as coming from the city list.
         */
        fun launch(
            context: Context,
            competitionId: String,
            periodsId: String,
            periodsName: String,
            defaultVideo: String?,
            cityDefault: Boolean
        ) {
            val intent = Intent(context, CompetitionPlayActivity::class.java)
            intent.putExtra(BUNDLE_COMPETITION, competitionId)
            intent.putExtra(BUNDLE_PERIODS_ID, periodsId)
            intent.putExtra(BUNDLE_PERIODS_NAME, periodsName)
            intent.putExtra(BUNDLE_DEFAULT_VIDEO, defaultVideo)
            intent.putExtra(BUNDLE_CITY_DEFAULT, cityDefault)
            context.startActivity(intent)
        }
    }


    // Kept so doDownAction and doUpAction can reach the attached card as child 0.
    private var mLinearLayoutManager: LinearLayoutManager? = null

    // Created on first use by the pager adapter; the empty city argument is what separates it from
    // mCityFragment.
    private val mAllFragment by lazy {
        // 全国榜
        CompetitionPlayBottomListFragment.newInstance(getCompetitionId(), getPeriodsId(), "", "", getDefaultVideo())
    }
    // Because it is lazy, the city number is read once, when the fragment is first needed. The tab
    // title in getPageTitle reads the city again on each call.
    private val mCityFragment by lazy {
        CompetitionPlayBottomListFragment.newInstance(
            getCompetitionId(),
            getPeriodsId(),
            LocationManager.getCurrentCity().cityNo,
            "",
            getDefaultVideo()
        )
    }

    // Index in mAdapter of the playing card. Starting at 0 lets convert autoplay the first card.
    // onVideoClick sets it to -1 so that playCurPositionVideo sees a change even at the same
    // index.
    private var mCurPlayPosition: Int = 0//当前播放视频的下标


    // True while the player list comes from the city tab; onVideoClick compares it with the list
    // the tapped video came from.
    private var mIsLoadCity: Boolean = false

    //当前item 显示是大还是小 1:大 2:小
    private var mItemStatus = 2


    // 用户分享次数
    private var mUserShareCon = 0

    // 用户pick次数
    private var mUserPickCon = 0
    // Picks the user still has. updatePick lowers it locally, and setupCompetitionDetail
    // overwrites it with the server value. Every bound card shows it as "N pick可用".
    var mUserSurplusPickCon = 0
        private set
    // Picks tapped since the last submit. The debounced timer in onPickClick sends this count and
    // then resets it to 0.
    var mAddUpPickNum = 0
    private var mCompetitionBean: CompetitionBean? = null

    // Null until periodsInfo returns. onPickClick only blocks a pick when this is non-null and not
    // started.
    var mPeriodicalBean: PeriodicalBean? = null
        private set
    // Assigned at the end of onCreate and used by pickFail and onPickClick.
    lateinit var mSoundPoolManager: SoundPoolManager
        private set

    // Pending one-second submit timer. Each new pick tap disposes it and starts a new one.
    var mPickDisposable : Disposable?= null

    private var mSubscription: CompositeDisposable? = null

    // The list request goes through the presenter, and the rows arrive in setData.
    override fun loadData() {
        mPresenter?.loadData()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        mIsLoadCity = intent.getBooleanExtra(BUNDLE_CITY_DEFAULT, false)
        super.onCreate(savedInstanceState)
        tvShare.setOnClickListener(this)
        iv_close.setOnClickListener {
            finish()
        }
        // Swiping up shrinks the cards (doUpAction) and swiping down enlarges them (doDownAction).
        cl_login.setOnSwipeListener(object : InterceptFrameLayout.OnSwipeListener {
            override fun onUp() {
                doUpAction()
            }

            override fun onDown() {
                doDownAction()
            }
        })
        initBottomList()
        // Both requests go through the presenter. Their results come back in
        // setupCompetitionDetail and setupPeriodsInfo.
        mPresenter?.competitionDetail(getCompetitionId())
        mPresenter?.periodsInfo(getPeriodsId())
        mSoundPoolManager = SoundPoolManager.getInstance(this)
    }

    override fun createPresenter(): CompetitionPlayPresenter {
        return CompetitionPlayPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_competition_play
    }

    // Two fixed pages: page 0 is the nationwide list and page 1 is the city list.
    private fun initBottomList() {
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) {
                    mAllFragment
                } else {
                    mCityFragment
                }
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 0) {
                    "全国榜"
                } else {
                    LocationManager.getCurrentCity().name + "榜"
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // The page is set before setupWithViewPager so the tab layout starts with the matching tab
        // selected.
        if (mIsLoadCity) viewPager.currentItem = 1
        tabLayout.setupWithViewPager(viewPager)
    }

    // Called whenever the playing card changes. It refreshes the comment counter in the bottom bar
    // and routes its clicks to onClick.
    private fun setCurVideoInfo(homeVideoBean: HomeVideoBean) {
        tv_comment.text = homeVideoBean.commentConFormat()
        tv_comment.setOnClickListener(this)
    }

    override fun getListAdapter(): BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
        // The snap helper and the horizontal layout manager below together make the list page one
        // full card at a time.
        PagerSnapHelper().attachToRecyclerView(mRecyclerView)
        mAdapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_competition_play) {
            // Runs for every bound card. It configures a looping, non-touch player without a start
            // button. Only the very first card is started here; every later card is started by
            // playCurPositionVideo once scrolling stops.
            override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                val video = helper.getView<CompetitionPlayVideo>(R.id.video)

                video.setUp(item.videoUrl, false, "")
                video.startButton.visibility = View.GONE
                // 设置效果
                video.setPlayPosition(helper.layoutPosition)
                video.setPlayTag(helper.layoutPosition.toString())
                video.setAutoFullWithSize(false)
                video.setReleaseWhenLossAudio(true)
                video.setLooping(true)
                video.setIsTouchWiget(false)
                // Only true on the first bind of position 0 while it is still the current
                // position. Example: on first load mCurPlayPosition is 0, so card 0 plays, its
                // comment count is shown and a browse record is added.
                if (helper.layoutPosition == 0 && mCurPlayPosition == helper.layoutPosition) {
                    video.startPlayLogic()
                    setCurVideoInfo(mAdapter.getItem(mCurPlayPosition)!!)
                    // 添加浏览记录
                    addBrowseRecord()
                }
                video.setupVideoInfo(item)

                video.setActionListener(mVideoActionListener)
                val tvSurplusNum = video.findViewById<AppCompatTextView>(R.id.tv_surplus_num)
                // Rebinding refreshes the remaining-pick label from the current count.
                tvSurplusNum.text = "${mUserSurplusPickCon}pick可用"
                // Card size follows mItemStatus. Because of this, the notifyItemChanged calls in
                // doDownAction and doUpAction redraw the other cards at the new size without
                // animation.
                if (mItemStatus == 2) {
                    video.doSmall()
                } else if (mItemStatus == 1) {
                    video.doLarge()
                }
            }
        }

        mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter
        // A tap enlarges a small card. A tap on an already large card does nothing here.
        mAdapter.setOnItemClickListener { _, _, _ ->
            if (mItemStatus == 2) {
                doDownAction()
            }
        }
        // Playback only switches once the pager has settled on a page.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurPositionVideo()
                }
            }
        })
        return mAdapter!!
    }

    // Records the card at mCurPlayPosition; the id is null when no item exists there.
    private fun addBrowseRecord() {
        VideoBrowseManager.addBrowseRecord(mAdapter.getItem(mCurPlayPosition)?.id)
    }

    // Switches playback to the first visible card when it differs from mCurPlayPosition. It only
    // acts while exactly one child is attached, which is the settled state after snapping.
    // Example: swiping from card 0 to card 1 gives first = 1, so mCurPlayPosition becomes 1, all
    // players are released, card 1 starts and a browse record is added. If the user settles back
    // on the same card, nothing happens.
    private fun playCurPositionVideo() {
        val layoutManager = this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        if (mCurPlayPosition != first) {
            //没有item直接返回
            if (layoutManager.childCount == 1 && layoutManager.getChildAt(0) != null) {
                mCurPlayPosition = first
                // Releasing every player before starting the new one leaves only one video
                // playing.
                GSYVideoManager.releaseAllVideos()
                val view = layoutManager.getChildAt(0)
                if (view != null) {
                    val childAt = view.findViewById<CompetitionPlayVideo>(R.id.video)
                        ?: return

                    // Only an idle or errored player is started, so a player that is already
                    // running is not restarted.
                    if (childAt.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_NORMAL || childAt.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_ERROR) {
                        childAt.startPlayLogic()
                        // 添加浏览记录
                        addBrowseRecord()
                        val video = (mAdapter.getViewByPosition(
                            mCurPlayPosition,
                            R.id.video
                        )) as CompetitionPlayVideo?
                        if (video != null) {
                            val tvSurplusNum = video.findViewById<AppCompatTextView>(R.id.tv_surplus_num)
                            tvSurplusNum?.text = "${mUserSurplusPickCon}pick可用"
                        }
                    }
                }
                // The bottom comment counter follows the new position even when the player was not
                // restarted. The !! throws if the adapter has no item at that position.
                setCurVideoInfo(mAdapter.getItem(mCurPlayPosition)!!)

            }
        }
    }

    override fun setupCompetitionDetail(competitionBean: CompetitionBean) {
        // Example: contestName "Spring" with period name "Week 1" gives "Spring #Week 1#". An
        // empty period name gives "Spring " with a trailing space.
        tvTitle.text = "${competitionBean.contestName} ${if (getPeriodsName().isNotEmpty()) "#${getPeriodsName()}#" else ""}"
        mUserShareCon = competitionBean.userShareCon
        mUserPickCon = competitionBean.userPickCon
        mUserSurplusPickCon = competitionBean.userSurplusPickCon
        mCompetitionBean = competitionBean
        // Pushes the server's remaining-pick count onto every bound card.
        updateSurplusPickNum()
    }

    override fun setupPeriodsInfo(periodicalBean: PeriodicalBean) {
        mPeriodicalBean = periodicalBean
    }

    // Posts events so other screens refresh. The pick count sent comes from the local item, which
    // updatePick has already increased.
    override fun pickSuccess() {
        RxBus.getIntanceBus().post(CompetitionDetailUpdateEvent())
        mAdapter.getItem(mCurPlayPosition)?.let { RxBus.getIntanceBus().post(PickNumChangeEvent(getCompetitionId(), it.id, it.pickCon)) }
    }

    // Called when a pick is tapped with none left. From 4 shares on, only a toast is shown. Below
    // that, the share dialog is offered with the current share count, and the tag check stops
    // repeated taps from stacking dialogs.
    override fun pickFail() {
        mSoundPoolManager.playNonePick()
        if (mUserShareCon >= 4) {
            ToastUtils.showShort(R.string.competition_play_pick_share_finish)
            return
        }

        if (supportFragmentManager.findFragmentByTag("pick_no_count") == null) {
            val pickNoCountDialog = PickNoCountDialog.newInstance(mUserShareCon)
            pickNoCountDialog.setOnShareClickListener(this)
            pickNoCountDialog.show(supportFragmentManager, "pick_no_count")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_comment -> showCommentDialog()

            R.id.tvShare -> onShareClick()
        }
    }

    // Also runs from the PickNoCountDialog callback. The item is captured when the dialog opens,
    // so a later swipe does not change what is shared. The thumbnail is the video URL with a
    // frame-grab query appended.
    override fun onShareClick() {
        val item = mAdapter.getItem(mCurPlayPosition)
        val dialog = ShareDialog()
        dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
            override fun onClick(platform: SHARE_MEDIA) {
                val url =
                    "http://app.share-host.example/contest_share/contest_videoShare.jsp?videoId=${item?.id}"
                ShareUtils.shareUrl(
                    url, ShareUtils.shareCompetitionTitle(
                        item?.userName,
                        item?.contestName
                    ), ShareUtils.shareCompetitionDesc(item?.contestName), UMImage(
                        this@CompetitionPlayActivity,
                        item?.videoUrl + "?vframe/jpg/offset/0.5"
                    ), this@CompetitionPlayActivity,
                    platform, object : ShareUtils.SimpleUMShareListener() {
                        // After the share result, the share is recorded for the current user and
                        // this video. On success, the detail is reloaded, so the new
                        // remaining-pick count arrives through setupCompetitionDetail. The
                        // updateSurplusPickNum call that follows still shows the old count until
                        // that reply comes back.
                        override fun onResult(share_media: SHARE_MEDIA?) {
                            // 记录分享
                            OkGo.get<String>(
                                "http://app.share-host.example/api/contest/addVShowRecord" +
                                        "?userId=${UserManager.getInstance().currentUser.id}&objId=${item?.id}&type=16"
                            ).execute(object : StringCallback() {
                                override fun onSuccess(response: Response<String>?) {

                                    mPresenter?.competitionDetail(getCompetitionId())
                                    updateSurplusPickNum()
                                }
                            })
                        }
                    })

            }

        })
        dialog.show(supportFragmentManager, "share")
    }

    // The whole list arrives in one call. loadMoreEnd(true) stops any further paging. Setting the
    // data inside post lets the RecyclerView finish its current layout pass first.
    override fun setData(data: List<HomeVideoBean>) {
        if (mPage == 1) {
            mRefreshLayout.finishRefresh()
        }
        mRecyclerView.post {
            mAdapter.setNewData(data)
            mAdapter.loadMoreEnd(true)
        }
    }

    // Called when a video in a bottom list is tapped. If it is the same index in the same list,
    // nothing happens. If it is the same index in the other list, mCurPlayPosition becomes -1 so
    // the video is treated as new. Example: card 2 of the nationwide list is playing and the user
    // taps item 2 in the city list; the data is replaced, the list scrolls to 2, and after 200 ms
    // card 2 plays and mIsLoadCity becomes true.
    override fun onVideoClick(
        homeVideoBean: HomeVideoBean,
        position: Int,
        data: List<HomeVideoBean>,
        isCity: Boolean
    ) {
        if (position == mCurPlayPosition) {
            if (isCity == mIsLoadCity) return
            // The other list's video at the playing position is another one, played as a new one.
            mCurPlayPosition = -1
        }

        mAdapter.setNewData(data)
        if (isCity == mIsLoadCity) {
            mRecyclerView.scrollToPosition(position)
            // The 200 ms delay lets the scroll and layout finish before playCurPositionVideo reads
            // the first visible child.
            val disposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { playCurPositionVideo() })
            mSubscription?.add(disposable)
        } else {
            mRecyclerView.scrollToPosition(position)
            val disposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { playCurPositionVideo() })
            mSubscription?.add(disposable)
            // Only a switch between lists changes which list the player counts as its source.
            mIsLoadCity = isCity
        }
    }

    // Opens comments for the playing card. The !! calls throw when no item or count exists at
    // mCurPlayPosition. The callback uses the position it was given, so it still updates the card
    // the dialog was opened for.
    fun showCommentDialog() {
        val commentFragment = CompetitionPlayCommentFragment.newInstance(
            mAdapter.getItem(mCurPlayPosition)?.id!!,
            mAdapter.getItem(mCurPlayPosition)?.commentCount!!,
            mCurPlayPosition
        )
        commentFragment.setOnCommentCallback(object : CompetitionPlayCommentFragment.OnCommentCallback {
            override fun onCommentSuccess(position: Int) {
                var commentCount = mAdapter.getItem(position)?.commentCount
                // commentCount is a numeric string. Example: "12" becomes "13" and is written back
                // to the item, the card and the bottom bar.
                commentCount = (commentCount!!.toInt() + 1).toString()
                mAdapter.getItem(position)?.commentCount = commentCount
                val video = (mAdapter.getViewByPosition(position, R.id.video)) as CompetitionPlayVideo?
                video?.updateCommentNum(commentCount)
                tv_comment.text = mAdapter.getItem(position)?.commentConFormat()
            }

        })

        commentFragment.show(supportFragmentManager, "competitionDialog")
    }

    // Enlarges the cards. It only acts in the small state with an attached child. The visible card
    // animates, and every other card is rebound at the large size. The bottom panel slides down
    // 200 dp over 200 ms and is then hidden, and the title bar turns transparent with white icons
    // and text.
    fun doDownAction() {
        if (mLinearLayoutManager?.getChildAt(0) != null && mItemStatus == 2) {
            val childAt = mLinearLayoutManager?.getChildAt(0)
            val video = childAt?.findViewById<CompetitionPlayVideo>(R.id.video)
            video?.doLargeAnim()
            mItemStatus = 1
            val itemCount = mAdapter.itemCount
            for (i in 0 until itemCount) {
                if (i != mCurPlayPosition) {
                    mAdapter.notifyItemChanged(i)
                }
            }
            val anim = ValueAnimator.ofFloat(0F, ConvertUtils.dp2px(200F).toFloat())
            anim.duration = 200
            anim.interpolator = LinearInterpolator()
            anim.addUpdateListener {
                val floatValue = it.animatedValue as Float
                l_layout_bottom.translationY = floatValue
                // The animator's last frame equals the end value, so the panel is hidden exactly
                // when the slide finishes.
                if (floatValue == ConvertUtils.dp2px(200F).toFloat()) {
                    l_layout_bottom.visibility = View.GONE
                }
            }
            anim.start()
            lLayoutTitle.setBackgroundColor(resources.getColor(R.color.transparent))
            titleStatusBar.setBackgroundColor(resources.getColor(R.color.transparent))
            iv_close.setImageResource(R.mipmap.ic_back_white)
            tvTitle.setTextColor(resources.getColor(R.color.white))
            tvShare.setTextColor(resources.getColor(R.color.white))
            tvShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_competition_share_white, 0, 0, 0)
        }
    }

    // The reverse of doDownAction, and only from the large state. The panel is made visible before
    // it slides back up from 200 dp, so the slide can be seen. The title bar turns white with dark
    // icons and text.
    fun doUpAction() {
        if (mLinearLayoutManager?.getChildAt(0) != null && mItemStatus == 1) {
            val childAt = mLinearLayoutManager?.getChildAt(0)
            val video = childAt?.findViewById<CompetitionPlayVideo>(R.id.video)
            video?.doSmallAnim()
            mItemStatus = 2
            val itemCount = mAdapter.itemCount
            for (i in 0 until itemCount) {
                if (i != mCurPlayPosition) {
                    mAdapter.notifyItemChanged(i)
                }
            }
            l_layout_bottom.visibility = View.VISIBLE
            val anim = ValueAnimator.ofFloat(ConvertUtils.dp2px(200F).toFloat(), 0F)
            anim.duration = 200
            anim.interpolator = LinearInterpolator()
            anim.addUpdateListener {
                val floatValue = it.animatedValue as Float
                l_layout_bottom.translationY = floatValue
            }
            anim.start()
            lLayoutTitle.setBackgroundColor(resources.getColor(R.color.white))
            titleStatusBar.setBackgroundColor(resources.getColor(R.color.white))
            iv_close.setImageResource(R.mipmap.ic_back_gray)
            tvTitle.setTextColor(resources.getColor(R.color.primaryText))
            tvShare.setTextColor(resources.getColor(R.color.primaryText))
            tvShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_competition_share_black, 0, 0, 0)
        }
    }

    // One listener instance is shared by every card. It routes size changes to doDownAction and
    // doUpAction, and pick and comment taps to the activity.
    private val mVideoActionListener: CompetitionPlayVideo.SimpleActionListener =
        object : CompetitionPlayVideo.SimpleActionListener() {
            override fun shouldDoLarge() {
                doDownAction()
            }

            override fun shouldDoSmall() {
                doUpAction()
            }

            // Checks run in this order: the period has not started (a null period passes), then
            // the user has no bound phone (a dialog offers binding), then no picks are left
            // (pickFail). Otherwise the pick is counted and debounced. Example: three taps within
            // a second raise mAddUpPickNum to 1, 2 and 3, and each tap cancels the previous timer.
            // One second after the last tap, competitionPick(id, 3) is sent and the count resets
            // to 0.
            override fun onPickClick(videoBean: HomeVideoBean?, lPAnimationManager: LPAnimationManager, giftView: LPGiftView) {
                if (mPeriodicalBean?.isStart() == false) {
                    ToastUtils.showShort(R.string.competition_play_period_not_start)
                    return
                }

                if (TextUtils.isEmpty(UserManager.getInstance().currentUser.phone)) {
                    AlertDialog.Builder(this@CompetitionPlayActivity)
                        .setMessage(R.string.competition_play_pick_none_phone_msg)
                        .setNegativeButton(R.string.competition_play_pick_none_phone_bind) { _, _ ->
                            BindPhoneActivity.launch(
                                this@CompetitionPlayActivity,
                                UserManager.getInstance().currentUser
                            )
                        }
                        .setPositiveButton(R.string.competition_play_pick_none_phone_not_bind, null)
                        .show()
                    return
                }

                if (mUserSurplusPickCon <= 0) {
                    pickFail()
                } else {
                    mSoundPoolManager.playRinging()
                    // Increased before updatePick so the combo animation shows the running total.
                    mAddUpPickNum++
                    updatePick(giftView)
                    videoBean?.let {
                        println(mAddUpPickNum)
                        mPickDisposable?.dispose()
                        // 连续pick停止1秒后再提交累计次数
                        mPickDisposable= Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    // Runs on the main thread, so the count is read and reset on
                                    // the same thread where the taps raise it.
                                    mPresenter?.competitionPick(videoBean.id, mAddUpPickNum)
                                    giftView.hideView(giftView.magicTextView)
                                    mAddUpPickNum = 0
                                },
                                { e ->
                                    e.printStackTrace()
                                }
                            )
                    }
                }
            }

            // Opens the dialog for mCurPlayPosition rather than for videoBean; a null videoBean
            // opens nothing.
            override fun onCommentClick(videoBean: HomeVideoBean?) {
                videoBean?.run {
                    showCommentDialog()
                }
            }
        }

    // Refreshes the playing card's info, then the remaining-pick label on every card that is bound
    // now. Unbound positions give null views and get the label at their next convert.
    fun updateSurplusPickNum() {
        val video =
            (mAdapter.getViewByPosition(mCurPlayPosition, R.id.video)) as CompetitionPlayVideo?
        video?.setupVideoInfo(mAdapter.getItem(mCurPlayPosition))
        val itemCount = mAdapter.itemCount
        for (i in 0..itemCount - 1) {
            val view = (mAdapter.getViewByPosition(
                i,
                R.id.video
            )) as CompetitionPlayVideo?
            if (view != null) {
                val tvSurplusNum = view.findViewById<AppCompatTextView>(R.id.tv_surplus_num)
                tvSurplusNum?.text = "${mUserSurplusPickCon}pick可用"
            }
        }
    }

    // Lowers the local remaining count and plays the combo only while the count has not gone
    // negative, then clamps it at 0. It also raises the playing item's pickCon, which pickSuccess
    // later reports. Example: a remaining count of 1 becomes 0, the combo plays and pickCon goes
    // up by 1.
    fun updatePick(giftView: LPGiftView) {
        mUserSurplusPickCon -= 1
        if (mUserSurplusPickCon >= 0) {
            giftView.startComboAnim(giftView.magicTextView, mAddUpPickNum)
        }
        if (mUserSurplusPickCon < 0) {
            mUserSurplusPickCon = 0
        }
        mAdapter.data[mCurPlayPosition].pickCon += 1
        updateSurplusPickNum()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the UMeng share SDK so its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // If a video is in window fullscreen, Back only leaves fullscreen; otherwise the activity
        // closes.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        } else {
            super.onBackPressed()
        }
    }

    // The shared player follows the activity's pause and resume.
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player show type is global state, so it is reset here along with releasing every
        // player and disposing the timers.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        GSYVideoManager.releaseAllVideos()
        mSubscription?.dispose()
    }


    // These getters rely on launch having put each extra. getDefaultVideo is the only one that
    // turns a missing value into an empty string.
    override fun getCompetitionId(): String = intent.getStringExtra(BUNDLE_COMPETITION)

    override fun getPeriodsId(): String = intent.getStringExtra(BUNDLE_PERIODS_ID)

    override fun isLoadCity() = mIsLoadCity

    fun getPeriodsName(): String = intent.getStringExtra(BUNDLE_PERIODS_NAME)

    override fun getDefaultVideo(): String = intent.getStringExtra(BUNDLE_DEFAULT_VIDEO) ?: ""
}
