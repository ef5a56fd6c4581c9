/*
 * Tests the activity screens against a fresh backend with a logged-in user: the activity home, the
 * filtered lists, the detail and sign-up form, and the brand-activity video rankings and types.
 * Each test reaches a screen through clicks or a launch helper, then takes the screen that opened
 * from Host.follow. It waits until the list has loaded with filled, or until the detail has loaded
 * with detail. What is shown is compared with the same query sent straight to the API. One test
 * instead stops the backend and checks that the type list survives failed requests.
 */
package com.lk.xuu.ui.tab1.activity

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.custom.widget.video.ActivityVideo
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.pages
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.texts
import com.lk.xuu.ui.FeedSteps.toEnd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** C20-C24: the activity home, lists, detail and sign-up, and the brand-activity videos. */
@RunWith(RobolectricTestRunner::class)
class ActivityJobsTest {

    /**
     * A getter, so each use goes through RestClient's current instance.
     */
    private val api get() = RestClient.getInstance().Api()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /**
     * Waits until the list holds more than one item; a list that only ever holds one item makes
     * this wait run out.
     */
    private fun filled(list: RecyclerView): RecyclerView {
        Host.waitUntil("a list") { (list.adapter?.itemCount ?: 0) > 1 }
        return list
    }

    /**
     * Inside this class a call such as listOf(screen) resolves to this member rather than the
     * standard library function, because Kotlin prefers members; it returns the filled list of the
     * screen's ActivityListFragment.
     */
    private fun listOf(screen: AppCompatActivity): RecyclerView =
            filled((screen.supportFragmentManager.findFragmentById(R.id.content) as ActivityListFragment).mRecyclerView)

    /**
     * Waits for a non-empty title, so the detail has been loaded before any caller reads fields or
     * presses buttons.
     */
    private fun detail(): ActivityDetailActivity {
        val screen = Host.follow() as ActivityDetailActivity
        Host.waitUntil("the activity") { screen.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        return screen
    }

    /**
     * All three fields are set before the click, so the form's checks see the complete entry.
     */
    private fun sign(screen: ActivityDetailActivity, name: String, phone: String, address: String) {
        screen.findViewById<EditText>(R.id.et_name).setText(name)
        screen.findViewById<EditText>(R.id.et_phone).setText(phone)
        screen.findViewById<EditText>(R.id.et_address).setText(address)
        screen.findViewById<View>(R.id.tv_sign).performClick()
    }

    @Test
    fun c20_homeShowsTheServersActivitiesAndOpensOne() {
        val home = Host.start(ActivityActivity::class.java)
        val nearby = filled(home.findViewById(R.id.recyclerViewNearby))
        val data = api.activityHome().blockingFirst().info
        assertEquals(data.recommendActivityList.map { it.title }, home.findViewById<RecyclerView>(R.id.recyclerViewRecommend).texts(R.id.tv_title))
        assertEquals(data.nearbyActivityList.map { it.title }, nearby.texts(R.id.tv_title))
        // Row 1 is clicked rather than row 0, so the id check below proves the clicked row's id is
        // the one passed on.
        nearby.row(1).performClick()
        val screen = detail()
        assertEquals(data.nearbyActivityList[1].id, screen.intent.getStringExtra("activity_id"))
        assertEquals(data.nearbyActivityList[1].title, screen.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun c21_labelsListActivitiesByTypeOrVip() {
        val home = Host.start(ActivityActivity::class.java)
        home.findViewById<View>(R.id.tv_label_movies).performClick()
        // The query repeats the movie label's filter; requiring a non-empty result, all of type
        // "2", keeps the comparison with the screen meaningful.
        val films = api.activityList("110000001", "", "0", "0", "2", "", 1, 10).blockingFirst().info
        assertTrue(films.isNotEmpty() && films.all { it.type == "2" })
        assertEquals(films.map { it.title }, listOf(Host.follow() as AppCompatActivity).texts(R.id.tv_act_title))

        home.findViewById<View>(R.id.iv_vip).performClick()
        val vip = api.activityList("110000001", "", "0", "1", "4", "", 1, 10).blockingFirst().info
        assertTrue(vip.isNotEmpty() && vip.all { it.vipMember == "1" })
        val list = listOf(Host.follow() as AppCompatActivity)
        assertEquals(vip.map { it.title }, list.texts(R.id.tv_act_title))
        list.row(0).performClick()
        // The click on the first VIP row must pass that activity's id as the activity_id extra.
        assertEquals(vip[0].id, started().getStringExtra("activity_id"))
    }

    @Test
    fun c22_signUpForAnActivity() {
        // loggedIn returns the user, whose id the detail query needs to report isApply for that
        // user.
        val me = Host.loggedIn()
        val home = Host.start(ActivityActivity::class.java)
        filled(home.findViewById<RecyclerView>(R.id.recyclerViewRecommend)).row(0).performClick()
        val screen = detail()
        val id = screen.getActivityId()
        val before = api.activityDetail(id, me.id).blockingFirst().info
        assertEquals("0", before.isApply)
        sign(screen, "小明", "13800000001", "北京")
        val tvSign = screen.findViewById<TextView>(R.id.tv_sign)
        Host.waitUntil("the sign-up") { tvSign.text == "已报名" }
        assertFalse(tvSign.isEnabled)
        val after = api.activityDetail(id, me.id).blockingFirst().info
        assertEquals("1", after.isApply)
        // willNum is a string count that sign-up must raise by one; for example "5" becomes "6".
        assertEquals(before.willNum.toInt() + 1, after.willNum.toInt())
        // The screen updates its count asynchronously, so the test polls until the new number
        // appears.
        Host.waitUntil("the new count") { screen.findViewById<TextView>(R.id.tv_will_num).text.contains(after.willNum) }
    }

    @Test
    fun signUpNeedsTheFormAndAnOpenActivityNotYetJoined() {
        // The test expects activity "12" to have ended and activity "2" to be already joined by
        // this user.
        ActivityDetailActivity.launch(app, "12")
        val ended = detail()
        // The empty name and the short phone are refused at once, before any request. Only the
        // complete form reaches the backend, which then refuses the ended activity.
        sign(ended, "", "13800000001", "北京")
        assertEquals("请填写完整的报名信息", ShadowToast.getTextOfLatestToast())
        sign(ended, "小明", "1380000", "北京")
        assertEquals(app.getString(R.string.activity_detail_toast_not_phone), ShadowToast.getTextOfLatestToast())
        sign(ended, "小明", "13800000001", "北京")
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "活动已结束" }
        // A refused sign-up leaves the button in its original state.
        assertEquals("立即报名", ended.findViewById<TextView>(R.id.tv_sign).text)

        ActivityDetailActivity.launch(app, "2")
        val joined = detail().findViewById<TextView>(R.id.tv_sign)
        assertEquals("已报名", joined.text)
        assertFalse(joined.isEnabled)
    }

    @Test
    fun c23_brandActivityRankingsAndTypes() {
        val screen = Host.start(ActivityVideoActivity::class.java)
        // The hot ranking fragment is picked by its type from the screen's fragments.
        val hot = screen.supportFragmentManager.fragments.filterIsInstance<ActivityVideoListFragment>().first { it.getType() == "hot" }
        val rows = filled(hot.mRecyclerView)
        // scrolling down the ranking loads its next pages
        val server = pages { api.activityVideoHome("", it, 10).blockingFirst().info.hot }
        rows.toEnd(server.size) { hot.mAdapter.data.size }
        assertEquals(server.map { it.name }, rows.texts(R.id.item_title))
        // In a ranking row the act_video player holds the URL and the activity_video view is
        // hidden; c24 checks the opposite pair in its rows.
        assertEquals(server[0].url, rows.row(0).findViewById<ActivityVideo>(R.id.act_video).originUrl)
        assertEquals(View.GONE, rows.row(0).findViewById<View>(R.id.activity_video).visibility)
        swipeThenTapFirstTab(screen)

        screen.findViewById<View>(R.id.tv_label_tv).performClick()
        val types = Host.follow()
        assertEquals(screen.findViewById<TextView>(R.id.tv_label_tv).text, types.findViewById<TextView>(R.id.tv_title).text)
        val circles = filled(types.findViewById(R.id.recyclerView))
        // The number of type circles must match the first page of the type list, which holds 8
        // entries at most.
        assertEquals(api.activityTypeList("1", 1, 8).blockingFirst().info.size, circles.adapter!!.itemCount)
        // Tapping the second tab's custom view must move the pager to page 1.
        Host.tap(types.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView!!)
        assertEquals(1, types.findViewById<ViewPager>(R.id.viewPager).currentItem)
        swipeThenTapFirstTab(types)
    }

    /** After a swipe to 最新 the page's tab is the selected one, so a touch on 热门 goes back there. */
    private fun swipeThenTapFirstTab(screen: Activity) {
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        pager.currentItem = 2 // where a swipe to 最新 ends
        assertEquals(2, tabs.selectedTabPosition)
        // The TabLayout's first child is its tab strip, and that strip's first child is the first
        // tab.
        Host.tap((tabs.getChildAt(0) as ViewGroup).getChildAt(0))
        assertEquals(0, pager.currentItem)
    }

    /** An answer that fails (no connection) leaves the type list open and empty, and ends no app. */
    @Test
    fun typeListWithoutAConnectionStaysOpen() {
        // Stopping the backend that was just reset makes every request from the screen fail.
        Host.freshBackend().stop()
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val before = thread.uncaughtExceptionHandler
        // on a device the main thread's handler ends the app
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            ActivityTypeListActivity.launch(app, "2", "品牌活动")
            val screen = Host.follow()
            // One second lets the failed requests return and be handled before the checks run.
            Host.settle(1000)
            assertEquals(emptyList<Throwable>(), crashes)
            assertEquals(0, screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        } finally {
            // Restoring the previous handler in finally keeps the collecting handler from
            // outliving this test, even when an assertion fails.
            thread.uncaughtExceptionHandler = before
        }
    }

    @Test
    fun c24_watchOneTypesVideos() {
        ActivityTypeListActivity.launch(app, "2", "品牌活动")
        val circles = filled(Host.follow().findViewById(R.id.recyclerView))
        // The first entry of type "2" is the circle in row 0 that the test clicks next.
        val type = api.activityTypeList("2", 1, 8).blockingFirst().info[0]
        circles.row(0).performClick()
        val screen = Host.follow()
        val videos = api.activityTypeVideo(type.id).blockingFirst().info.videoList
        val rows = filled(screen.findViewById(R.id.recyclerView))
        assertEquals(videos.map { it.name }, rows.texts(R.id.tv_title))
        // The last row's activity_video player must hold the last video's URL, while act_video is
        // hidden in these rows.
        assertEquals(videos.last().url, rows.row(videos.size - 1).findViewById<ActivityVideo>(R.id.activity_video).originUrl)
        assertEquals(View.GONE, rows.row(0).findViewById<View>(R.id.act_video).visibility)
    }
}
