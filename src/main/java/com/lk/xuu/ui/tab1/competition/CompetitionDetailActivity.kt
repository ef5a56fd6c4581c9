/*
 * Shows one competition's detail screen: a collapsing banner header with sponsor, counts and
 * attention button, above a pager of three ranking pages. The activity asks its presenter for the
 * detail on create, on pull-to-refresh and on each CompetitionDetailUpdateEvent, and every answer
 * comes back through setupDetail. The first setupDetail also builds the pager, whose fragments are
 * created from the bean stored at that moment. RxBus subscriptions keep the attention button in
 * step with changes made elsewhere and are dropped in onDestroy. City choice, sharing and storage
 * permission each run through an activity-result or permission callback routed back into this
 * class.
 */
package com.lk.xuu.ui.tab1.competition

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.ui.base.BaseWebActivity
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.RxBus
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.CityBean
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.ChooseCityPagerTitleView
import com.lk.xuu.event.CompetitionDetailUpdateEvent
import com.lk.xuu.event.MineAttentionCancel
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.CompetitionDetailContract
import com.lk.xuu.ui.mvp.presenter.CompetitionDetailPresenter
import com.lk.xuu.ui.tab1.ChooseCityActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.lk.xuu.video.activity.VideoSelectActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_competition_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * The presenter reaches the screen through the ICompetitionDetailView methods, and one click
 * handler serves every header button.
 */
class CompetitionDetailActivity : BasePresenterActivity<CompetitionDetailPresenter, CompetitionDetailContract.ICompetitionDetailView>(), CompetitionDetailContract.ICompetitionDetailView, View.OnClickListener {

    /**
     * Stays null until the first setupDetail; every !! on it below assumes that call has already
     * happened.
     */
    private var mCompetitionBean: CompetitionBean? = null

    /**
     * Assigned only when the iv_wanna button is clicked, so it is set before any permission result
     * that request produces.
     */
    private lateinit var mPermissionManager: PermissionManager

    /**
     * Lazy, so the fragments are built on first access, which happens in initViewPage after
     * mCompetitionBean is set. The first page gets an empty city number, the second the current
     * city's number, and the third is the user ranking.
     */
    internal val mPageFragments by lazy {
        arrayListOf<Fragment>(
                CompetitionRankingFragment.newInstance(mCompetitionBean!!, ""),
                CompetitionRankingFragment.newInstance(mCompetitionBean!!, LocationManager.getCurrentCity().cityNo),
                CompetitionUserRankingTypeFragment.newInstance(mCompetitionBean!!))
    }
    /**
     * Index 1 is overwritten with the current city's name in initViewPage, so the array changes
     * after construction.
     */
    internal val mPageTitles = arrayOf("全国榜", "地区榜", "用户榜")

    override fun createPresenter(): CompetitionDetailPresenter = CompetitionDetailPresenter()

    /**
     * Header sizes and listeners are set before the detail request, so the scroll handlers exist
     * before any data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))

        super.onCreate(savedInstanceState)

        initLayoutParams()

        initListener()

        initEvent()

        mPresenter?.loadDetail()
    }

    /**
     * The key passed to unSubscribe is this activity, the same key initEvent used, so both bus
     * subscriptions end here.
     */
    override fun onDestroy() {
        super.onDestroy()

        RxBus.getIntanceBus().unSubscribe(this)
    }

    private fun initEvent() {
        // The error consumer is empty, so a failing event is dropped without touching the screen.
        val mineAttentionDisposable = RxBus.getIntanceBus().doSubscribe(MineAttentionCancel::class.java, Consumer {
            updateAttentionText(it.isAttention)
        }, Consumer {
        })
        RxBus.getIntanceBus().addSubscription(this, mineAttentionDisposable)

        // Each update event reloads the detail, which runs setupDetail again but does not rebuild
        // the pager.
        val updateDetailDisposable = RxBus.getIntanceBus().doSubscribe(CompetitionDetailUpdateEvent::class.java, Consumer {
            mPresenter?.loadDetail()
        }, Consumer {
        })
        RxBus.getIntanceBus().addSubscription(this, updateDetailDisposable)
    }

    private fun initListener() {
        iv_close.setOnClickListener(this)

        // This listener swaps the back and share icons between white and dark and shows the small
        // title once the header has scrolled a third of its collapsible distance.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Example: header height 600 px, status bar 60 px and 40 dp as 120 px give a
                // distance of 420, so the icons switch once the offset's absolute value reaches
                // 140.
                val collapseDistance = collapsingToolbarLayout.height - BarUtils.getStatusBarHeight() - ConvertUtils.dp2px(40f)
                if (Math.abs(verticalOffset) >= collapseDistance / 3) {
                    iv_close.setImageResource(R.mipmap.ic_back_gray)
                    iv_share.setImageResource(R.mipmap.ic_competition_share_black)
                    tvCompetitionNameTitle.visibility = View.VISIBLE
                } else {
                    iv_close.setImageResource(R.mipmap.ic_back_white)
                    iv_share.setImageResource(R.mipmap.ic_competition_share_white)
                    tvCompetitionNameTitle.visibility = View.INVISIBLE
                }
            }
        })
    }

    private fun initViewPage() {
        // A pull reloads the detail and also reloads whichever ranking page is showing.
        refreshLayout.setOnRefreshListener {
            mPresenter?.loadDetail()

            // Only the two ranking pages get the refresh layout. The user page is refreshed only
            // through loadDetail, so its refresh is finished here.
            if (viewPager.currentItem == 0) {
                (mPageFragments[0] as CompetitionRankingFragment).refreshData(refreshLayout)
            } else if (viewPager.currentItem == 1) {
                (mPageFragments[1] as CompetitionRankingFragment).refreshData(refreshLayout)
            } else {
                refreshLayout.finishRefresh()
            }
        }

        // 地区榜title
        mPageTitles[1] = LocationManager.getCurrentCity().name + "榜"

        // The adapter gets the titles after index 1 has been replaced, so the second tab starts
        // with the current city's name.
        viewPager.adapter = SimplePageAdapter(supportFragmentManager, mPageFragments, mPageTitles)

        // The second tab has its own title view, kept in a field so onActivityResult can relabel
        // it after a city is chosen.
        mChooseCityPagerTitleView = ChooseCityPagerTitleView(this)
        mChooseCityPagerTitleView.setFormatText(mPageTitles[1])
        // A tap on the second tab first selects it. A tap while it is already selected opens the
        // city chooser, whose answer returns under request code 222.
        mChooseCityPagerTitleView.setOnClickListener {
            if (viewPager.currentItem == 1) {
                val intent = Intent(this, ChooseCityActivity::class.java)
                startActivityForResult(intent, 222)
            } else {
                viewPager.currentItem = 1
            }
        }

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs across the full width.
        commonNavigator.adjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Each tab except index 1 is a colour-changing title that selects its own page when
            // tapped.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                if (index == 1) {
                    return mChooseCityPagerTitleView
                } else {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.secondText)
                    colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.colorAccent)
                    colorTransitionPagerTitleView.text = mPageTitles[index]
                    colorTransitionPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                    return colorTransitionPagerTitleView
                }
            }

            // The tab count follows the fragment list, which holds three pages.
            override fun getCount(): Int = mPageFragments.size

            // The indicator line has a fixed width of 25 dp.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(resources.getColor(R.color.colorAccent))
                indicator.lineWidth = ConvertUtils.dp2px(25f).toFloat()
                return indicator
            }
        }

        magic_indicator.navigator = commonNavigator

        // Binding ties the indicator to the pager, so swipes and tab taps stay in step.
        ViewPagerHelper.bind(magic_indicator, viewPager)
    }

    private fun initLayoutParams() {
        // 状态栏高度
        val statusHeight = BarUtils.getStatusBarHeight()
        // 处理状态栏高度
        Utils.setViewHeightStatusBar(status_bar)

        // 获取Toolbar的高度
        val toolbarHeight = statusHeight + ConvertUtils.dp2px(40f)
        // The toolbar is given the status-bar height plus 40 dp, which lets it sit beneath a
        // transparent status bar.
        val layoutParams = toolbarTitle.layoutParams
        layoutParams.height = toolbarHeight
        toolbarTitle.layoutParams = layoutParams
        toolbarTitle.minimumHeight = toolbarHeight

        // 计算出比例
        val width = ScreenUtils.getScreenWidth() / 4
        // The banner is three quarters as tall as the screen is wide, e.g. 1080 px wide gives 270
        // and then 810 px tall.
        val height = width * 3
        val params = ivBanner.layoutParams
        params.height = height
        ivBanner.layoutParams = params

        // This second listener fades in the title background as the header collapses.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            // 滑动的百分比
            val percent = Math.abs(verticalOffset * 1.0f / (collapsingToolbarLayout.height - toolbarHeight))
            // Example: header 900 px and toolbar 180 px leave 720 px of travel; an offset of -360
            // gives an alpha of 0.5, and any offset past the travel is held at 1.
            if (percent < 1) {
                // 通过滑动百分比让透明度产生变化
                v_title_bg.alpha = percent
            } else {
                v_title_bg.alpha = 1f
            }
        }
    }

    /**
     * Set false after the first setupDetail, so later reloads refresh the header only and keep the
     * existing pages and their fragments.
     */
    private var mInitViewPager = true

    @SuppressLint("SetTextI18n")
    override fun setupDetail(competitionBean: CompetitionBean) {
        mCompetitionBean = competitionBean

        // The pager is built here rather than in onCreate because its fragments need the loaded
        // bean.
        if (mInitViewPager) {
            initViewPage()
            mInitViewPager = false
        }

        GlideApp.with(this).load(competitionBean.banner).into(ivBanner)

        tvTime.text = competitionBean.startTimeFormat() + "-" + competitionBean.endTimeFormat()

        tvCompetitionName.text = competitionBean.contestName

        tvCompetitionNameTitle.text = competitionBean.contestName

        tvCompetitionDesc.text = competitionBean.award

        // The three counts fill one formatted string resource in order: productions, formatted
        // join count, players.
        tv_num.text = java.lang.String.format(getString(R.string.competition_detail_num), competitionBean.productionCon, competitionBean.joinConFormat(), competitionBean.playerCon)

        GlideApp.with(this).load(competitionBean.positionAvatar).into(iv_avatar)

        tv_sponsor.text = java.lang.String.format(getString(R.string.home_competition_sponsor_f), competitionBean.positionName)

        tv_sponsor_desc.text = competitionBean.position

        // The attention button's initial state comes from the bean, and later changes come from
        // the presenter callbacks or the bus event.
        updateAttentionText(competitionBean.isAttentionSponsor())

        // The avatar opens the sponsor's person center using the bean's userId.
        iv_avatar.setOnClickListener { PersonCenterActivity.launch(this@CompetitionDetailActivity, competitionBean.userId) }

        // These click listeners are attached only after the detail exists, so the buttons do
        // nothing before the first load.
        tv_attention.setOnClickListener(this)
        tvNotice.setOnClickListener(this)
        tvCooperation.setOnClickListener(this)
        tvCompetitionRule.setOnClickListener(this)
        iv_wanna.setOnClickListener(this)
        iv_share.setOnClickListener(this)

        // The join button appears only when the bean allows entry; otherwise it is removed from
        // the layout.
        iv_wanna.visibility = if (competitionBean.isAllow()) View.VISIBLE else View.GONE
    }

    /**
     * The text set here is also the state that onClick reads to decide between attention and
     * cancellation.
     */
    private fun updateAttentionText(isAttentioned: Boolean) {
        tv_attention.setText(if (isAttentioned) R.string.all_cancel_attention else R.string.all_attention)
        tv_attention.setBackgroundResource(if (isAttentioned) R.drawable.bg_competition_followed else R.drawable.bg_competition_follow)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> finish()
            // The shared link is built from the competition id in the launching intent, and its
            // image is the banner of the current bean.
            R.id.iv_share -> {
                val dialog = ShareDialog()
                dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
                    override fun onClick(platform: SHARE_MEDIA) {
                        val url = "http://app.sample-host.example/contest_share/contest_details.jsp?contestId=" + getCompetition()

                        ShareUtils.shareUrl(url,
                                ShareUtils.shareCompetitionDetailTitle(tvCompetitionName.text.toString()),
                                ShareUtils.shareCompetitionDetailDesc(),
                                UMImage(this@CompetitionDetailActivity, mCompetitionBean?.banner),
                                this@CompetitionDetailActivity,
                                platform,
                                object : ShareUtils.SimpleUMShareListener() {
                                    override fun onResult(share_media: SHARE_MEDIA?) {}
                                })
                    }
                })
                dialog.show(supportFragmentManager, "share")
            }
            R.id.tv_attention -> {
                // The decision rests on the button's visible text, so the string set by
                // updateAttentionText, attentionSuccess and cancelAttentionSuccess must match
                // all_attention exactly.
                if (tv_attention.text.toString() == getString(R.string.all_attention))
                // 关注
                    mPresenter?.attention()
                else
                // 取消关注
                    mPresenter?.cancelAttention()
            }
            R.id.iv_wanna -> {
                // Permission results come back through onRequestPermissionsResult, which hands
                // them to this manager.
                mPermissionManager = PermissionManager.with(this).addRequestCode(1002).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).setPermissionsListener(object : PermissionManager.PermissionListener {
                    override fun onGranted() {
                        // Video selection opens with the loaded competition id, so it requires the
                        // detail to have loaded.
                        VideoSelectActivity.launch(this@CompetitionDetailActivity, "3", mCompetitionBean!!.id!!)
                    }

                    // Both the denied and rationale paths show the same dialog, which offers the
                    // app's settings page or cancel.
                    override fun onDenied() {
                        val dialog = AlertDialog.Builder(this@CompetitionDetailActivity).setTitle(R.string.video_select_permission_tip).setPositiveButton(R.string.app_open_setting) { dialog, which -> Utils.startAppSettingPage(AppContext.getContext()) }.setNegativeButton(R.string.app_cancel, null).show()
                        Utils.setSampleDialogButtonColor(dialog, resources)
                    }

                    override fun onShowRationale(permissions: Array<String>) {
                        val dialog = AlertDialog.Builder(this@CompetitionDetailActivity).setTitle(R.string.video_select_permission_tip).setPositiveButton(R.string.app_open_setting) { dialog, which -> Utils.startAppSettingPage(AppContext.getContext()) }.setNegativeButton(R.string.app_cancel, null).show()
                        Utils.setSampleDialogButtonColor(dialog, resources)
                    }
                }).request()
            }
            // The notice dialog clears the layout's title and shows the notice text; its confirm
            // button closes it.
            R.id.tvNotice -> {
                @SuppressLint("InflateParams") val view = LayoutInflater.from(this).inflate(R.layout.dialog_competition_topic, null)
                val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
                val tvMessage = view.findViewById<AppCompatTextView>(R.id.tv_message)
                val tvConfirm = view.findViewById<AppCompatTextView>(R.id.tv_confirm)
                tvTitle.text = ""
                tvMessage.text = mCompetitionBean?.notice
                val dialog = AlertDialog.Builder(this).setView(view).show()
                tvConfirm.setOnClickListener { dialog.dismiss() }
            }
            // The cooperation dialog reuses the same layout with its title left as inflated.
            R.id.tvCooperation -> {
                @SuppressLint("InflateParams") val view = LayoutInflater.from(this).inflate(R.layout.dialog_competition_topic, null)
                val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
                val tvMessage = view.findViewById<AppCompatTextView>(R.id.tv_message)
                val tvConfirm = view.findViewById<AppCompatTextView>(R.id.tv_confirm)
                tvMessage.text = mCompetitionBean?.cooperation
                val dialog = AlertDialog.Builder(this).setView(view).show()
                tvConfirm.setOnClickListener { dialog.dismiss() }
            }
            // The rules page opens in the shared web activity with the competition id as a query
            // parameter.
            R.id.tvCompetitionRule -> BaseWebActivity.launch(this, "http://app.sample-host.example/api/contest/getByContestRule?contestId=${getCompetition()}", "赛道规则", false)
        }
    }

    /**
     * Reads the id stored by launch under the same key; it is available before any detail has
     * loaded.
     */
    override fun getCompetition(): String {
        return intent.getStringExtra(BUNDLE_COMPETITION)
    }

    /**
     * Throws if called before the first setupDetail, because the bean is still null then.
     */
    override fun getCompetitionDetail(): CompetitionBean {
        return mCompetitionBean!!
    }

    /**
     * Mirrors updateAttentionText(true) once the presenter reports success.
     */
    override fun attentionSuccess() {
        tv_attention.setBackgroundResource(R.drawable.bg_competition_followed)
        tv_attention.setText(R.string.all_cancel_attention)
    }

    override fun cancelAttentionSuccess() {
        tv_attention.setBackgroundResource(R.drawable.bg_competition_follow)
        tv_attention.setText(R.string.all_attention)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_competition_detail
    }

    /**
     * Permission results are passed to the manager last created by the iv_wanna click.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionManager.onPermissionResult(permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is forwarded to the share SDK so its share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // Request code 222 matches the city chooser started from the second tab.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            val city = data?.getParcelableExtra<CityBean>("city")

            mChooseCityPagerTitleView.setFormatText(city?.name + "榜")

            // The check keeps the lazy fragment list from being built while the bean is still
            // null; the new city number goes only to the regional page.
            if (mCompetitionBean != null) {
                (mPageFragments[1] as CompetitionRankingFragment).updateCity(city?.cityNo)
            }
        }
    }

    /**
     * Shares one ranking video, using its own share link, title and user avatar rather than the
     * competition's.
     */
    fun shareUser(homeVideoBean: HomeVideoBean) {
        val dialog = ShareDialog()
        dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
            override fun onClick(platform: SHARE_MEDIA) {
                val url = "http://app.sample-host.example/contest_share/contest_videoShare.jsp?videoId=" + homeVideoBean.id

                ShareUtils.shareUrl(url,
                        ShareUtils.shareCompetitionTitle(homeVideoBean.userName, homeVideoBean.contestName),
                        ShareUtils.shareCompetitionDesc(homeVideoBean.contestName),
                        UMImage(this@CompetitionDetailActivity, homeVideoBean.userAvatar),
                        this@CompetitionDetailActivity,
                        platform,
                        object : ShareUtils.SimpleUMShareListener() {
                            override fun onResult(share_media: SHARE_MEDIA?) {
                                val userManager = UserManager.getInstance()
                                // After a share result, a record request is sent with the current
                                // user id, the video id and type 16; its response is ignored.
                                OkGo.get<String>("http://app.sample-host.example/api/contest/addVShowRecord?userId=" + userManager.currentUser.id + "&objId=" + homeVideoBean.id + "&type=16").execute(object : StringCallback() {
                                    override fun onSuccess(response: Response<String>?) {}
                                })
                            }
                        })
            }
        })
        // The tag differs from the competition share dialog's tag, so the two dialogs are told
        // apart in the fragment manager.
        dialog.show(supportFragmentManager, "userRankingShare")
    }

    /**
     * Created in initViewPage; reading it earlier throws because it is lateinit.
     */
    lateinit var mChooseCityPagerTitleView: ChooseCityPagerTitleView

    companion object {

        /**
         * The same key is used by launch to write the id and by getCompetition to read it.
         */
        private val BUNDLE_COMPETITION = "competition"

        /**
         * The only entry shown: starts the screen with just the competition id, and everything
         * else is loaded by the presenter.
         */
        fun launch(context: Context, competitionId: String) {
            val intent = Intent(context, CompetitionDetailActivity::class.java)
            intent.putExtra(BUNDLE_COMPETITION, competitionId)
            context.startActivity(intent)
        }
    }
}
