/*
 * Checks another user's centre screen: the profile header, the home tab's bio, and the post, album
 * and works tabs, each filled from its endpoint. It also checks that the follow button switches
 * state both on screen and on the server. centreOf launches the screen and takes the activity that
 * started. rows switches the pager to a tab and waits for its list to reach a given size. One test
 * calls the works endpoint directly to check paging.
 */
package com.lk.xuu.ui.tab4.pc

import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** F4, F5: another user's centre with its four tabs, and following that user from it. */
@RunWith(RobolectricTestRunner::class)
class PersonCenterTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    private fun api() = RestClient.getInstance().Api()

    private fun centreOf(userId: String): PersonCenterActivity {
        PersonCenterActivity.launch(RuntimeEnvironment.getApplication(), userId)
        return Host.follow() as PersonCenterActivity
    }

    /** The rows the tab's list holds once it has loaded (a header row aside). */
    private fun rows(centre: PersonCenterActivity, tab: Int, expected: Int): Int {
        // Sets the pager to the tab first, then settles, so that tab's fragment has a view whose
        // list can be read.
        val pager = centre.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = tab
        Host.settle(50)
        val list = (pager.adapter as FragmentPagerAdapter).getItem(tab).view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        Host.waitUntil("tab $tab") { adapter.data.size == expected }
        // The size is read after the wait, so the caller's comparison sees the loaded count.
        return adapter.data.size
    }

    @Test
    fun centreShowsTheUsersProfilePostsAlbumAndWorks() {
        val centre = centreOf("2")
        val user = api().mineInfo("2").blockingFirst().info
        // The username shows only once the profile has loaded, so the fan count and the signature
        // are read after it.
        Host.waitUntil("the profile") { centre.findViewById<TextView>(R.id.tv_username).text == "舞者阿兰" }
        assertEquals("粉丝 ${user.fans}", centre.findViewById<TextView>(R.id.tv_fans).text)
        assertEquals("跳舞是我的语言", centre.findViewById<TextView>(R.id.tv_signature).text)
        val home = (centre.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter).getItem(0).view!!
        Host.waitUntil("the home tab's bio") { home.findViewById<TextView>(R.id.tv_desc)?.text == "街舞老师，十年舞龄。" }
        // Page 1, size 10, is the same request the tabs make, so the counts can match row for row.
        val posts = api().discoverMine("2", "1", 1, 10).blockingFirst().info.size
        val photos = api().minePhoto("2").blockingFirst().info.size
        val works = api().mineVideo("2", "s", 1, 10).blockingFirst().info.size
        // The three tabs are visited in order 1, 2, 3, with the expected and the shown counts
        // collected in lists, so a single assertion shows every mismatch.
        assertEquals(listOf(posts, photos, works), listOf(rows(centre, 1, posts), rows(centre, 2, photos), rows(centre, 3, works)))
    }

    @Test
    fun followButtonFollowsAndUnfollows() {
        val centre = centreOf("7")
        val follow = centre.findViewById<ImageView>(R.id.iv_attention)
        Host.waitUntil("the profile") { centre.findViewById<TextView>(R.id.tv_username).text.isNotEmpty() }
        // The first tap must follow (state 1, followed icon) and the second must unfollow (state
        // 0, plain icon); each pair is checked against the server.
        for ((state, icon) in listOf(1 to R.mipmap.ic_mine_center_attentioned, 0 to R.mipmap.ic_person_center_attention)) {
            follow.performClick()
            Host.waitUntil("the follow state $state") { shadowOf(follow.drawable).createdFromResId == icon }
            assertEquals(state, api().uShowIsAttention("7", "1").blockingFirst().info)
        }
    }

    /** F4 works tab: a later page of the user's works holds the works after the first page. */
    @Test
    fun worksPageTwoHoldsTheWorksAfterPageOne() {
        val all = api().mineVideo("2", "s", 1, 10).blockingFirst().info.map { it.id }
        // With page size 5, page 2 must hold the ids that follow the first five; for example, 7
        // works on the server give ids 6 and 7 on page 2.
        assertEquals(all.drop(5), api().mineVideo("2", "s", 2, 5).blockingFirst().info.map { it.id })
    }

    @Test
    fun albumPreviewOpensAtTheTappedPhoto() {
        val centre = centreOf("2")
        rows(centre, 2, api().minePhoto("2").blockingFirst().info.size)
        val album = (centre.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentPagerAdapter).getItem(2).view!!
        album.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick()
        // Tapping album row 2 must open the preview at position 2, with no offset between row and
        // photo.
        assertEquals(2, started().getIntExtra("EXTRA_CURRENT_POSITION", 0))
    }
}
