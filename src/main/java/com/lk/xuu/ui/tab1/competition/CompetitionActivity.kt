/*
 * Shows a competition list where each row carries its own nested video list, under a banner
 * carousel and a title bar that fades in as the page scrolls. onCreate sizes the title bar and
 * banner, reads the format strings the rows need and asks the presenter for banner and own-pick
 * data. The presenter answers through setupBanner and setupMinePick, and the competitions come
 * from loadData into the adapter built by getListAdapter. Pick-count events from RxBus patch the
 * matching video in the adapter data, refresh the list and reload own picks. Banner auto-play
 * follows onStart and onStop, and the RxBus subscription is dropped in onDestroy.
 */
package com.lk.xuu.ui.tab1.competition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseListActivity
import com.lk.baselib.ui.base.BaseWebActivity
import com.lk.baselib.util.RxBus
import com.lk.baselib.widget.CircleImageView
import com.lk.baselib.widget.CustomItemDecoration
import com.lk.xuu.R
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.UserRankWithVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.event.PickNumChangeEvent
import com.lk.xuu.ui.mvp.contract.CompetitionContract.ICompetitionView
import com.lk.xuu.ui.mvp.presenter.CompetitionPresenter
import com.lk.xuu.ui.tab4.course.MineCourseDetailActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import com.ms.banner.listener.OnBannerListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_competition.*

/**
 * 赛道
 */
class CompetitionActivity : BaseListActivity<CompetitionPresenter, ICompetitionView, CompetitionBean>(), ICompetitionView,
        OnItemClickListener, View.OnClickListener, OnItemChildClickListener {

    // Banner page last passed to onPageSelected, so that page's indicator can be switched off when
    // the next page is selected. It starts at 0, matching the first indicator that initIndicator
    // sets on.
    private var mLastPosition: Int = 0

    // One indicator view per banner entry, filled by initIndicator in banner order, so an index
    // taken modulo the banner count picks the right dot.
    private val mBannerIndicators = ArrayList<ImageView>()
    private val mBannerIndicatorOffId = R.mipmap.ic_banner_off
    private val mBannerIndicatorOnId = R.mipmap.ic_banner_on

    // The row formats are read in onCreate, and they must be set before any row is bound because
    // convert formats with them; reading a lateinit field before that throws.
    private lateinit var mPickFormat: String
    private lateinit var mNumFormat: String
    private lateinit var mSponsorFormat: String
    private lateinit var mTimeFormat: String

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate because it reaches the title, banner and scroll views through
        // the synthetic layout properties.
        initLayoutParams()

        mPickFormat = getString(R.string.home_competition_pick_f)
        mNumFormat = getString(R.string.home_competition_num_f)
        mSponsorFormat = getString(R.string.home_competition_sponsor_f)
        mTimeFormat = getString(R.string.home_competition_time_f)

        // Only banner and own-pick data are requested here; the competition list itself is
        // requested through loadData.
        mPresenter?.loadBanner()
        mPresenter?.minePick()

        iv_close.setOnClickListener(this)
        iv_help.setOnClickListener(this)
        iv_share.setOnClickListener(this)

        registerEvent()
    }

    /**
     * 注册观察者
     */
    private fun registerEvent() {
        // For each PickNumChangeEvent, the adapter data is searched on an io thread and updated.
        // Completion is then handled on the main thread, where the whole list is redrawn and the
        // presenter is asked for own picks again.
        val disposable = RxBus.getIntanceBus().doSubscribe(PickNumChangeEvent::class.java, Consumer<PickNumChangeEvent> { event ->
            Observable.create(ObservableOnSubscribe<TextView> { emitter ->
                val list = mAdapter.data
                // A video is updated only when both ids match: the row's id must equal
                // competitionId and the video's id must equal videoId. Every such match is
                // updated, so duplicates all receive changeNum.
                for ((index, bean) in list.withIndex()) {
                    if (bean.id == event.competitionId) {
                        bean.videoList?.let {
                            for ((vindex, video) in it.withIndex()) {
                                if (video.id == event.videoId) {
                                    mAdapter.getItem(index)?.videoList?.get(vindex)?.pickCon = event.changeNum
                                }
                            }
                        }
                    }
                }
                // The source emits no items and only completes, so the completion handler below
                // does all the visible work.
                emitter.onComplete()
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                it.text = event.changeNum.toString()
                            },
                            {

                            },
                            { mAdapter.notifyDataSetChanged(); mPresenter?.minePick() }
                    )
        }, Consumer<Throwable> { t ->

        })

        // The disposable is filed under this activity, so the single unSubscribe(this) in
        // onDestroy releases it.
        RxBus.getIntanceBus().addSubscription(this, disposable)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops pick-count events from reaching an adapter and presenter of a destroyed activity.
        RxBus.getIntanceBus().unSubscribe(this)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.iv_share -> {
                // The dialog reports the chosen platform, and the competition-list page is shared
                // to it; the share result callback does nothing.
                val dialog = ShareDialog()
                dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
                    override fun onClick(platform: SHARE_MEDIA) {
                        ShareUtils.shareUrl(
                                "http://app.contest.example/contest_share/contest_list.jsp",
                                "参加赛道",
                                "参加赛道赢奖励",
                                this@CompetitionActivity,
                                platform,
                                object : ShareUtils.SimpleUMShareListener() {
                                    override fun onResult(shareMedia: SHARE_MEDIA?) {

                                    }
                                })
                    }
                })
                dialog.show(supportFragmentManager, "share")
            }
            R.id.iv_help -> {
                // Opens the rules page inside the shared web activity, titled with the rules
                // caption.
                BaseWebActivity.launch(this, "http://app.contest.example/api/contest/share/grev", "赛道规则", false)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Umeng's share SDK needs the activity result forwarded to it so that it can finish
        // third-party share flows and fire their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun loadData() {
        // The competitions are requested here, separately from the banner and own-pick requests
        // made in onCreate.
        mPresenter?.loadCompetition()
    }

    override fun getListAdapter(): BaseQuickAdapter<CompetitionBean, BaseViewHolder> {
        // Adds a transparent vertical-list decoration with size argument 8; each call to this
        // method adds one more decoration.
        mRecyclerView.addItemDecoration(CustomItemDecoration(this, CustomItemDecoration.LAYOUT_TYPE.VERTICAL_LIST, 8, R.color.transparent))
        mAdapter = object : BaseQuickAdapter<CompetitionBean, BaseViewHolder>(R.layout.item_home_competition) {
            override fun convert(helper: BaseViewHolder, item: CompetitionBean) {

                // Each time a competition row is bound, a fresh video adapter is created for that
                // row's inner RecyclerView, and the run block hands it back cast to its concrete
                // type.
                val videoAdapter = helper.getView<RecyclerView>(R.id.recyclerView).run {
                    adapter = object : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(R.layout.item_home_competition_video) {
                        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
                            val cover = helper.getView<ImageView>(R.id.iv_cover)
                            val userAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                            GlideApp.with(this@CompetitionActivity)
                                    .load(item.picUrl)
                                    .into(cover)
                            GlideApp.with(this@CompetitionActivity)
                                    .load(item.userAvatar)
                                    .into(userAvatar)
                            // The pick count goes through pickConFormat and then mPickFormat, and
                            // the rank goes into mNumFormat.
                            helper.setText(R.id.tvPickNum, String.format(mPickFormat, item.pickConFormat()))
                                    .setText(R.id.tv_nickname, item.userName)
                                    .setText(R.id.tv_competition_num, String.format(mNumFormat, item.ranking))
                        }
                    }
                    adapter as BaseQuickAdapter<HomeVideoBean, BaseViewHolder>
                }

                // A video tap opens playback with the competition id, the tapped video's
                // periodsId, an empty string, the video id and false. If the list or the entry is
                // null, the periodsId falls back to an empty string.
                videoAdapter.setOnItemClickListener(object : OnItemClickListener{
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        CompetitionPlayActivity.launch(this@CompetitionActivity,
                                item.id,
                                item.videoList?.get(position)?.periodsId ?: "",
                                "",
                                videoAdapter.getItem(position)?.id,
                                false)
                    }
                })

                // The inner list is replaced with this competition's videos on every bind, so
                // recycled rows never keep another competition's videos.
                videoAdapter.setNewData(item.videoList)

                // This is the row's own avatar view. Because of addOnClickListener(R.id.iv_avatar)
                // below, its taps reach onItemChildClick rather than onItemClick.
                val sponsorFace = helper.getView<ImageView>(R.id.iv_avatar)
                GlideApp.with(this@CompetitionActivity)
                        .load(item.positionAvatar)
                        .into(sponsorFace)

                helper.setText(R.id.tv_competition_name, item.contestName)
                        .setText(R.id.tv_sponsor, String.format(mSponsorFormat, item.positionName))
                        .setText(R.id.tvTotalPickNum, String.format(mPickFormat, item.joinConFormat()))
                        .setText(R.id.tvContent, item.award)
                        .setText(R.id.tv_time, String.format(mTimeFormat, item.endTimeSpan()))
                        .addOnClickListener(R.id.iv_avatar)
            }
        }

        // Whole-row taps open the competition detail, and avatar taps open the person center.
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this

        return mAdapter
    }

    override fun createPresenter(): CompetitionPresenter {
        return CompetitionPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_competition
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A missing row or a null id throws NullPointerException instead of launching the detail
        // with no id.
        CompetitionDetailActivity.launch(this, mAdapter.getItem(position)?.id ?: throw NullPointerException())
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when(view.id) {
            R.id.iv_avatar -> {
                val item = mAdapter.getItem(position)
                // Passes the row's userId, which may be null, to the person center.
                PersonCenterActivity.launch(this, item?.userId)
            }
        }
    }

    // Fills up to three avatar slots, one for each leading entry. For example, two entries make
    // avatar1 and avatar2 visible and leave avatar3 untouched. The click on the whole pick area is
    // set even when the list is empty.
    override fun setupMinePick(data: List<UserRankWithVideoBean>) {
        if (!data.isEmpty()) {
            findViewById<CircleImageView>(R.id.iv_avatar1).visibility = View.VISIBLE
            GlideApp.with(this)
                    .load(data[0].avatar)
                    .into(findViewById(R.id.iv_avatar1))
        }

        if (data.size > 1) {
            findViewById<CircleImageView>(R.id.iv_avatar2).visibility = View.VISIBLE
            GlideApp.with(this)
                    .load(data[1].avatar)
                    .into(findViewById(R.id.iv_avatar2))
        }

        if (data.size > 2) {
            findViewById<CircleImageView>(R.id.iv_avatar3).visibility = View.VISIBLE
            GlideApp.with(this)
                    .load(data[2].avatar)
                    .into(findViewById(R.id.iv_avatar3))
        }

        findViewById<ConstraintLayout>(R.id.cLayoutMinePick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@CompetitionActivity, MinePickActivity::class.java))
            }
        })
    }

    // With no banner data, the method returns before building indicators or starting the banner,
    // so the carousel stays unset.
    override fun setupBanner(data: List<BannerBean>) {
        if (data.isEmpty()) {
            return
        }
        initIndicator(data)
        banner.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Adding the size before taking the modulo maps any page index from minus size
                // upward onto a real indicator. For example, with 3 banners and position 4, (4 +
                // 3) % 3 = 1.
                mBannerIndicators[(mLastPosition + data.size) % data.size].setImageResource(mBannerIndicatorOffId)
                mBannerIndicators[(position + data.size) % data.size].setImageResource(mBannerIndicatorOnId)
                mLastPosition = position
            }
        })
        
        // style 0: the custom indicator from initIndicator is shown instead
        banner.setAutoPlay(true)
                .setBannerStyle(0)
                .setIndicatorRes(R.mipmap.ic_banner_on, R.mipmap.ic_banner_off)
                .setDelayTime(5000)
                .setOnBannerListener(object : OnBannerListener {
                    // Course entries are checked first, then competition entries; an entry with
                    // neither flag does nothing on click.
                    override fun onBannerClick(position: Int) {
                        if (data[position].isCourse) {
                            MineCourseDetailActivity.launch(this@CompetitionActivity, data[position].objId)
                        } else if (data[position].isCompetition) {
                            CompetitionDetailActivity.launch(this@CompetitionActivity, data[position].objId)
                        }
                    }
                })
                .setPages(data, object : HolderCreator<BannerViewHolder<Any>> {
                    // Each holder inflates banner_competition once and keeps its image view, and
                    // onBind only loads the bound BannerBean's picUrl into it.
                    override fun createViewHolder(): BannerViewHolder<Any> {
                        return object : BannerViewHolder<Any> {
                            lateinit var imageView: ImageView

                            override fun createView(context: Context): View {
                                val view = LayoutInflater.from(context).inflate(R.layout.banner_competition, null)
                                imageView = view.findViewById(R.id.iv_banner)
                                return view
                            }

                            override fun onBind(context: Context, position: Int, data: Any) {
                                GlideApp.with(context)
                                        .load((data as BannerBean).picUrl)
                                        .into(imageView)
                            }

                        }
                    }
                })
                .start()
    }

    // The title bar is made as tall as the status bar plus 40dp. For example, a 72px status bar at
    // density 3 gives 72 + 120 = 192px, and the top padding on the three buttons pushes their
    // icons below the status bar.
    private fun initLayoutParams() {
        val statusHeight = BarUtils.getStatusBarHeight()
        val titleHeight = ConvertUtils.dp2px(40f)
        val allTitleHeight = statusHeight + titleHeight

        val layoutParams = rLayoutTitle.layoutParams
        layoutParams.height = allTitleHeight
        rLayoutTitle.layoutParams = layoutParams

        iv_close.setPadding(0, statusHeight, 0, 0)
        iv_share.setPadding(0, statusHeight, 0, 0)
        iv_help.setPadding(0, statusHeight, 0, 0)

        val layoutParams2 = banner.layoutParams
        // The banner height follows the screen width at 1417 per 2362. For example, a width of
        // 1080 gives 1080 / 2362 * 1417 ≈ 647.9, which toInt truncates to 647.
        layoutParams2.height = (ScreenUtils.getScreenWidth() / 2362f * 1417).toInt()
        banner.layoutParams = layoutParams2

        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener{ v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val alphaHeight = l_layout_head.height.toFloat() - allTitleHeight
            val alpha = scrollY / alphaHeight
            if (alpha <= 1 ) {
                v_title_bg.alpha = alpha
            } else {
                v_title_bg.alpha = 1f
            }

            if (alpha > 0.5) {
                iv_close.setImageResource(R.mipmap.ic_back_gray)
                iv_share.setImageResource(R.mipmap.ic_competition_share_black)
            } else {
                iv_close.setImageResource(R.mipmap.ic_back_white)
                iv_share.setImageResource(R.mipmap.ic_competition_share_white)
            }
        })
    }

    // Adds one dot per banner entry to lLayoutIndicator, with 2px side margins. Only the first dot
    // starts on, matching mLastPosition = 0.
    private fun initIndicator(data: List<BannerBean>) {
        val count = data.size
        for (i in 0 until count) {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = 2
            params.rightMargin = 2
            if (i == 0) {
                imageView.setImageResource(R.mipmap.ic_banner_on)
            } else {
                imageView.setImageResource(R.mipmap.ic_banner_off)
            }
            mBannerIndicators.add(imageView)
            lLayoutIndicator.addView(imageView, params)
        }
    }


    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the activity is started, which pairs with stopAutoPlay in
        // onStop.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }
}
