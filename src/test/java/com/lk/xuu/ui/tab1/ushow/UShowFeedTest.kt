/*
 * Covers the UShow tab that MainActivity hosts under the fragment tag tab3, with a backend reset
 * and a logged-in user before every test. The feed fragment and the city fragment are found by tag
 * in tab3's child fragment manager. Row views are read alongside the server's state, which video
 * re-reads by id. Each test clicks like, comment, share or a row and then waits until both the
 * row's text and the API agree on the new count or flag.
 */
package com.lk.xuu.ui.tab1.ushow

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.custom.widget.video.SampleCoverVideo
import com.lk.xuu.ui.FeedSteps.api
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.rows
import com.lk.xuu.ui.FeedSteps.rowsOf
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.ui.main.MainActivity
import com.lk.xuu.ui.tab1.competition.dialog.CompetitionPlayCommentFragment
import com.lk.xuu.ui.tab1.search.HomeSearchActivity
import com.lk.xuu.util.ShareDialog
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The UShow tab: the feed (D1), same city (D2), like (D3), comments (D4) and share (D5). */
@RunWith(RobolectricTestRunner::class)
class UShowFeedTest {

    private lateinit var main: MainActivity
    private lateinit var me: String

    @Before
    fun setUp() {
        Host.freshBackend()
        me = Host.loggedIn().id
        main = Host.start(MainActivity::class.java)
        // rb_message is the button that brings up tab3, which holds the UShow fragments.
        main.findViewById<View>(R.id.rb_message).performClick()
        Host.settle()
    }

    /**
     * Two lookups by tag: tab3 in MainActivity, then the named child inside tab3. It throws if
     * either is absent.
     */
    private fun tab(tag: String) = main.supportFragmentManager.findFragmentByTag("tab3")!!.childFragmentManager.findFragmentByTag(tag)!!
    private val feed get() = tab("RECOMMEND") as UShowAllListFragment
    /**
     * Reads the first 100 recommended videos and finds the one with this id, so the counts checked
     * come from the server rather than the row.
     */
    private fun video(id: String) = api().videoList("1", "1", me, "", "", 1, 100).blockingFirst().info.first { it.id == id }
    private fun player(row: View) = row.findViewById<SampleCoverVideo>(R.id.video)

    /** Swipes the feed up to page i, as a fling that settles there. */
    private fun swipeTo(i: Int): View {
        feed.mRecyclerView.smoothScrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return feed.mRecyclerView.row(i)
    }

    @Test
    fun feedPlaysTheVideoSwipedToAndRecordsEachView() {
        val videos = api().videoList("1", "1", me, "", "", 1, 10).blockingFirst().info
        val first = rows(feed, videos.size)[0]
        Host.settle()
        assertEquals("@" + videos[0].userName, first.text(R.id.tv_user_name))
        assertEquals(videos[0].videoUrl, player(first).originUrl)
        // The first video is expected to play on its own as soon as its row is shown.
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player(first).currentState)
        val second = player(swipeTo(1))
        assertEquals(videos[1].videoUrl, second.originUrl)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, second.currentState)
        // Both videos viewed must appear in this user's browse history on the server.
        Host.waitUntil("both views recorded") {
            api().mineBrowseVideo(me, 1, 10).blockingFirst().info.map { it.id }.containsAll(listOf(videos[0].id, videos[1].id))
        }
    }

    @Test
    fun cityTabListsTheCitysVideosAndOpensTheirFeedThere() {
        val city = main.findViewById<TextView>(R.id.radioBtnCity)
        // The city button must read the fixed city label. The city list is then fetched with list
        // type "2" and the city code passed to videoList.
        assertEquals("北京", city.text)
        city.performClick()
        Host.settle()
        val list = tab("CITY") as CityFragment
        val videos = api().videoList("2", "0", me, "110000001", "", 1, 10).blockingFirst().info
        rows(list, videos.size)
        assertEquals(videos.map { it.userName }, videos.indices.map { list.mRecyclerView.row(it).text(R.id.tv_name) })
        list.mRecyclerView.row(1).performClick()
        val opened = (Host.follow() as UShowAllListActivity).supportFragmentManager.fragments[0] as UShowAllListFragment
        rows(opened, videos.size)
        // The opened feed starts with the tapped video, followed by the others in their list
        // order. For [a,b,c] with b tapped, the expected order is [b,a,c].
        assertEquals(listOf(videos[1].id) + (videos - videos[1]).map { it.id }, opened.mAdapter.data.map { it.id })
    }

    @Test
    fun likeCountsOnceOnTheServer() {
        val row = rows(feed)[0]
        val id = feed.mAdapter.data[0].id
        // upCount is a string, so it is parsed to add one. For 4 the row and the server must both
        // read "5".
        val before = video(id).upCount.toInt()
        row.findViewById<View>(R.id.tv_like).performClick()
        Host.waitUntil("the like") { row.text(R.id.tv_like) == "${before + 1}" }
        assertEquals("${before + 1}", video(id).upCount)
        assertTrue(video(id).isLiked)
        row.findViewById<View>(R.id.tv_like).performClick()
        // A second like is refused with a toast, and the server count stays at before + 1.
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "已经赞过了" }
        assertEquals("${before + 1}", video(id).upCount)
    }

    @Test
    fun commentsAreListedPagedAddedAndLiked() {
        rows(feed, 3)
        // Three rows are loaded so that the third video can be swiped to before its comments are
        // opened.
        val row = swipeTo(2)
        val video = feed.mAdapter.data[2]
        val count = "${video.commentCount.toInt() + 1}"
        row.findViewById<View>(R.id.tv_comment).performClick()
        Host.settle()
        val sheet = feed.childFragmentManager.findFragmentByTag("competitionDialog") as CompetitionPlayCommentFragment
        val list = sheet.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerView)
        // The expected comments are the server's first two pages, ten per page, joined in order.
        val old = api().videoCommentList(me, video.id, 1, 10).blockingFirst().info + api().videoCommentList(me, video.id, 2, 10).blockingFirst().info
        val shown = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        Host.waitUntil("the first page") { shown.size == 10 }
        // Touching row 10, the eleventh comment, makes the sheet load its second page.
        list.row(10)
        Host.waitUntil("the second page") { shown.size == old.size }
        assertEquals(old.map { it.content }, old.indices.map { list.row(it).text(R.id.tv_content) })
        sheet.view!!.findViewById<EditText>(R.id.et_content).setText("好看 加油")
        sheet.view!!.findViewById<View>(R.id.tv_commit).performClick()
        // The new comment goes to the top. The row's count and the server's count both rise by
        // one, and the server keeps the text URL-encoded.
        Host.waitUntil("the new comment") { list.row(0).text(R.id.tv_content) == "好看 加油" }
        assertEquals(count, row.text(R.id.tv_comment))
        assertEquals(count, video(video.id).commentCount)
        assertEquals("好看 加油", java.net.URLDecoder.decode(api().videoCommentList(me, video.id, 1, 10).blockingFirst().info[0].content))
        // Row 1 now holds old[0], shifted down by the new comment, so its like count must become
        // old[0].upCon + 1.
        val like = list.row(1).findViewById<TextView>(R.id.tv_like)
        like.performClick()
        Host.waitUntil("the comment like") { like.text == "${old[0].upCon + 1}" }
        assertEquals(old[0].upCon + 1, api().videoCommentList(me, video.id, 1, 10).blockingFirst().info[1].upCon)
    }

    @Test
    fun shareIsCountedOnTheServer() {
        val row = rows(feed)[0]
        val id = feed.mAdapter.data[0].id
        val before = video(id).shareCount.toInt()
        row.findViewById<View>(R.id.tv_share).performClick()
        Host.settle()
        // The share dialog is added to MainActivity's fragment manager, not the feed's. Choosing
        // WeChat must raise the shown count and the server count by one.
        val dialog = main.supportFragmentManager.findFragmentByTag("share") as ShareDialog
        dialog.view!!.findViewById<View>(R.id.tv_wechart).performClick()
        Host.waitUntil("the share count") { row.text(R.id.tv_share) == "${before + 1}" }
        Host.waitUntil("the share on the server") { video(id).shareCount == "${before + 1}" }
    }

    @Test
    fun searchOpensFromTheTabsBar() {
        Host.tap(main.supportFragmentManager.findFragmentByTag("tab3")!!.view!!.findViewById(R.id.iv_search))
        assertEquals(HomeSearchActivity::class.java, Host.follow().javaClass)
    }
}
