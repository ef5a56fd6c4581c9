/*
 * Tests the "my picks" screen, which lists the users the current user voted for. Each row holds a
 * nested list of the entries voted for. The first test reads the order of the users and an entry's
 * contest, pick count and rank. It then follows a user and opens an entry in the player. The
 * second adds picks on the server so the list is long enough to scroll a row away while its follow
 * is pending.
 */
package com.lk.xuu.ui.tab1.competition

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.util.XuuEncryptionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MinePickActivityTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /** C19: the users I voted for, latest first, with the entries I voted for; follow one, open an entry. */
    @Test
    fun myPicksShowTheUsersAndEntriesIVotedFor() {
        val screen = Host.start(MinePickActivity::class.java)
        // The fixture user has voted for two users. Asserted row order: row 0's user before row
        // 1's.
        Host.waitUntil("my picks") { screen.mAdapter.data.size == 2 }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val first = list.row(0)
        assertEquals("主播甜甜", first.text(R.id.tv_user_name))
        assertEquals("街舞少年", list.row(1).text(R.id.tv_user_name))
        val entry = first.findViewById<RecyclerView>(R.id.rv_mine_pick).row(0)
        assertEquals("好声音翻唱赛", entry.text(R.id.tv_contest_name))
        assertEquals("95 pick", entry.text(R.id.tv_pick_num))
        // Each entry row shows its contest, the pick count and its current rank.
        assertEquals("No.2", entry.text(R.id.tv_rank))

        assertEquals("关注", first.text(R.id.tv_attention))
        first.findViewById<View>(R.id.tv_attention).performClick()
        Host.waitUntil("the follow") { first.text(R.id.tv_attention) == "已关注" }
        // The button's text changes only after the server answers, and the follow is checked on
        // the server as well.
        assertEquals(1, RestClient.getInstance().Api().uShowIsAttention("10", "1").blockingFirst().info)

        entry.performClick()
        val play = started()
        assertEquals("2", play.getStringExtra("competition"))
        assertEquals("35", play.getStringExtra("default_video"))
    }

    /** A follow answered after its row was scrolled away is kept, and shows when the row comes back. */
    @Test
    fun followAnsweredAfterTheRowScrolledAwayIsKept() {
        val api = RestClient.getInstance().Api()
        // Four extra picks in competition 1 add four users, taking the list from 2 rows to 6,
        // enough for row 0 to scroll out of view.
        for (video in listOf("22", "23", "24", "28")) api.competitionPick("1", video, 1, XuuEncryptionUtils.phoneEncryption("13800000001")).blockingFirst()
        val screen = Host.start(MinePickActivity::class.java)
        Host.waitUntil("my picks") { screen.mAdapter.data.size == 6 }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("关注", list.row(0).text(R.id.tv_attention))
        list.row(0).findViewById<View>(R.id.tv_attention).performClick()
        // Bringing the last row on screen recycles row 0's holder before the follow returns, as
        // the next assertion confirms.
        list.row(5)
        assertNull(list.findViewHolderForAdapterPosition(0))
        val user = screen.mAdapter.data[0].userId
        Host.waitUntil("the follow") { api.uShowIsAttention(user, "1").blockingFirst().info == 1 }
        Host.settle()
        // The rebound row must show the followed state stored from the late answer.
        assertEquals("已关注", list.row(0).text(R.id.tv_attention))
    }
}
