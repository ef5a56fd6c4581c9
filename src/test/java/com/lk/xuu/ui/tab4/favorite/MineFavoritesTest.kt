/*
 * Checks the favourites screen: its two tabs, videos and courses, must list what the favourite
 * endpoints return for the logged-in user. Each tab's list is reached through the pager adapter's
 * fragment view. The video tab is checked first. The pager then moves to the course tab before its
 * list is expected to fill, and a tap on a course must open the course detail screen for that id.
 */
package com.lk.xuu.ui.tab4.favorite

import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.FavoriteCourseBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/** F12: my favourite videos and courses, each on its own tab. */
@RunWith(RobolectricTestRunner::class)
class MineFavoritesTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    @Test
    fun videoAndCourseTabsListTheServersFavourites() {
        val screen = Host.start(MineFavoritesActivity::class.java)
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("视频", "课程"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        val videos = RestClient.getInstance().Api().mineFavoriteVideo("1", "1").blockingFirst().info
        val courses = RestClient.getInstance().Api().mineFavoriteCourse("1", "2").blockingFirst().info
        // Both tab lists are fetched before the course tab is shown, which lets the later wait
        // observe that tab filling up.
        val lists = (0..1).map {
            (pager.adapter as FragmentPagerAdapter).getItem(it).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        }
        Host.waitUntil("the videos") { (lists[0].adapter as BaseQuickAdapter<*, *>).data.size == videos.size }
        val row = lists[0].row(0)
        // The row shows the description URL-decoded, so it is compared with URLDecoder.decode of
        // the server's desc.
        assertEquals(listOf(videos[0].userName, URLDecoder.decode(videos[0].desc)), listOf(row.text(R.id.tv_user_name), row.text(R.id.tv_content)))
        pager.currentItem = 1
        Host.waitUntil("the courses, loaded once their tab shows") { (lists[1].adapter as BaseQuickAdapter<*, *>).data.size == courses.size }
        assertEquals(courses.map { it.courseName }, (lists[1].adapter as BaseQuickAdapter<*, *>).data.map { (it as FavoriteCourseBean).courseName })
        lists[1].row(0).performClick()
        val detail = started()
        // The started intent's short class name is relative to the app package, hence the leading
        // dot.
        assertEquals(".ui.tab4.course.MineCourseDetailActivity", detail.component!!.shortClassName)
        assertEquals(courses[0].courseId, detail.getStringExtra("course_id"))
    }
}
