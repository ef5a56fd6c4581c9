/*
 * Builds the course home screen: a collapsing header with two image banners, a hot-search tag
 * cloud, fixed category shortcuts and a four-page merchant pager. onCreate wires the views, then
 * asks the presenter for the top banner, middle banner and home info. The presenter's replies come
 * back through the setupTopBanner, setupMidBanner and setupHomeInfo callbacks, which fill the
 * views. An app-bar offset listener fades in the title background as the header collapses and
 * swaps the title's colours. The head banner's autoplay follows onStart and onStop.
 */
package com.lk.xuu.ui.tab1.course

import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CourseHomeBean
import com.lk.xuu.bean.CourseHotBean
import com.lk.xuu.bean.CourseTypeBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.tag.FlowLayout
import com.lk.xuu.custom.widget.tag.TagAdapter
import com.lk.xuu.custom.widget.tag.TagFlowLayout
import com.lk.xuu.ui.mvp.contract.CourseContract
import com.lk.xuu.ui.mvp.presenter.CoursePresenter
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import kotlinx.android.synthetic.main.activity_course.*

class CourseActivity : BasePresenterActivity<CoursePresenter, CourseContract.ICourseView>(),
        CourseContract.ICourseView,
        BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener {

    /**
     * 商家tab栏标题
     */
    private val mCourseTabTitle by lazy { resources.getStringArray(R.array.course_tab_title) }

    // Built on first access, which is initPage, and kept for the activity's life; each page is a
    // MerChantFragment given a different first argument from 1 to 4 and the same second argument.
    private val mMerchantFragments: List<Fragment> by lazy {
        listOf<Fragment>(
                MerChantFragment.newInstance(1, "0"),
                MerChantFragment.newInstance(2, "0"),
                MerChantFragment.newInstance(3, "0"),
                MerChantFragment.newInstance(4, "0")
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_course
    override fun createPresenter(): CoursePresenter = CoursePresenter()

    // The three presenter requests go out only after every view is set up, so their callbacks
    // always find configured views; mPresenter?. skips them if no presenter exists.
    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        initPage()
        initParams()
        initListener()

        mPresenter?.topBanner()
        mPresenter?.midBanner()
        mPresenter?.homeInfo()
    }

    private fun initListener() {
        tv_title.setOnClickListener(this)
        tv_search.setOnClickListener(this)
        tv_label_music.setOnClickListener(this)
        tv_label_dance.setOnClickListener(this)
        tv_label_perform.setOnClickListener(this)
        tv_label_instrument.setOnClickListener(this)
        tv_label_martial_arts.setOnClickListener(this)
        tv_label_sh.setOnClickListener(this)
        tv_label_drama.setOnClickListener(this)
        tv_label_other.setOnClickListener(this)
    }

    // Every label passes CourseTypeActivity a fixed CourseTypeBean built here; its first two
    // strings and its name differ per label, and its last three fields are empty.
    override fun onClick(v: View) {
        when (v.id) {
            // The title view doubles as the back button, so tapping it closes the screen.
            R.id.tv_title -> {
                finish()
            }
            R.id.tv_search -> {
                // An empty query opens search without a preset keyword; hot tags pass their own
                // text instead.
                CourseSearchActivity.launch(this, "")
            }
            R.id.tv_label_music -> {
                CourseTypeActivity.launch(this, CourseTypeBean("1", "1", "音乐", "", "", ""))
            }
            R.id.tv_label_dance -> {
                CourseTypeActivity.launch(this, CourseTypeBean("12", "2", "舞蹈", "", "", ""))
            }
            R.id.tv_label_perform -> {
                CourseTypeActivity.launch(this, CourseTypeBean("22", "3", "表演", "", "", ""))
            }
            R.id.tv_label_instrument -> {
                CourseTypeActivity.launch(this, CourseTypeBean("30", "5", "乐器", "", "", ""))
            }
            R.id.tv_label_martial_arts -> {
                CourseTypeActivity.launch(this, CourseTypeBean("32", "7", "武术", "", "", ""))
            }
            R.id.tv_label_sh -> {
                CourseTypeActivity.launch(this, CourseTypeBean("31", "6", "书画", "", "", ""))
            }
            R.id.tv_label_drama -> {
                CourseTypeActivity.launch(this, CourseTypeBean("33", "8", "戏剧", "", "", ""))
            }
            R.id.tv_label_other -> {
                CourseTypeActivity.launch(this, CourseTypeBean("11", "4", "其它", "", "", ""))
            }
        }
    }

    private fun initParams() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var lastOffset: Int? = null
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Every layout reports the offset again; restyling the title for an unchanged one
                // asked for another layout, without end.
                if (verticalOffset == lastOffset) return
                lastOffset = verticalOffset
                // The fade spans the app bar height minus 93dp, so it reaches 1 before the bar
                // fully collapses. With a 600px bar and 93dp = 279px, the span is 321px; an offset
                // of -160 gives 0.498, which keeps the white icon, and -321 or beyond gives at
                // least 1.
                val offsetAlpha = Math.abs(verticalOffset.toFloat() / (appBarLayout.height.toFloat() - ConvertUtils.dp2px(93f).toFloat()))
                if (offsetAlpha < 1) {
                    v_title_bg.alpha = offsetAlpha
                    // While the header is still fading, the second tab strip is hidden and the one
                    // inside the scrolling content is the one in use.
                    tabLayout2.visibility = View.INVISIBLE

                    // Past half the fade the background is mostly opaque, so the title switches to
                    // the grey icon and primary text colour; below it, white on the header image.
                    if (offsetAlpha > 0.5) {
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_gray, 0, 0, 0)
                        tv_title.setTextColor(resources.getColor(R.color.primaryText))
                    } else {
                        tv_title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_back_white, 0, 0, 0)
                        tv_title.setTextColor(resources.getColor(R.color.white))
                    }

                } else {
                    // The pinned tab strip appears only once the fade is complete, standing in for
                    // the first strip, which has scrolled away.
                    v_title_bg.alpha = 1f
                    tabLayout2.visibility = View.VISIBLE
                }
            }
        })

        // Sets the height from the screen width at a 2196:858 width-to-height ratio; a 1080px
        // screen gives 1080 / 2196 × 858 ≈ 421.97, truncated to 421px.
        banner_head.layoutParams.height = (ScreenUtils.getScreenWidth() / 2196f * 858).toInt()
    }

    private fun initPage() {
        viewPager.adapter = SimplePageAdapter(
                supportFragmentManager,
                mMerchantFragments,
                mCourseTabTitle
        )
        // Both tab strips follow the same pager, so a page change in either one shows in the
        // other.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout2.setupWithViewPager(viewPager)
    }

    override fun setupCourseType(banner: List<CourseTypeBean>) {

    }

    override fun setupHomeInfo(courseHomeBean: CourseHomeBean) {
        // The listener reads the tapped item back from the flow layout's current adapter and casts
        // it to CourseHotBean. That cast holds because the adapter set below is a
        // TagAdapter<CourseHotBean>.
        flowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                CourseSearchActivity.launch(
                        this@CourseActivity,
                        (flowLayout.adapter.getItem(position) as CourseHotBean).searchName
                )
                // Returning true marks the tap as handled.
                return true
            }
        })

        val dp8 = ConvertUtils.dp2px(8f)
        // Each call replaces the adapter and builds a fresh TextView per hot-search entry, showing
        // its searchName.
        flowLayout.adapter = object : TagAdapter<CourseHotBean>(courseHomeBean.courseNameList) {
            override fun getView(parent: FlowLayout, position: Int, t: CourseHotBean): View {
                val textView = TextView(this@CourseActivity)
                textView.text = t.searchName
                textView.setTextColor(resources.getColor(R.color.white))
                // Padding is set only on the left and bottom, spacing each tag from the previous
                // one and from the row below.
                textView.setPadding(dp8, 0, 0, dp8)
                return textView
            }
        }
    }

    /**
     * 填充顶部Banner
     * @param banner
     */
    override fun setupTopBanner(banner: List<BannerBean>) {
        // The head banner plays automatically every 5 seconds; every page opens the same merchant
        // detail regardless of which banner was tapped.
        banner_head.setAutoPlay(true)
                .setBannerStyle(0)
                .setIndicatorRes(R.mipmap.ic_banner_on, R.mipmap.ic_banner_off)
                .setDelayTime(5000)
                .setOnBannerListener {
                    MerchantDetailActivity.launch(this, "2")
                }
                .setPages(banner, object : HolderCreator<BannerViewHolder<Any>> {
                    override fun createViewHolder(): BannerViewHolder<Any> {
                        return object : BannerViewHolder<Any> {
                            lateinit var imageView: ImageView
                            lateinit var title: TextView

                            override fun createView(context: Context): View {
                                // Inflated without a parent; the layout's title view exists but is
                                // hidden, so only the image shows.
                                val view = LayoutInflater.from(context).inflate(R.layout.banner_competition, null)
                                imageView = view.findViewById(R.id.iv_banner)
                                title = view.findViewById(R.id.tv_title)
                                title.visibility = View.GONE
                                return view
                            }

                            override fun onBind(context: Context, position: Int, data: Any) {
                                val bannerInfo = data as BannerBean
                                // Glide loads picUrl into the view created for this holder, which
                                // is why createView must run before onBind.
                                GlideApp.with(context).load(bannerInfo.picUrl).into(imageView)
                            }
                        }
                    }
                }).start()
    }

    /**
     * 填充中间Banner
     * @param banner
     */
    override fun setupMidBanner(banner: List<BannerBean>) {
        // Unlike the head banner, this one does not autoplay, and onStart and onStop leave it
        // alone; its taps open merchant detail with a different fixed argument.
        banner_mid.setAutoPlay(false)
                .setBannerStyle(0)
                .setIndicatorRes(R.mipmap.ic_banner_on, R.mipmap.ic_banner_off)
                .setDelayTime(5000)
                .setOnBannerListener {
                    MerchantDetailActivity.launch(this, "1")
                }
                .setPages(banner, object : HolderCreator<BannerViewHolder<Any>> {
                    override fun createViewHolder(): BannerViewHolder<Any> {
                        return object : BannerViewHolder<Any> {
                            lateinit var imageView: ImageView
                            lateinit var title: TextView

                            override fun createView(context: Context): View {
                                // Uses the banner_home layout rather than banner_competition, with
                                // the same image and title ids.
                                val view = LayoutInflater.from(context).inflate(R.layout.banner_home, null)
                                imageView = view.findViewById(R.id.iv_banner)
                                title = view.findViewById(R.id.tv_title)
                                title.visibility = View.GONE
                                return view
                            }

                            override fun onBind(context: Context, position: Int, data: Any) {
                                val bannerInfo = data as BannerBean
                                GlideApp.with(context).load(bannerInfo.picUrl).into(imageView)
                            }
                        }
                    }
                }).start()
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onStart() {
        super.onStart()
        // Resumes the head banner whenever the screen becomes visible again; the banner is paired
        // with the stopAutoPlay call in onStop.
        banner_head.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // Stops the head banner's timer while the screen is not visible.
        banner_head.stopAutoPlay()
    }
}
