/*
 * Shows a list screen for one activity type: a row of circular type pictures, an ad banner and
 * four video-list pages with tabs. The type and title come from the intent extras written by
 * launch(). initView fetches the type list and the banner ads at the same time; each result fills
 * its view when it arrives. The ViewPager and TabLayout keep each other's selection in step by
 * position. The city page's tab opens ChooseCityActivity, and onActivityResult sends the chosen
 * city back to that tab and its fragment.
 */
package com.lk.xuu.ui.tab1.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.ActivityTypeBean
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.bean.CityBean
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.tab1.ChooseCityActivity
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_activity_type_list.*

class ActivityTypeListActivity : BaseActivity() {

    // Holds both network subscriptions so onDestroy can cancel them together.
    private val mCompositeDisposable = CompositeDisposable()

    companion object {
        private const val BUNDLE_TYPE = "activity_type"
        private const val BUNDLE_TYPE_NAME = "activity_type_name"

        // Both extras are read back by getType and getTypeName, which fall back to defaults when
        // an extra is missing.
        fun launch(context: Context, type: String, typeName: String) {
            val intent = Intent(context, ActivityTypeListActivity::class.java)
            intent.putExtra(BUNDLE_TYPE, type)
            intent.putExtra(BUNDLE_TYPE_NAME, typeName)
            context.startActivity(intent)
        }
    }


    override fun initView() {
        initTitleBar()
        // initTypeList runs before the request is started, so mTypeAdapter is already set when the
        // success callback uses it.
        initTypeList()
        mCompositeDisposable.add(
            RestClient.getInstance().Api()
                .activityTypeList(getType(), 1, 8)
                .compose(RxSchedulers.io_main())
                .subscribe({
                    mTypeAdapter.setNewData(it)
                }, {})
        )
        mCompositeDisposable.add(
            RestClient.getInstance().Api()
                .loadAdByType(getBannerType(), 1, 5)
                .compose(RxSchedulers.io_main())
                .subscribe({
                    setupBanner(it)
                }, {})
        )
        initViewPager()
    }

    private fun initTitleBar() {
        iv_close.setOnClickListener {
            finish()
        }
        tv_title.text = getTypeName()
    }

    private fun initViewPager() {
        // This overwrites the second entry of the cached resource array with the current city plus
        // the 榜 suffix, before the adapter reads its titles. The array must therefore hold at
        // least four entries.
        mTabTitles[1] = "${LocationManager.getCurrentCity().name}榜"
        viewPager.adapter = SimplePageAdapter(supportFragmentManager, mVideoFragments, mTabTitles)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The two listeners call each other, but selecting a tab that is already selected
                // only calls onTabReselected, so the selection does not bounce back and forth.
                tabLayout.getTabAt(position)?.select()
            }
        })
        // Tabs are added by hand, so their order must match mVideoFragments and
        // mTabTitles, because onTabSelected switches pages by tab position.
        tabLayout.addTab(tabLayout.newTab().setText(mTabTitles[0]))
        tabLayout.addTab(
            tabLayout.newTab().setCustomView(R.layout.tab_activity_video).setText("${LocationManager.getCurrentCity().name}榜")
        )
        tabLayout.addTab(tabLayout.newTab().setText(mTabTitles[2]))
        tabLayout.addTab(tabLayout.newTab().setText(mTabTitles[3]))
        // Tapping the city tab while its page is shown opens the city chooser; from any other page
        // it switches to the city page.
        tabLayout.getTabAt(1)?.customView?.setOnClickListener {
            if (viewPager.currentItem == 1) {
                val intent = Intent(this, ChooseCityActivity::class.java)
                // The same request code is checked in onActivityResult.
                startActivityForResult(intent, 222)
            } else {
                viewPager.currentItem = 1
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

        })
    }

    private lateinit var mTypeAdapter: BaseQuickAdapter<ActivityTypeBean, BaseViewHolder>

    private fun initTypeList() {
        mTypeAdapter = object : BaseQuickAdapter<ActivityTypeBean, BaseViewHolder>(R.layout.item_circle_pic) {
            override fun convert(helper: BaseViewHolder, item: ActivityTypeBean) {
                GlideApp.with(this@ActivityTypeListActivity)
                    .load(item.picurl)
                    .into(helper.getView<ImageView>(R.id.iv_view))
            }

        }
        // The id may be null when the position has no item, and it is passed on as it is.
        mTypeAdapter.setOnItemClickListener { _, _, i ->
            ActivityTypeVideoActivity.launch(this@ActivityTypeListActivity, mTypeAdapter.getItem(i)?.id)
        }
        recyclerView.adapter = mTypeAdapter
    }

    private fun setupBanner(data: List<BannerBean>) {
        // The listener does nothing, so tapping a banner has no effect.
        banner.setBannerStyle(6)
            .setOnBannerListener { position -> }.setPages(data, object : HolderCreator<BannerViewHolder<Any>> {

                override fun createViewHolder(): BannerViewHolder<Any> {

                    return object : BannerViewHolder<Any> {
                        lateinit var imageView: ImageView

                        override fun createView(context: Context): View {
                            val view = LayoutInflater.from(context).inflate(R.layout.banner_pic_only, null)
                            // imageView is only set here, so createView must run before onBind for
                            // each holder, or the lateinit access throws.
                            imageView = view.findViewById(R.id.iv_banner)
                            return view
                        }

                        public override fun onBind(context: Context, position: Int, data: Any) {
                            // This cast relies on the pages being the BannerBean list passed to
                            // setPages.
                            GlideApp.with(context).load((data as BannerBean).picUrl)
                                .into(imageView)
                        }
                    }
                }
            })

            .start()
    }

    private fun getType(): String {
        // If the extra is missing, type "1" is used, which also makes getBannerType return "9".
        return intent.getStringExtra(BUNDLE_TYPE) ?: "1"
    }

    private fun getTypeName(): String {
        return intent.getStringExtra(BUNDLE_TYPE_NAME) ?: ""
    }

    private fun getBannerType(): String {
        // Activity types "1" to "8" map to ad types "9" to "16" in order. For example, type "3"
        // gives "11", and any other value falls back to "9".
        return when (getType()) {
            "1" -> "9"
            "2" -> "10"
            "3" -> "11"
            "4" -> "12"
            "5" -> "13"
            "6" -> "14"
            "7" -> "15"
            "8" -> "16"
            else -> "9"
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_activity_type_list

    // Loaded once and then reused, so the change made in initViewPager stays for the life of the
    // activity.
    private val mTabTitles: Array<String> by lazy {
        resources.getStringArray(R.array.activity_video_type)
    }

    // The order hot, city, latest, sort must match the title array and the tab indexes. The city
    // fragment gets the city name from the first time this list is read.
    private val mVideoFragments: List<Fragment> by lazy {
        listOf<Fragment>(
            ActivityVideoListFragment.newInstance("hot", false, ""),
            ActivityVideoListFragment.newInstance("city", true, LocationManager.getCurrentCity().name),
            ActivityVideoListFragment.newInstance("latest", false, ""),
            ActivityVideoListFragment.newInstance("sort", false, "")
        )
    }

    override fun initToolbar(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            val city = data?.getParcelableExtra<CityBean>("city")
            // Index 1 in both the tab strip and mVideoFragments is the city list, so the tab
            // label and the "city" fragment are refreshed together.
            tabLayout.getTabAt(1)?.text = "${city?.name}榜"
            (mVideoFragments[1] as ActivityVideoListFragment).refreshCityLoad(city?.name ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the activity is visible; onStop pauses it.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests still in flight, so their callbacks cannot reach views after the
        // activity is destroyed.
        mCompositeDisposable.clear()
    }
}
