/*
 * Exercises the competition detail screen: its notice dialog, the three ViewPager pages and the
 * flows that start from them. Every test starts from a fresh backend and a logged-in user. The
 * open helper starts the detail for one competition id and waits for its name. The page helper
 * switches the pager and returns the fragment shown there. The tests cover the national and city
 * rankings, period filtering and the user rankings by all picks and by today's picks. They also
 * cover pull to refresh, a follow answered after its row scrolled away, sharing a contestant's
 * entry and publishing an entry. Server state is read back through the same API client the app
 * uses.
 */
package com.lk.xuu.ui.tab1.competition

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.GridView
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.baselib.util.RxBus
import com.lk.xuu.R
import com.lk.xuu.bean.CityBean
import com.lk.xuu.ui.tab1.ChooseCityActivity
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.util.XuuEncryptionUtils
import com.lk.xuu.video.activity.Gallery
import com.lk.xuu.video.activity.VideoEditActivity
import com.lk.xuu.video.activity.VideoSelectActivity
import com.lk.xuu.video.activity.release
import com.lk.xuu.video.activity.tapVideo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CompetitionDetailActivityTest {

    /**
     * A getter, so each use fetches the client's API again, after freshBackend has run.
     */
    private val api get() = RestClient.getInstance().Api()

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /**
     * Every detail screen started through open is recorded here, so that tearDown can unsubscribe
     * it from the RxBus.
     */
    private val opened = ArrayList<CompetitionDetailActivity>()

    /** The screens opened here are gone once a test ends: they stop listening for events. */
    @After
    fun tearDown() = opened.forEach { RxBus.getIntanceBus().unSubscribe(it) }

    private fun open(contestId: String): CompetitionDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompetitionDetailActivity::class.java).putExtra("competition", contestId)
        val detail = Host.start(CompetitionDetailActivity::class.java, intent).also { opened.add(it) }
        // The competition name is the signal that the detail's server call has bound. The tests
        // read the pages only after it.
        Host.waitUntil("the detail") { detail.findViewById<TextView>(R.id.tvCompetitionName).text.isNotEmpty() }
        return detail
    }

    /**
     * Selects page index, lets pending work run so the page's fragment exists, and returns it cast
     * to F.
     */
    private inline fun <reified F> CompetitionDetailActivity.page(index: Int): F {
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        Host.settle()
        // Pages 0 and 1 both hold a CompetitionRankingFragment, national then regional, so page 1
        // is the second fragment of that type. Page 2 holds the only
        // CompetitionUserRankingTypeFragment, so any other index takes the first match. This
        // depends on the fragment list keeping the order in which the pages were created.
        return supportFragmentManager.fragments.filterIsInstance<F>()[if (index == 1) 1 else 0]
    }

    /** C12: the detail with its national, regional and per-period video rankings; an entry opens the player. */
    @Test
    fun detailShowsNationalRegionalAndPeriodRankings() {
        val detail = open("1")
        assertEquals("街舞大赛", detail.findViewById<TextView>(R.id.tvCompetitionName).text)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_wanna).visibility)
        detail.findViewById<View>(R.id.tvNotice).performClick()
        // The notice opens a dialog whose message is the competition's notice text from the
        // server.
        assertEquals("第二期投稿进行中。", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text)
        val national = detail.page<CompetitionRankingFragment>(0)
        // The national ranking holds 12 entries. Its row 0 is a header carrying the period
        // selector, so entry k sits at row k+1, and row 1 shows the leader as "No.1".
        Host.waitUntil("the national ranking") { national.mAdapter.data.size == 12 }
        assertEquals("舞者阿兰", national.mRecyclerView.row(1).text(R.id.tv_name))
        assertEquals("No.1", national.mRecyclerView.row(1).text(R.id.tv_competition_num))

        val regional = detail.page<CompetitionRankingFragment>(1)
        Host.waitUntil("the Beijing ranking") { regional.mAdapter.data.isNotEmpty() }
        // With no city chosen, the regional page shows the default city's entries, identified by
        // their ids in ranking order.
        assertEquals(listOf("19", "20", "22", "23", "25", "26", "28", "29"), regional.mAdapter.data.map { it.id })
        detail.mChooseCityPagerTitleView.performClick()
        val chooser = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(ChooseCityActivity::class.java.name, chooser.component!!.className)
        // Returns a city bean from the chooser as its result. The regional page must then reload
        // with that city's ids only, 21, 24, 27 and 30.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("city", CityBean("335", "上海", "310000001", "", "S", "1")))
        Host.waitUntil("the Shanghai ranking") { regional.mAdapter.data.map { it.id } == listOf("21", "24", "27", "30") }

        // The period selector sits in the header at row 0. Tapping it opens a dialog that lists
        // the periods.
        national.mRecyclerView.row(0).findViewById<View>(R.id.tv_period).performClick()
        Host.settle()
        val periods = ShadowDialog.getLatestDialog().findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerViewPeriods)
        // The first period sits at row 2 of the dialog's list. Selecting it narrows the national
        // ranking from 12 entries to the 3 of that period.
        val first = periods.row(2)
        assertEquals("#第一期：Breaking#", first.text(R.id.tv_period))
        first.performClick()
        Host.waitUntil("the first period's ranking") { national.mAdapter.data.size == 3 }
        assertEquals("Breaking 第1号作品", national.mAdapter.data[0].title)

        national.mRecyclerView.row(1).performClick()
        val play = started()
        // Because a period was chosen, the player receives the entry's video id together with the
        // period id.
        assertEquals("31", play.getStringExtra("default_video"))
        assertEquals("1", play.getStringExtra("periods_id"))

        // Competition 3 hides the entry button while competition 1 shows it.
        assertEquals(View.GONE, open("3").findViewById<View>(R.id.iv_wanna).visibility)
    }

    /** C13: the user ranking by all picks of the period and by today's picks. */
    @Test
    fun userRankingByAllPicksAndByToday() {
        // Two picks are cast on video 30 before the screen opens. They are the only picks made
        // today, so the day ranking's leader shows "2 pick", while the all-time leader shows 440.
        api.competitionPick("1", "30", 2, XuuEncryptionUtils.phoneEncryption("13800000001")).blockingFirst()
        val users = open("1").page<CompetitionUserRankingTypeFragment>(2)
        // The user ranking page holds two child rankings: the first counts all picks and the
        // second, added when the day button is pressed, counts today's picks.
        val all = users.childFragmentManager.fragments.filterIsInstance<CompetitionUserRankingFragment>()[0]
        Host.waitUntil("the ranking by all picks") { all.mAdapter.data.size == 10 }
        assertEquals("舞者阿兰", all.mRecyclerView.row(0).text(R.id.tvUsername))
        assertEquals("440 pick", all.mRecyclerView.row(0).text(R.id.tvPickNum))

        users.view!!.findViewById<View>(R.id.radioBtnDay).performClick()
        val day = users.childFragmentManager.fragments.filterIsInstance<CompetitionUserRankingFragment>()[1]
        Host.waitUntil("the ranking by today's picks") { day.mAdapter.data.size == 10 }
        assertEquals("星光传媒", day.mRecyclerView.row(0).text(R.id.tvUsername))
        assertEquals("2 pick", day.mRecyclerView.row(0).text(R.id.tvPickNum))
    }

    /** Pulls the screen down from its top as a finger does, far enough to refresh. */
    private fun pullDown(screen: Activity) {
        // Settles first so the refresh layout has been measured, since its on-screen position and
        // width feed the event coordinates.
        Host.settle()
        val layout = screen.findViewById<View>(R.id.refreshLayout)
        val at = IntArray(2).also { layout.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        // One finger stroke from 10 px below the layout's top, through 40, to 300. That is a 290
        // px drag, released at 300. Every event shares one time stamp and is recycled once
        // dispatched.
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 10, MotionEvent.ACTION_MOVE to 40, MotionEvent.ACTION_MOVE to 300, MotionEvent.ACTION_UP to 300)) {
            val event = MotionEvent.obtain(time, time, action, at[0] + layout.width / 2f, at[1] + dy.toFloat(), 0)
            screen.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        Host.settle()
    }

    /** C13: a pull to refresh on the user ranking ends. */
    @Test
    fun pullToRefreshOnTheUserRankingEnds() {
        val detail = open("1")
        detail.page<CompetitionUserRankingTypeFragment>(2)
        pullDown(detail)
        // The refresh header is the layout's first child, and its text must show that the refresh
        // completed.
        assertEquals("刷新完成", (detail.findViewById<ViewGroup>(R.id.refreshLayout).getChildAt(0) as android.widget.TextView).text)
    }

    /** C13: a follow answered after its row was scrolled away is kept, and shows when the row comes back. */
    @Test
    fun followAnsweredAfterTheRowScrolledAwayIsKept() {
        val users = open("1").page<CompetitionUserRankingTypeFragment>(2)
        val all = users.childFragmentManager.fragments.filterIsInstance<CompetitionUserRankingFragment>()[0]
        Host.waitUntil("the ranking") { all.mAdapter.data.size == 10 }
        val list = all.mRecyclerView
        // Picks the first user not yet followed whose id is not "1", the id also passed as the
        // second argument of uShowIsAttention below.
        val i = all.mAdapter.data.indexOfFirst { !it.followed() && it.id != "1" }
        list.row(i).findViewById<View>(R.id.ivAttentionUser).performClick()
        // Bringing row 9 on screen scrolls row i away, and the next assertion proves its holder
        // was recycled before the server answers the follow.
        list.row(9)
        assertNull(list.findViewHolderForAdapterPosition(i))
        val id = all.mAdapter.data[i].id
        Host.waitUntil("the follow") { api.uShowIsAttention(id, "1").blockingFirst().info == 1 }
        Host.settle()
        // Scrolling back rebinds row i from the adapter data. The icon must then match the follow
        // state the answer stored, not the state of the recycled view.
        val icon = list.row(i).findViewById<ImageView>(R.id.ivAttentionUser).drawable
        assertEquals(R.mipmap.ic_competition_user_follow_off, shadowOf(icon).createdFromResId)
    }

    /** C15: canvassing votes for a contestant shares the entry and records the share on the server. */
    @Test
    fun sharingAContestantsEntryIsRecorded() {
        val users = open("1").page<CompetitionUserRankingTypeFragment>(2)
        val all = users.childFragmentManager.fragments.filterIsInstance<CompetitionUserRankingFragment>()[0]
        Host.waitUntil("the ranking") { all.mAdapter.data.isNotEmpty() }
        // The vote button on a user row opens a share dialog for that contestant's entry.
        all.mRecyclerView.row(0).findViewById<View>(R.id.ivVote).performClick()
        Host.waitUntil("the share dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_wechart) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_wechart).performClick()
        // The share of video 19 must be recorded on the server, raising its share count to "5".
        Host.waitUntil("the share record") { api.videoDetail("19", "1").blockingFirst().info.shareCount == "5" }
    }

    /** C16: entering the competition: pick a video, edit and publish it (over 1 MB: uploaded in blocks) as an entry. */
    @Test
    fun enteringTheCompetitionPublishesAnEntry() {
        // The clip is 1,300,000 bytes, more than 1 MB (1,048,576 bytes), so the upload must go in
        // blocks.
        val clip = Gallery.open().add("entry.mp4", 9000, 1300000)
        // Storage permission is granted up front so the video picker can list the gallery without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open("1").findViewById<View>(R.id.iv_wanna).performClick()
        val picker = Host.follow() as VideoSelectActivity
        Host.waitUntil("the gallery") { picker.findViewById<GridView>(R.id.gridViewVideo).childCount == 1 }
        picker.tapVideo(0)
        picker.findViewById<View>(R.id.tv_next).performClick()
        val editor = Host.follow() as VideoEditActivity
        Host.waitUntil("the clip's editor") { editor.mVideoEditors.size == 1 }
        editor.release("我的Popping")
        // Publishing finishes both the editor and the picker. Only after that is the entry looked
        // up on the server.
        Host.waitUntil("the entry") { editor.isFinishing && picker.isFinishing }
        val entry = api.competitionVideo("1", "1", "2", "", "1", "", 1, -1).blockingFirst().info.first { it.title == "我的Popping" }
        assertEquals("1", entry.userId)
        assertEquals("小明", entry.userName)
        // The uploaded bytes must equal the local clip byte for byte, so the blocks were joined in
        // order and none was lost.
        assertArrayEquals(File(clip).readBytes(), URL(entry.videoUrl).readBytes())
    }
}
