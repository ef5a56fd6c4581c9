/*
 * Tests the home tab of MainActivity against a fresh backend with a logged-in user. It covers the
 * banner, the ranking and competition pages of the tab's ViewPager, the city chooser and the QR
 * scanner. Expected content is fetched straight from the backend through api() and compared with
 * the rows shown; each click is checked through the intent that started() returns. page switches
 * the pager and returns that page's list fragment. chooseCity runs ChooseCityActivity by hand and
 * feeds its result back to MainActivity. forgetCity drops the cached city after every test, so a
 * pick cannot carry over into the next test.
 */
package com.lk.xuu.ui.tab1

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.CacheUtils
import com.flyco.tablayout.SlidingTabLayout
import com.lk.baselib.ui.base.BaseListFragment
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.CityBean
import com.lk.xuu.ui.FeedSteps.answerPermissions
import com.lk.xuu.ui.FeedSteps.api
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.rows
import com.lk.xuu.ui.FeedSteps.rowsOf
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.ui.main.MainActivity
import com.lk.xuu.ui.main.QrCodeScanActivity
import com.lk.xuu.ui.tab1.competition.CompetitionDetailActivity
import com.lk.xuu.ui.tab1.competition.CompetitionPlayActivity
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.lk.xuu.ui.tab1.ushow.UShowAllListActivity
import org.junit.Assert.assertFalse
import com.ms.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tab: banner (C1), video rankings (C2), competition list (C3), city (C4), QR scan (C5). */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    private lateinit var main: MainActivity
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
        main = Host.start(MainActivity::class.java)
    }

    @After
    fun forgetCity() {
        CacheUtils.getInstance().remove("CURRENT_CITY")
    }

    /**
     * Pages 0 and 2 are ranking lists and page 1 is the contest list; the cast fails if a page is
     * not a BaseListFragment.
     */
    private fun page(i: Int): BaseListFragment<*, *, *> {
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = i
        // Settling before getItem gives the selected page time to be created and laid out.
        Host.settle()
        return (pager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(i) as BaseListFragment<*, *, *>
    }

    @Test
    fun bannerShowsTheAdsAndOpensTheirTargets() {
        // The Banner's first child is its ViewPager; the ads are read from that pager's adapter.
        val pager = main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        Host.waitUntil("the banners") { pager.adapter?.count ?: 0 > 0 }
        val ads = api().loadAdByType("0", 1, 100).blockingFirst().info
        assertEquals(ads.size, pager.adapter!!.count)
        Host.settle()
        // The page showing the first ad is found among the pager's children by its title, not by
        // its index.
        val first = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.text(R.id.tv_title) == ads[0].title }
        first.performClick()
        val opened = started()
        assertEquals(CompetitionDetailActivity::class.java.name, opened.component!!.className)
        // The detail screen must get the ad's objId as its only extra; single throws if there are
        // more extras.
        assertEquals(ads[0].objId, opened.extras!!.getString(opened.extras!!.keySet().single()))
    }

    /** C1: the banner is 290/528 of the screen's width high. */
    @Test
    fun bannerKeepsItsShape() {
        Host.settle()
        // Worked example: on a screen 1080 pixels wide the expected height is 1080 * 290 / 528 =
        // 593, using integer division.
        assertEquals(main.resources.displayMetrics.widthPixels * 290 / 528, main.findViewById<Banner>(R.id.banner).height)
    }

    @Test
    fun videoRankingsShowTheServersListsAndOpenTheirPlayers() {
        val me = Host.loggedIn().id
        // Page 0 ranks videos of type "1" and page 2 those of type "2".
        for ((i, type) in listOf(0 to "1", 2 to "2")) {
            val list = page(i)
            val videos = api().videoList(type, "1", me, "", "", 1, 10).blockingFirst().info
            rows(list, videos.size)
            assertEquals(videos.map { it.userName }, videos.indices.map { list.mRecyclerView.row(it).text(R.id.tv_user_name) })
            // A periodsId of "-1" must open UShowAllListActivity and any other value the
            // competition player, so each list has to contain both kinds of row.
            list.mRecyclerView.row(videos.indexOfFirst { it.periodsId == "-1" }).performClick()
            assertEquals(UShowAllListActivity::class.java.name, started().component!!.className)
            list.mRecyclerView.row(videos.indexOfFirst { it.periodsId != "-1" }).performClick()
            assertEquals(CompetitionPlayActivity::class.java.name, started().component!!.className)
        }
    }

    @Test
    fun competitionListShowsTheServersContestsAndOpensOne() {
        val contests = api().competitionList("", "", "2", "", 1, 10).blockingFirst().info
        val list = page(1)
        val tabs = main.findViewById<SlidingTabLayout>(R.id.tabLayout)
        // Drawing the tab layout onto a bitmap records the indicator rectangle; its centre must
        // match the centre of the second tab, the tab for page 1.
        val canvas = Canvas(Bitmap.createBitmap(tabs.width, tabs.height, Bitmap.Config.ARGB_8888))
        tabs.draw(canvas)
        // The layout's first child is the tab strip, and index 1 within it is the second tab.
        val tab = (tabs.getChildAt(0) as ViewGroup).getChildAt(1)
        assertEquals(tab.left + tab.width / 2f, shadowOf(canvas).lastDrawnRect.rect.centerX())
        rows(list, contests.size)
        assertEquals(contests.map { it.contestName }, contests.indices.map { list.mRecyclerView.row(it).text(R.id.tv_competition_name) })
        list.mRecyclerView.row(0).performClick()
        val opened = started()
        assertEquals(CompetitionDetailActivity::class.java.name, opened.component!!.className)
    }

    /** Picks a city on ChooseCityActivity as opened from the home tab and hands its result back. */
    private fun chooseCity(pick: (Activity) -> Unit): MainActivity {
        main.findViewById<View>(R.id.tv_location).performClick()
        // MainActivity asks for a city with startActivityForResult; the same intent starts the
        // chooser and later carries the result back.
        val asked = shadowOf(main).nextStartedActivityForResult
        val choose = Host.start(ChooseCityActivity::class.java, asked.intent)
        pick(choose)
        assertTrue(choose.isFinishing)
        // Activities started while picking are cleared, so Host.follow afterwards sees what
        // MainActivity starts once it receives the result.
        app.clearNextStartedActivities()
        shadowOf(main).receiveResult(asked.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        return Host.follow() as MainActivity
    }

    @Test
    fun cityPickedFromTheListIsKeptAndShownOnTheTabs() {
        // Before any pick the tab shows the default city.
        assertEquals("北京", main.findViewById<TextView>(R.id.tv_location).text)
        val restarted = chooseCity { choose ->
            val list = choose.findViewById<RecyclerView>(R.id.list_city)
            // The list's first row holds the hot-city grid, which must contain 上海; the search for
            // the plain row starts at index 1 to skip that grid.
            assertTrue(rowsOf(rowsOf(list)[0].findViewById(R.id.recyclerViewHot)).any { it.text(R.id.tvCityName) == "上海" })
            (1 until list.adapter!!.itemCount).asSequence().map { list.row(it) }.first { it.text(R.id.txt_city) == "上海" }.performClick()
        }
        assertEquals("上海", restarted.findViewById<TextView>(R.id.tv_location).text)
        restarted.findViewById<View>(R.id.rb_message).performClick()
        Host.settle()
        // After switching to the message tab, the chosen city must also show on radioBtnCity.
        assertEquals("上海", restarted.findViewById<TextView>(R.id.radioBtnCity).text)
    }

    @Test
    fun locatingSaysWhenItFailsAndTheLocatedCityCanBePicked() {
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Caches the first city under the "S" key of the backend's city list as the current city.
        // Picking the located-city row later is expected to return 上海, the name of that cached
        // city.
        CacheUtils.getInstance().put("CURRENT_CITY", api().cityList().blockingFirst().info.getAsJsonArray("S")
                .let { com.lk.baselib.util.JsonUtil.fromJson(it[0].toString(), CityBean::class.java) })
        val restarted = chooseCity { choose ->
            Host.waitUntil("the failed location", 5000) { ShadowToast.getTextOfLatestToast() == "定位失败" }
            rowsOf(choose.findViewById<RecyclerView>(R.id.list_city))[0].findViewById<View>(R.id.tv_location).performClick()
        }
        assertEquals("上海", restarted.findViewById<TextView>(R.id.tv_location).text)
    }

    @Test
    fun scannerOpensOnceTheCameraIsAllowed() {
        // The scan button is tapped twice: the first camera request is refused and the second
        // granted. Each tap must request exactly the camera permission.
        for (grant in listOf(false, true)) {
            main.findViewById<View>(R.id.tv_scan).performClick()
            assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
            answerPermissions(main, grant)
        }
        // After the refusal, a dialog whose positive button offers to open the settings must have
        // been shown.
        assertTrue(ShadowDialog.getShownDialogs().any { (it as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.text == main.getString(R.string.app_open_setting) })
        val scan = Host.follow() as QrCodeScanActivity
        val box = scan.findViewById<ZBarView>(R.id.zbarview).scanBoxView
        // Dark surroundings append the dark-light tip to the scan box text, and bright
        // surroundings remove it again.
        scan.onCameraAmbientBrightnessChanged(true)
        assertTrue(box.tipText.endsWith("环境过暗，请打开照明灯"))
        scan.onCameraAmbientBrightnessChanged(false)
        assertFalse(box.tipText.contains("环境过暗"))
        val flash = scan.findViewById<TextView>(R.id.tv_flash)
        flash.performClick()
        // After one click the flash button's text changes to the offer to turn the light off.
        assertEquals("关闭照明灯", flash.text)
        scan.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(scan.isFinishing)
    }
}
