/*
 * Builds the home tab screen: a collapsing header whose background shows a blurred copy of the
 * current banner, shortcut labels that open other screens, a camera-permission-gated QR scan, a
 * city picker, and a three-page bottom list. initView sizes the header views, wires the bottom
 * ViewPager and the click listeners, then asks the presenter for banners, which come back through
 * setupBanner. setupBanner adds one indicator dot per banner and uses mLastPosition so that only
 * the previously lit dot is turned off. Banner auto-play follows onStart and onStop, and city and
 * permission results return through onActivityResult and onRequestPermissionsResult.
 */
package com.lk.xuu.ui.tab1

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BasePresenterFragment
import com.lk.baselib.ui.base.BaseWebActivity
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.Utils
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.scrollable_layout.ScrollableHelper
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.main.QrCodeScanActivity
import com.lk.xuu.ui.mvp.contract.HomeContract
import com.lk.xuu.ui.mvp.presenter.HomePresenter
import com.lk.xuu.ui.tab1.activity.ActivityActivity
import com.lk.xuu.ui.tab1.competition.CompetitionActivity
import com.lk.xuu.ui.tab1.competition.CompetitionDetailActivity
import com.lk.xuu.ui.tab1.competition.HomeCompetitionFragment
import com.lk.xuu.ui.tab1.course.CourseActivity
import com.lk.xuu.ui.tab1.program.ProgramActivity
import com.lk.xuu.ui.tab1.program.ProgramPlayActivity
import com.lk.xuu.ui.tab1.search.HomeSearchActivity
import com.lk.xuu.ui.tab4.course.MineCourseDetailActivity
import com.ms.banner.Transformer
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator

import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BasePresenterFragment<HomePresenter, HomeContract.IHomeView>(), HomeContract.IHomeView {

    // Assigned in initBottomVideoList, so setCurrentScrollableContainer must not run before that.
    private lateinit var mBottomVideoPageAdapter: SimplePageAdapter
    // Assigned only in startQrCodeScan, so it must be set before onRequestPermissionsResult reads
    // it.
    private lateinit var mPermissionManager: PermissionManager

    // Page order must match mBottomVideoTitle. setCurrentScrollableContainer casts each page to
    // ScrollableHelper.ScrollableContainer, so every entry must implement it.
    private val mBottomVideoFragments = arrayListOf<android.support.v4.app.Fragment>(
            HomeVideoFragment.newInstance("1"),
            HomeCompetitionFragment(),
            HomeVideoFragment.newInstance("2")
    )
    // Three titles, one for each fragment above, in the same order.
    private val mBottomVideoTitle = arrayOf("推荐榜", "赛道榜", "最新榜")


    override fun initView(view: View) {
        initLayoutParams()
        initBottomVideoList()
        tv_competition.setOnClickListener {
            startActivity(Intent(context, CompetitionActivity::class.java))
        }
        tv_label_program.setOnClickListener {
            startActivity(Intent(context, ProgramActivity::class.java))
        }
        tv_label_activity.setOnClickListener {
            startActivity(Intent(context, ActivityActivity::class.java))
        }

        tv_label_course.setOnClickListener {
            startActivity(Intent(context, CourseActivity::class.java))
        }

        iv_search.setOnClickListener {
            startActivity(Intent(context, HomeSearchActivity::class.java))
        }
        tv_scan.setOnClickListener {
            startQrCodeScan()
        }

        // The city name is read once, when the view is set up.
        tv_location.text = LocationManager.getCurrentCity().name

        tv_location.setOnClickListener {
            // Request code 222 must match the check in onActivityResult.
            startActivityForResult(Intent(context, ChooseCityActivity::class.java), 222)
        }
        // mPresenter is nullable; when it is null, no banner request is made and setupBanner is
        // never reached from here.
        mPresenter?.loadBanner()
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    /**
     * 设置各种控件大小
     */
    private fun initLayoutParams() {
        val statusHeight = BarUtils.getStatusBarHeight()
        Utils.setViewHeightStatusBar(status_bar)
        // Toolbar height is the status bar plus 40dp. For example, a 72px status bar with 40dp at
        // density 3 (120px) gives 192px.
        val toolbarHeight = statusHeight + ConvertUtils.dp2px(40f)
        val params = toolbar.layoutParams
        params.height = toolbarHeight
        toolbar.layoutParams = params
        toolbar.minimumHeight = toolbarHeight
        // The banner keeps its 528:290 shape: multiplying before the int division gives a
        // 1080-pixel-wide screen 1080 * 290 / 528 = 593 pixels.
        val bannerHeight = ScreenUtils.getScreenWidth() * 290 / 528
        // The background spans the status bar, the toolbar and the banner: with the numbers above,
        // 72 + 120 + 593 = 785px.
        val bgHeight = statusHeight + ConvertUtils.dp2px(40f) + bannerHeight
        val bgParams = iv_title_bg.layoutParams
        bgParams.height = bgHeight
        iv_title_bg.layoutParams = bgParams

        val foregroundParams = iv_title_foreground.layoutParams
        foregroundParams.height = bgHeight
        iv_title_foreground.layoutParams = foregroundParams

        val bannerParams = banner.layoutParams as ViewGroup.MarginLayoutParams
        bannerParams.height = bannerHeight
        // The top margin places the banner just under the toolbar, inside the taller background.
        bannerParams.topMargin = toolbarHeight
        banner.layoutParams = bannerParams

        // Fades v_title_bg in as the header collapses.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val factor = collapsingToolbarLayout.let {
                // The factor is the fraction of the collapsible distance scrolled so far. With a
                // 785px collapsing layout and a 192px toolbar, the distance is 593px, so an offset
                // of -296 gives an alpha of about 0.5.
                Math.abs((verticalOffset * 1.0F) / (it.height - toolbarHeight))
            }
            // Values of 1 or more are clamped to fully opaque.
            if (factor < 1) {
                v_title_bg.alpha = factor
            } else {
                v_title_bg.alpha = 1.0F
            }
        }
    }

    //设置indicator
    private val mBannerIndicators = ArrayList<ImageView>()
    // 指示器准备图片ID（未选中）
    private val mBannerIndicatorOffId = R.mipmap.ic_banner_off
    // 指示器准备图片ID（选中）
    private val mBannerIndicatorOnId = R.mipmap.ic_banner_on
    // Adds one dot per banner to lLayoutIndicator and lights the first one, matching the banner's
    // starting page.
    private fun initIndicator(banner: List<BannerBean>) {
        for (index in 0 until banner.size) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // These margins are raw pixels, not dp.
            layoutParams.leftMargin = 2
            layoutParams.rightMargin = 2

            if (index == 0) {// 设置游标默认为选中
                imageView.setImageResource(R.mipmap.ic_banner_on)
            } else {
                imageView.setImageResource(R.mipmap.ic_banner_off)
            }

            mBannerIndicators.add(imageView)
            lLayoutIndicator.addView(imageView, layoutParams)
        }
    }

    private fun initBottomVideoList() {
        // pageTitle and tabLayout are both bound to the same viewPager.
        pageTitle.initData(mBottomVideoTitle, viewPager, 0)
        mBottomVideoPageAdapter = SimplePageAdapter(childFragmentManager, mBottomVideoFragments, mBottomVideoTitle)
        // The listener is attached before the adapter is set, so page selections from the start
        // are observed.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setCurrentScrollableContainer(position)
            }

        })
        viewPager.adapter = mBottomVideoPageAdapter

        tabLayout.setViewPager(viewPager, mBottomVideoTitle)
        // ViewPager does not report the first page through onPageSelected, so page 0 is set up
        // directly here.
        setCurrentScrollableContainer(0)

    }


    private fun startQrCodeScan() {
        // Each tap builds a new manager that replaces the previous one and requests the camera
        // with request code 1003.
        mPermissionManager = PermissionManager.with(this)
                .permissions(Manifest.permission.CAMERA)
                .addRequestCode(1003)
                .setPermissionsListener(object : PermissionManager.PermissionListener {
                    override fun onGranted() {
                        startActivity(Intent(context, QrCodeScanActivity::class.java))
                    }

                    // The rationale and denial cases show the same dialog. Its positive button
                    // opens the app settings page through the application context.
                    override fun onShowRationale(permissions: Array<out String>?) {
                        AlertDialog.Builder(context!!)
                                .setTitle(R.string.qrcode_permission_tip)
                                .setPositiveButton(R.string.app_open_setting) { di, i -> Utils.startAppSettingPage(AppContext.getContext()) }
                                .setNegativeButton(R.string.app_cancel, null).show()
                                .apply { Utils.setSampleDialogButtonColor(this, resources) }
                    }

                    override fun onDenied() {
                        AlertDialog.Builder(context!!)
                                .setTitle(R.string.qrcode_permission_tip)
                                .setPositiveButton(R.string.app_open_setting) { di, i -> Utils.startAppSettingPage(AppContext.getContext()) }
                                .setNegativeButton(R.string.app_cancel, null).show()
                                .apply { Utils.setSampleDialogButtonColor(this, resources) }
                    }

                }).request()

    }


    /**
     * 广告图
     */
    private var mLastPosition: Int = 0
    // Called with the loaded banner list. The dots and listeners set up here all index into this
    // same data.
    override fun setupBanner(data: List<BannerBean>) {
        initIndicator(data)
        banner.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Adding data.size before the modulo keeps the index in range and wraps larger
                // values. For example, with 3 banners, position 4 gives (4 + 3) % 3 = 1.
                mBannerIndicators[(mLastPosition + data.size) % data.size].setImageResource(mBannerIndicatorOffId)
                mBannerIndicators[(position + data.size) % data.size].setImageResource(mBannerIndicatorOnId)
                // Remembered so the next selection can switch this dot off.
                mLastPosition = position
                //更换title背景
                GlideApp.with(context!!)
                        .load(data[position].picUrl)
                        .transform(BlurTransformation(30, 8))
                        .into(iv_title_bg)
            }
        })
        // Auto-plays every 5000 ms with a zoom-out slide transition.
        banner.setAutoPlay(true)
                .setBannerAnimation(Transformer.ZoomOutSlide) //动画效果
                .setBannerStyle(0) //指示器显示方式
                .setIndicatorRes(R.mipmap.ic_banner_on, R.mipmap.ic_banner_off)//指示器正常和选中的资源设置
                .setDelayTime(5000) //轮播间隔时间
                .setOnBannerListener {
                    // The first true flag wins, checked in the order course, competition, program,
                    // H5. If no flag is set, a click does nothing.
                    when {
                        data[it].isCourse ->
                            MineCourseDetailActivity.launch(context!!, data[it].objId)
                        data[it].isCompetition ->
                            CompetitionDetailActivity.launch(context!!, data[it].objId)
                        data[it].isProgram ->
                            ProgramPlayActivity.launch(context!!, data[it].videoId, "", "")
                        data[it].isH5 ->
                            BaseWebActivity.launch(context!!, data[it].forwardTo, "", false)
                    }


                }//点击监听
                .setPages(data, HolderCreator<BannerViewHolder<Any>> {
                    // createView inflates banner_home and caches its views, so it must run before
                    // onBind, which uses those lateinit fields.
                    object : BannerViewHolder<Any> {
                        lateinit var imageView: ImageView
                        lateinit var title: TextView
                        override fun onBind(context: Context, position: Int, item: Any) {
                            // The cast holds because setPages receives data, which is a list of
                            // BannerBean.
                            val bean = item as BannerBean
                            GlideApp.with(context).load(bean.picUrl).into(imageView)
                            title.text = bean.title
                        }

                        override fun createView(context: Context): View {
                            val localView = LayoutInflater.from(context).inflate(R.layout.banner_home, null)
                            imageView = localView.findViewById(R.id.iv_banner)
                            title = localView.findViewById(R.id.tv_title)
                            return localView
                        }
                    }
                }) //数据源填充到holder
                .start() //开始
    }


    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the fragment is started. onStop below pauses it.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }


    /**
     *获取当前显示的列表
     */
    private fun setCurrentScrollableContainer(position: Int) {
        // The cast fails with ClassCastException if the page at position does not implement
        // ScrollableContainer.
        val scrollableContainer = mBottomVideoPageAdapter.getItem(position) as ScrollableHelper.ScrollableContainer
        //TODO 动态改变appBarLayout的滚动
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chosen city is stored and the main screen restarted with it.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) LocationManager.switchCity(data!!.getParcelableExtra("city"))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwards the result to the manager built in the latest startQrCodeScan, which then calls
        // the listener registered there.
        mPermissionManager.onPermissionResult(permissions, grantResults)
    }


}
