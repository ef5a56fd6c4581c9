/*
 * Checks the online-course screens against the test backend: a course's detail page with its
 * player, lessons, comments, like, comment dialog and share sheet, and the course catalogue split
 * into category tabs. setUp gives each test a fresh backend and a logged-in user before any screen
 * opens. Every expected value is read from the same endpoints the screens call, through blocking
 * API calls, and then compared with what the views show. The helper course launches the detail
 * screen and waits for its first data, so the f13 steps can read the header and the comment rows
 * at once.
 */
package com.lk.xuu.ui.tab4.course

import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.custom.widget.video.SampleCoverVideo
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.pages
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.texts
import com.lk.xuu.ui.FeedSteps.toEnd
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** F13 and F14: watching an online course (lessons, like, comment, share) and its catalogue by category. */
@RunWith(RobolectricTestRunner::class)
class MineCourseJobsTest {

    /**
     * Getters, so each use asks RestClient for its current instance instead of keeping one
     * captured when the test object was built.
     */
    private val api get() = RestClient.getInstance().Api()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp; its id goes to the detail endpoint so the like status read back belongs to the
     * logged-in user.
     */
    private lateinit var me: UserBean

    @Before
    fun setUp() {
        Host.freshBackend()
        me = Host.loggedIn()
    }

    private fun course(id: String): MineCourseDetailActivity {
        MineCourseDetailActivity.launch(app, id)
        val screen = Host.follow() as MineCourseDetailActivity
        // Returns only after the adapter holds data, so the caller can find the header row and the
        // comment rows without a wait of its own.
        Host.waitUntil("the course") { screen.mAdapter.data.isNotEmpty() }
        return screen
    }

    private fun list(screen: MineCourseDetailActivity) = screen.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun f13_watchLessonsLikeCommentAndShare() {
        val screen = course("1")
        // The expected player address and lesson names come from this server response, not from
        // fixed strings.
        val detail = api.mineCourseDetail("1", me.id).blockingFirst().info
        val player = screen.findViewById<SampleCoverVideo>(R.id.videoView)
        assertEquals(detail.videos[0].videoItem.url, player.originUrl)
        val first = detail.videos[0].videoItem.id.toString()
        val comments = pages { api.mineCourseComment("1", first, it, 10).blockingFirst().info }
        // Scrolls until the adapter holds as many comments as were fetched page by page, so later
        // pages are loaded too.
        list(screen).toEnd(comments.size) { screen.mAdapter.data.size }
        // Row 0 is the header that holds the lesson list, found just below, so comment texts are
        // read from row 1 on.
        assertEquals(comments.map { it.content }, list(screen).texts(R.id.tv_content, 1))

        val header = list(screen).row(0)
        val lessons = header.findViewById<RecyclerView>(R.id.recyclerViewProgramList)
        assertEquals(detail.videos.map { it.videoItem.name }, lessons.texts(R.id.tv_tag))
        // Lesson row 1 matches detail.videos[1]; tapping it must switch both the player address
        // and the comment list.
        lessons.row(1).performClick()
        val second = detail.videos[1].videoItem
        assertEquals(second.url, player.originUrl)
        val secondComments = api.mineCourseComment("1", second.id.toString(), 1, 10).blockingFirst().info.map { it.content }
        // The adapter is compared with the first page of size 10 of the second lesson's comments,
        // so the first lesson's comments must be gone.
        Host.waitUntil("the lesson's comments") { screen.mAdapter.data.map { it.content } == secondComments }

        val like = header.findViewById<ImageView>(R.id.tv_like)
        like.performClick()
        // The icon's resource id tells the liked state; the server's isUp for this user is checked
        // right after.
        Host.waitUntil("the like") { shadowOf(like.drawable).createdFromResId == R.mipmap.ic_comment_like_on }
        assertEquals(true, api.mineCourseDetail("1", me.id).blockingFirst().info.userStatus.isUp)
        like.performClick()
        // A second tap does not unlike: the screen shows a refusal toast instead.
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "已经赞过了" }

        header.findViewById<View>(R.id.tv_comment).performClick()
        Host.settle()
        // The comment dialog is looked up by its tag after settle, once the fragment transaction
        // has run.
        val dialog = screen.supportFragmentManager.findFragmentByTag("dialog_comment") as DialogFragment
        dialog.view!!.findViewById<EditText>(R.id.et_content).setText("第二课很实用")
        dialog.view!!.findViewById<View>(R.id.tv_commit).performClick()
        // A new comment is expected at the head of both the list and the server's first page for
        // the second lesson.
        Host.waitUntil("the new comment") { screen.mAdapter.data.firstOrNull()?.content == "第二课很实用" }
        assertEquals("第二课很实用", api.mineCourseComment("1", second.id.toString(), 1, 10).blockingFirst().info[0].content)

        header.findViewById<View>(R.id.iv_share).performClick()
        Host.settle()
        (screen.supportFragmentManager.findFragmentByTag("share") as DialogFragment).view!!.findViewById<View>(R.id.tv_wechart).performClick()
        Host.settle()
        // The share action leaves a log entry whose last message names the platform and the shared
        // address.
        assertEquals("WEIXIN http://www.baidu.com", ShadowLog.getLogsForTag("UMShare").last().msg)
    }

    @Test
    fun f14_catalogueByCategory() {
        val screen = Host.start(MineCourseActivity::class.java)
        val types = api.mineCourseType(1, "").blockingFirst().info
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // Waits until there is one tab per category from the server, then checks that their titles
        // follow the same order.
        Host.waitUntil("the categories") { tabs.tabCount == types.size }
        assertEquals(types.map { it.name }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        // The fragment manager can hold several list fragments, so the right one is the one with a
        // created view, the second category and loaded data.
        var tab: MineCourseListFragment? = null
        Host.waitUntil("the second category's courses") {
            tab = screen.supportFragmentManager.fragments.filterIsInstance<MineCourseListFragment>()
                    .firstOrNull { it.isViewCreated && it.getCourseType() == types[1] && it.mAdapter.data.isNotEmpty() }
            tab != null
        }
        // The expected course names are page 1, size 10, of that category's list.
        val courses = api.mineCourseList(types[1].id.toString(), types[1].name, "", 1, 10).blockingFirst().info
        assertEquals(courses.map { it.courseName }, tab!!.mRecyclerView.texts(R.id.tv_course_name))
        tab!!.mRecyclerView.row(0).performClick()
        // Tapping a course row must start a screen whose course_id extra is that course's id as a
        // string.
        assertEquals(courses[0].courseId.toString(), started().getStringExtra("course_id"))
    }
}
