/*
 * Runs the competition hub screen against a fresh backend with a logged-in user and checks what it
 * shows and which screens its taps start. Each test starts the hub and waits until its adapter
 * holds the three competitions. It then reads the rendered rows through the FeedSteps helpers row
 * and text. It checks the first competition's name, prize text and nested leading entries, the
 * banners, the user's pick avatars and the countdown. Taps on a row, an entry or the "my picks"
 * area are checked by the class name and extras of the intent each one starts.
 */
package com.lk.xuu.ui.tab1.competition

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompetitionActivityTest {

    /**
     * Resets the backend before logging in, so that the competitions, entries and picks seen here
     * never carry over from another test.
     */
    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /** C11: the hub shows the server's banners, competitions with their leading entries and the users I picked. */
    @Test
    fun hubShowsBannersCompetitionsAndMyPicks() {
        val hub = Host.start(CompetitionActivity::class.java)
        // The hub loads asynchronously, so reading rows before the adapter holds all three
        // competitions would meet an empty or partial list.
        Host.waitUntil("the competitions") { hub.mAdapter.data.size == 3 }
        val list = hub.findViewById<RecyclerView>(R.id.recyclerView)
        val first = list.row(0)
        assertEquals("街舞大赛", first.text(R.id.tv_competition_name))
        assertEquals("冠军奖金10000元", first.text(R.id.tvContent))
        // Each competition row nests its own list of leading entries under the same id as the
        // outer list, so the lookup starts from the row and not from the screen.
        val entries = first.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("舞者阿兰", entries.row(0).text(R.id.tv_nickname))
        assertEquals("300 pick", entries.row(0).text(R.id.tvPickNum))
        assertEquals(listOf("好声音翻唱赛", "春季摄影赛"), hub.mAdapter.data.drop(1).map { it.contestName })

        // Banners and picks arrive apart from the competitions and need their own wait. The
        // indicator holds one child per banner, two here. The second pick avatar must show, and
        // the next line checks that the third stays gone.
        Host.waitUntil("the banners and my picks") {
            hub.findViewById<View>(R.id.iv_avatar2).visibility == View.VISIBLE
                    && hub.findViewById<android.view.ViewGroup>(R.id.lLayoutIndicator).childCount == 2
        }
        assertEquals(View.GONE, hub.findViewById<View>(R.id.iv_avatar3).visibility)

        // A tap on the row opens the detail with the competition id as a string extra. A tap on an
        // entry opens the player with the entry's video id.
        first.performClick()
        val detail = started()
        assertEquals(CompetitionDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1", detail.getStringExtra("competition"))
        entries.row(0).performClick()
        val play = started()
        assertEquals(CompetitionPlayActivity::class.java.name, play.component!!.className)
        assertEquals("19", play.getStringExtra("default_video"))
        hub.findViewById<View>(R.id.cLayoutMinePick).performClick()
        assertEquals(MinePickActivity::class.java.name, started().component!!.className)
    }

    /** C11: a competition that runs 40 more days shows the time left until its end. */
    @Test
    fun hubShowsTheTimeLeftOfARunningCompetition() {
        val hub = Host.start(CompetitionActivity::class.java)
        Host.waitUntil("the competitions") { hub.mAdapter.data.size == 3 }
        val left = hub.findViewById<RecyclerView>(R.id.recyclerView).row(0).text(R.id.tv_time)
        // The fixture competition ends 40 days out, and some seconds pass before the row binds, so
        // the countdown reads 39 days 23 hours plus minutes and seconds that vary. Only that
        // prefix is fixed, and the full text is passed as the failure message.
        assertTrue(left, left.startsWith("距截止39天23小时"))
    }
}
