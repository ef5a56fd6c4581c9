/*
 * Hub screen for activity videos. Eight label views open ActivityTypeListActivity with the type
 * ids "1" to "8", and a ViewPager holds four ActivityVideoListFragment pages (hot, city, latest,
 * sort) kept in sync with a hand-built TabLayout. The second tab is the city ranking, titled with
 * the current city name plus "榜". Tapping that tab while its page already shows opens
 * ChooseCityActivity with request code 222. The result renames the tab and tells the city fragment
 * to reload for the chosen city.
 */
package com.lk.xuu.ui.tab1.activity

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.bean.CityBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.tab1.ChooseCityActivity
import kotlinx.android.synthetic.main.activity_activity_video.*

class ActivityVideoActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_activity_video
    }

    override fun initToolbar(): Boolean {
        return false
    }

    override fun initView() {
        iv_close.setOnClickListener { finish() }
        tv_label_tv.setOnClickListener(this)
        tv_label_match.setOnClickListener(this)
        tv_label_shengdian.setOnClickListener(this)
        tv_label_net.setOnClickListener(this)
        tv_label_wenti.setOnClickListener(this)
        tv_label_movies.setOnClickListener(this)
        tv_label_ad.setOnClickListener(this)
        tv_label_business.setOnClickListener(this)

        initViewPager()
    }

    // Lazy, so initViewPager and the adapter share one array instance, including the entry
    // overwritten at index 1.
    private val mTabTitles by lazy {
        resources.getStringArray(R.array.activity_video_type)
    }

    // Created once on first use. The city page receives the city that is current at that moment,
    // and a later city choice reaches it through refreshCityLoad.
    private val mVideoFragments: List<Fragment> by lazy {
        listOf(
                ActivityVideoListFragment.newInstance("hot", false, ""),
                ActivityVideoListFragment.newInstance("city", true, LocationManager.getCurrentCity().name),
                ActivityVideoListFragment.newInstance("latest", false, ""),
                ActivityVideoListFragment.newInstance("sort", false, "")
        )
    }

    private fun initViewPager() {
        // Overwrites the city title before the adapter receives the array, so the adapter's page
        // title matches the city tab.
        mTabTitles[1] = LocationManager.getCurrentCity().name + "榜"

        viewPager.adapter = SimplePageAdapter(supportFragmentManager, mVideoFragments, mTabTitles)
        // Tabs are added by hand, so the page's tab is selected here whenever a swipe changes the
        // page.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabLayout.getTabAt(position)?.select()
            }
        })

        // Tabs are added one by one rather than bound to the pager, so their order must match
        // mVideoFragments. Index 1 is the city tab that the click and result handlers refer to.
        tabLayout.addTab(tabLayout.newTab().setText(mTabTitles[0]))
        //添加tab2
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_activity_video).setText(LocationManager.getCurrentCity().name + "榜"))
        tabLayout.addTab(tabLayout.newTab().setText(mTabTitles[2]))
        tabLayout.addTab(tabLayout.newTab().setText(mTabTitles[3]))
        // From another page, a tap only switches to page 1. A tap while page 1 is already shown
        // opens the city picker, whose result arrives in onActivityResult under code 222.
        tabLayout.getTabAt(1)?.customView?.setOnClickListener {
            if (viewPager.currentItem == 1) {
                val intent = Intent(this, ChooseCityActivity::class.java)
                startActivityForResult(intent, 222)
            } else {
                viewPager.currentItem = 1
            }
        }

        // Together with the page listener above this gives two-way sync: selecting a tab moves the
        // pager, and swiping selects the tab.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }

    // Each label maps to a fixed type id, for example tv_label_match gives "2", and its displayed
    // text is passed along with the id.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_label_tv -> {
                ActivityTypeListActivity.launch(this, "1", tv_label_tv.text.toString())
            }
            R.id.tv_label_match -> {
                ActivityTypeListActivity.launch(this, "2", tv_label_match.text.toString())
            }
            R.id.tv_label_shengdian -> {
                ActivityTypeListActivity.launch(this, "3", tv_label_shengdian.text.toString())
            }
            R.id.tv_label_net -> {
                ActivityTypeListActivity.launch(this, "4", tv_label_net.text.toString())
            }
            R.id.tv_label_wenti -> {
                ActivityTypeListActivity.launch(this, "5", tv_label_wenti.text.toString())
            }
            R.id.tv_label_movies -> {
                ActivityTypeListActivity.launch(this, "6", tv_label_movies.text.toString())
            }
            R.id.tv_label_ad -> {
                ActivityTypeListActivity.launch(this, "7", tv_label_ad.text.toString())
            }

            R.id.tv_label_business -> {
                ActivityTypeListActivity.launch(this, "8", tv_label_business.text.toString())
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen city under the "city" extra.
            val cityBean = data?.getParcelableExtra<CityBean>("city")
            // The cast holds because index 1 of mVideoFragments is the city page. The fragment
            // receives an empty string when no city name came back.
            tabLayout.getTabAt(1)?.text = cityBean?.name + "榜"
            (mVideoFragments[1] as ActivityVideoListFragment).refreshCityLoad(cityBean?.name ?: "")
        }
    }


}
