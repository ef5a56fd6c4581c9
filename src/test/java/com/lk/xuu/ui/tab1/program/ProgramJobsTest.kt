/*
 * Drives the program screens end to end under Robolectric, against a backend that is reset before
 * every test, and checks what the UI lists against what the same API calls return. A test starts a
 * screen through Host, clicks real views and waits for the asynchronous loads. It then checks
 * adapter data, intent extras, drawable resource ids or the state the API now reports. The helpers
 * tabs, play, comments and icon wrap lookups that several tests repeat. play hands back
 * ProgramPlayActivity only once the program name is filled in, so later steps see a loaded video.
 */
package com.lk.xuu.ui.tab1.program

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.custom.widget.FullyGridView
import com.lk.xuu.custom.widget.video.SampleCoverVideo
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.pages
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.texts
import com.lk.xuu.ui.FeedSteps.toEnd
import com.lk.xuu.ui.tab1.program.util.ProgramClassifyUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URLDecoder

/** C25-C30: browsing programs, their channels, and watching, liking, commenting on and sharing a video. */
@RunWith(RobolectricTestRunner::class)
class ProgramJobsTest {

    /**
     * A getter, so every use calls RestClient.getInstance().Api() again instead of keeping one
     * value for the whole test.
     */
    private val api get() = RestClient.getInstance().Api()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp from Host.loggedIn(). Its id goes into calls that return per-user flags such as
     * like, enshrine and view.
     */
    private lateinit var me: com.lk.xuu.bean.UserBean

    @Before
    fun setUp() {
        Host.freshBackend()
        // Clears the channel order kept by ProgramClassifyUtils, which c26 and the closing test
        // write and read back through getRemoveClassify. If it were left in place, a saved order
        // could change the tabs another test expects.
        ProgramClassifyUtils.cancelRemoveAll()
        me = Host.loggedIn()
    }

    /**
     * Waits until the TabLayout holds exactly count tabs, then returns their titles in order.
     * getTabAt(it)!! is safe to dereference because the indices run 0 until count. For example,
     * with four types plus the fixed first tab, count is 5 and the titles of tabs 0..4 come back.
     */
    private fun tabs(screen: Activity, count: Int): List<String> {
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        Host.waitUntil("the program tabs") { tabs.tabCount == count }
        return (0 until count).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /**
     * programId defaults to empty, because c28-c30 pass only a video id. The returned screen is
     * the one Host.follow reports as started. The wait on tv_program_name makes sure the video
     * details have arrived before any caller looks at rows.
     */
    private fun play(videoId: String, programId: String = ""): ProgramPlayActivity {
        ProgramPlayActivity.launch(app, videoId, programId, "recommendMore")
        val screen = Host.follow() as ProgramPlayActivity
        Host.waitUntil("the video") { screen.findViewById<TextView>(R.id.tv_program_name)?.text?.isNotEmpty() == true }
        return screen
    }

    /**
     * Row 0 of this list is a header that holds the like, collect and share controls and the huaxu
     * and playlist lists. Comment rows therefore begin at 1, while screen.mAdapter.data[0] is the
     * first comment.
     */
    private fun comments(screen: ProgramPlayActivity) = screen.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Returns the resource id the ImageView's drawable was created from, so like and collect
     * states can be compared with R.mipmap ids.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun c25_recommendAndTypeTabsShowTheServersVideos() {
        val screen = Host.start(ProgramActivity::class.java)
        // The expected tab titles are the fixed first title followed by the first page of types,
        // ten per page, in server order.
        val types = api.programTypeList("", 1, 10).blockingFirst().info
        assertEquals(listOf("推荐") + types.map { it.title }, tabs(screen, types.size + 1))

        val recommend = screen.supportFragmentManager.fragments.filterIsInstance<ProgramRecommendFragment>().first()
        Host.waitUntil("the recommended videos") { recommend.mAdapter.data.isNotEmpty() }
        // Gathers the recommended list with type "2" across pages. toEnd scrolls until the adapter
        // holds that many items, so the second page must load. Row 0 holds the gridUnique header,
        // which is why the titles are read from row 1.
        val more = pages { api.programRecommend("2", it, 10).blockingFirst().info }
        recommend.mRecyclerView.toEnd(more.size) { recommend.mAdapter.data.size }
        assertEquals(more.map { it.name }, recommend.mRecyclerView.texts(R.id.tv_title, 1))
        val unique = recommend.mRecyclerView.row(0).findViewById<FullyGridView>(R.id.gridUnique)
        // The header grid must show as many items as the type "3" list returns with page size 6.
        assertEquals(api.programRecommend("3", 1, 6).blockingFirst().info.size, unique.adapter.count)

        // Tab 1 is the first server type, because tab 0 is the fixed recommend tab. That is why
        // the checks below use types[0].
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        Host.waitUntil("the type tab") { screen.supportFragmentManager.fragments.any { it is ProgramTypeFragment } }
        val typeTab = screen.supportFragmentManager.fragments.filterIsInstance<ProgramTypeFragment>().first()
        assertEquals(types[0].id, typeTab.getProgramTypeId())
        Host.waitUntil("the related videos") { typeTab.mAdapter.data.isNotEmpty() }
        // The related list (type "3") is paged like the recommended one. Row 0's gridHuaXu shows
        // type "1" with page size 4.
        val related = pages { api.programTypeVideo(types[0].id, "3", it, 10).blockingFirst().info }
        typeTab.mRecyclerView.toEnd(related.size) { typeTab.mAdapter.data.size }
        assertEquals(related.map { it.name }, typeTab.mAdapter.data.map { it.name })
        val huaxu = typeTab.mRecyclerView.row(0).findViewById<FullyGridView>(R.id.gridHuaXu)
        assertEquals(api.programTypeVideo(types[0].id, "1", 1, 4).blockingFirst().info.size, huaxu.adapter.count)
        // Row 1 is the first related video, because row 0 is the header. Its id must arrive as the
        // started intent's video_id extra.
        typeTab.mRecyclerView.row(1).performClick()
        assertEquals(related[0].id, started().getStringExtra("video_id"))
    }

    @Test
    fun c26_customiseChannels() {
        val program = Host.start(ProgramActivity::class.java)
        // Page size -1 is passed to get every type. The test needs at least four types, because
        // order indexes types[0..3] and the tabs are expected to number 5.
        val types = api.programTypeList("", 1, -1).blockingFirst().info.map { it.id }
        tabs(program, types.size + 1)
        program.findViewById<View>(R.id.tv_type).performClick()
        val classify = Host.follow() as ProgramClassifyActivity
        val request = classify.intent
        val top = classify.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the channels") { top.adapter!!.itemCount == types.size }
        // In edit mode, deleting the first channel moves it to the bottom list, which then holds
        // one entry. Adding it back appends it at the end. For types [t0,t1,t2,t3] this gives
        // [t1,t2,t3,t0].
        classify.findViewById<View>(R.id.tv_edit).performClick()
        top.row(0).findViewById<View>(R.id.iv_del).performClick()
        val bottom = classify.findViewById<RecyclerView>(R.id.recyclerViewBottom)
        assertEquals(1, bottom.adapter!!.itemCount)
        bottom.row(0).findViewById<View>(R.id.iv_add).performClick()
        // drag the first channel past the middle of the second
        val from = top.row(0)
        // x0 is 10 px inside the first row's left edge, x1 is 10 px inside the second row's right
        // edge, and y is 10 px below the first row's top.
        val (x0, x1, y) = listOf(from.left + 10f, top.row(1).right - 10f, from.top + 10f)
        // A DOWN followed by a long click starts the drag. Ten MOVE events then cover a tenth of
        // the distance each, 20 ms apart, and settle lets the drag helper react between them.
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0))
        from.performLongClick()
        for (step in 1..10) {
            top.dispatchTouchEvent(MotionEvent.obtain(0, step * 20L, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 10, y, 0))
            Host.settle(20)
        }
        // Lifting at x1 drops t1 past t2, so [t1,t2,t3,t0] becomes [t2,t1,t3,t0], which is the
        // order expected below.
        top.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x1, y, 0))
        Host.settle()
        val order = listOf(types[2], types[1], types[3], types[0])
        // The saved order is read only after the screen has finished.
        classify.finish()
        assertEquals(order, ProgramClassifyUtils.getRemoveClassify())
        // Robolectric does not hand results back by itself. receiveResult passes the classify
        // screen's result code and intent to ProgramActivity under the original request intent.
        shadowOf(program).receiveResult(request, shadowOf(classify).resultCode, shadowOf(classify).resultIntent)
        val titles = api.programTypeList("", 1, -1).blockingFirst().info.associate { it.id to it.title }
        assertEquals(listOf("推荐") + order.map { titles[it] }, tabs(program, 5))
        // A freshly started ProgramActivity shows the same order, so the order is persisted rather
        // than held only by the first screen.
        assertEquals(listOf("推荐") + order.map { titles[it] }, tabs(Host.start(ProgramActivity::class.java), 5))

        // a tapped channel opens its tab
        program.findViewById<View>(R.id.tv_type).performClick()
        val again = Host.follow() as ProgramClassifyActivity
        val channels = again.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the channels") { channels.adapter!!.itemCount == types.size }
        // Channel row 2 is order[2], which is types[3]. It maps to pager page 3 because the fixed
        // first tab shifts every channel by one.
        channels.row(2).performClick()
        shadowOf(program).receiveResult(request, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        Host.settle()
        assertEquals(3, program.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).currentItem)
    }

    /** C26: closing the channels before they have loaded keeps the saved order. */
    @Test
    fun closingTheChannelsBeforeTheyLoadKeepsTheSavedOrder() {
        // Saves the reversed server order before the screen opens. Closing before the channels
        // load must not overwrite it.
        val order = api.programTypeList("", 1, -1).blockingFirst().info.map { it.id }.reversed()
        ProgramClassifyUtils.addClassify(order.toMutableList())
        Host.start(ProgramClassifyActivity::class.java).findViewById<View>(R.id.iv_close).performClick()
        assertEquals(order, ProgramClassifyUtils.getRemoveClassify())
    }

    @Test
    fun c27_watchAVideoWithItsListsAndComments() {
        val video = api.programRecommend("2", 1, 10).blockingFirst().info[0]
        // The video's activityId is passed as the programId, and the huaxu list below is fetched
        // with that same id.
        val screen = play(video.id, video.activityId)
        val player = screen.findViewById<SampleCoverVideo>(R.id.videoView)
        assertEquals(video.url, player.originUrl)
        // scrolling down the comments loads their second page
        val server = pages { api.programComment(video.id, me.id, it, 10).blockingFirst().info }
        comments(screen).toEnd(server.size) { screen.mAdapter.data.size }
        assertEquals(server.map { URLDecoder.decode(it.content) }, comments(screen).texts(R.id.tv_content, 1))
        // Playing the video must set the server's view flag for this user to "1".
        Host.waitUntil("the browse record") { api.programVideoDetail(video.id, me.id).blockingFirst().info.view == "1" }

        val header = comments(screen).row(0)
        val huaxu = api.programTypeVideo(video.activityId, "1", 1, 4).blockingFirst().info
        assertEquals(huaxu.map { it.name }, header.findViewById<RecyclerView>(R.id.recyclerViewHuaXu).texts(R.id.tv_name))
        val list = header.findViewById<RecyclerView>(R.id.recyclerViewProgramList)
        // The playlist shows the detail's correlation list. The test picks an entry other than the
        // current video and taps it. The player's URL then changes, and every loaded comment must
        // belong to the new video's id.
        val related = api.programDetailByVideo(video.id, me.id).blockingFirst().info.correlation
        Host.waitUntil("the playlist") { list.adapter!!.itemCount == related.size }
        val other = related.first { it.id != video.id }
        list.row(related.indexOf(other)).performClick()
        Host.waitUntil("the other video") { player.originUrl == other.url }
        Host.waitUntil("its comments") { screen.mAdapter.data.all { it.objId == other.id } }
    }

    @Test
    fun c28_likeAndCollectAVideo() {
        // Uses the second recommended video. The before snapshot supplies the counts that must
        // each rise by one.
        val id = api.programRecommend("2", 1, 10).blockingFirst().info[1].id
        val before = api.programVideoDetail(id, me.id).blockingFirst().info
        val header = comments(play(id)).row(0)
        val like = header.findViewById<ImageView>(R.id.tv_like)
        val collect = header.findViewById<ImageView>(R.id.iv_download)
        like.performClick()
        collect.performClick()
        Host.waitUntil("the like and the collect") { icon(like) == R.mipmap.ic_program_like_on && icon(collect) == R.mipmap.ic_program_collection_on }
        val after = api.programVideoDetail(id, me.id).blockingFirst().info
        assertEquals(listOf("1", "1"), listOf(after.like, after.enshrine))
        assertEquals(listOf(before.likeCon + 1, before.enshrineCon + 1), listOf(after.likeCon, after.enshrineCon))
        // A fresh play screen for the same video must show both on-state icons, which come from
        // the server rather than from the previous screen.
        val again = comments(play(id)).row(0)
        assertEquals(R.mipmap.ic_program_like_on, icon(again.findViewById(R.id.tv_like)))
        assertEquals(R.mipmap.ic_program_collection_on, icon(again.findViewById(R.id.iv_download)))
    }

    @Test
    fun c29_commentOnAVideoAndLikeAComment() {
        val id = api.programRecommend("2", 1, 10).blockingFirst().info[0].id
        val screen = play(id)
        screen.findViewById<View>(R.id.et_comment).performClick()
        Host.settle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("program_comment_dialog") as DialogFragment
        val commit = dialog.view!!.findViewById<View>(R.id.tv_commit)
        // Committing with empty text leaves the dialog added, so nothing is sent.
        commit.performClick()
        assertEquals(true, dialog.isAdded)
        // The text has a space and a percent sign, which checks that the encoding done for storage
        // round-trips through URLDecoder.
        dialog.view!!.findViewById<EditText>(R.id.et_content).setText("太精彩了 100%")
        commit.performClick()
        Host.waitUntil("the new comment") { comments(screen).texts(R.id.tv_content, 1).firstOrNull() == "太精彩了 100%" }
        val stored = api.programComment(id, me.id, 1, 10).blockingFirst().info[0]
        assertEquals("太精彩了 100%", URLDecoder.decode(stored.content))

        // Row 2 matches data index 1, because row 0 is the header and the new comment sits at row
        // 1. Its comId is the one that must come back with isUp "1".
        comments(screen).row(2).findViewById<View>(R.id.tv_like).performClick()
        val liked = screen.mAdapter.data[1].comId
        Host.waitUntil("the comment like") { api.programComment(id, me.id, 1, 10).blockingFirst().info.first { it.comId == liked }.isUp == "1" }
    }

    @Test
    fun c30_shareAVideo() {
        val id = api.programRecommend("2", 1, 10).blockingFirst().info[0].id
        val screen = play(id)
        // Shares from the header's share icon. After the QQ choice the dialog must be gone, and
        // the last UMShare log line must name QQ and a link that ends in the video id.
        comments(screen).row(0).findViewById<View>(R.id.iv_share).performClick()
        Host.settle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("share") as DialogFragment
        dialog.view!!.findViewById<View>(R.id.tv_qq).performClick()
        Host.settle()
        assertNull(screen.supportFragmentManager.findFragmentByTag("share"))
        assertEquals("QQ http://www.video-share.example/index/jiemu/jiemu_video/id/$id", ShadowLog.getLogsForTag("UMShare").last().msg)
    }
}
