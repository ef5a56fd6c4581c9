/*
 * Tests the competition player, where a user spends picks on entries, switches between the
 * national and city lists and shares to earn picks. The play helper starts the player on video 20
 * of competition 1. It returns the first player row only once the screen's picks-left label
 * matches the server. The helpers picksLeft and picksOf read the user's remaining picks and a
 * video's pick count straight from the API. Those numbers are compared with the labels after taps.
 * Each test logs in on its own because one of them swaps the current user partway through.
 */
package com.lk.xuu.ui.tab1.competition

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.custom.widget.video.CompetitionPlayVideo
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.ui.main.BindPhoneActivity
import com.lk.xuu.util.XuuEncryptionUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CompetitionPlayActivityTest {

    private val api get() = RestClient.getInstance().Api()

    @Before
    fun setUp() {
        // No login here: each test chooses its own user, and one of them replaces the current user
        // partway through.
        Host.freshBackend()
    }

    /** The player of competition 1 opened on entry 20, once it shows the user's picks left. */
    private fun play(periodsId: String = "2"): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompetitionPlayActivity::class.java)
                .putExtra("competition", "1").putExtra("periods_id", periodsId).putExtra("periods_name", "")
                .putExtra("default_video", "20")
        val screen = Host.start(CompetitionPlayActivity::class.java, intent)
        // Waits until the period has loaded and until the first row's picks-left label equals the
        // server's figure. Otherwise a tap could run against stale counts.
        Host.waitUntil("the entries and the picks left") {
            screen.mPeriodicalBean != null && screen.findViewById<RecyclerView>(R.id.recyclerView)
                    .findViewHolderForAdapterPosition(0)?.itemView?.text(R.id.tv_surplus_num) == "${picksLeft()}pick可用"
        }
        return screen.findViewById<RecyclerView>(R.id.recyclerView).row(0)
    }

    /**
     * The picks left are read for the current user from the competition detail, so a user switched
     * in later is counted correctly.
     */
    private fun picksLeft() = api.competitionDetail(UserManager.getInstance().currentUser.id, "1").blockingFirst().info.userSurplusPickCon

    private fun picksOf(video: String) = api.videoDetail(video, "1").blockingFirst().info.pickCon

    private fun View.pick() = findViewById<View>(R.id.iv_pick2).performClick()

    /** Chooses a platform in the share dialog now showing. */
    private fun shareTo(platform: Int) {
        Host.waitUntil("the share dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(platform) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(platform).performClick()
    }

    /** C17: taps on pick are counted and sent as one vote; the server counts them against the user's picks. */
    @Test
    fun votingForAnEntryCountsOnTheServer() {
        Host.loggedIn()
        val hub = Host.start(CompetitionActivity::class.java)
        Host.waitUntil("the competitions") { hub.mAdapter.data.size == 3 }
        val video = play()
        assertEquals("街舞少年", video.text(R.id.tv_username2))
        assertEquals("10pick可用", video.text(R.id.tv_surplus_num))
        // Three taps use three of the 10 picks, so the label drops to 7 at once and the entry's
        // count goes from 280 to 283. The later waits prove the server agrees: video 20 has 283
        // picks and the user has 7 left.
        repeat(3) { video.pick() }
        assertEquals("7pick可用", video.text(R.id.tv_surplus_num))
        assertEquals("283 Pick", video.text(R.id.tv_pick_num2))
        Host.waitUntil("the vote on the server") { picksOf("20") == 283 }
        assertEquals(7, picksLeft())
        Host.waitUntil("the count on the hub") {
            // The hub started first picks up the new count in its first competition's entries,
            // where video 20 is row 1.
            hub.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<RecyclerView>(R.id.recyclerView).row(1).text(R.id.tvPickNum) == "283 pick"
        }
    }

    /** C17: from the national list's video N, the city list's video N is loaded and played. */
    @Test
    fun theOtherListsVideoAtThePlayingPositionPlays() {
        Host.loggedIn()
        val screen = play().context as CompetitionPlayActivity
        // The national list has an empty city id and sorts first, false before true. The city list
        // sorts second.
        val (national, city) = screen.supportFragmentManager.fragments.filterIsInstance<CompetitionPlayBottomListFragment>()
                .sortedBy { it.getCityId().isNotEmpty() }
        Host.waitUntil("the national list") { national.mAdapter.data.isNotEmpty() }
        screen.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).currentItem = 1
        Host.waitUntil("the city list") { city.mAdapter.data.isNotEmpty() }
        // Takes the first position from 1 on where the two lists hold different videos, so
        // switching lists must change what plays. The call throws if no such position exists.
        val i = (1 until city.mAdapter.data.size).first { national.mAdapter.data[it].id != city.mAdapter.data[it].id }
        val players = screen.findViewById<RecyclerView>(R.id.recyclerView)
        fun playing(list: CompetitionPlayBottomListFragment) = Host.waitUntil("video $i of the list") {
            val video = players.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<CompetitionPlayVideo>(R.id.video)
            // Passes only when the player row at position i carries the chosen list's video URL
            // and is actually playing.
            video != null && video.originUrl == list.mAdapter.data[i].videoUrl && video.currentState == GSYVideoView.CURRENT_STATE_PLAYING
        }
        national.mRecyclerView.row(i).performClick()
        playing(national)
        city.mRecyclerView.row(i).performClick()
        playing(city)
    }

    /** C17 rules: no vote before the period starts, without a bound phone, or when the server finds no picks left. */
    @Test
    fun votesRefusedBeforeThePeriodWithoutPhoneOrPicks() {
        Host.loggedIn()
        // Period 5 has not started, so the tap is refused on the device with a toast and no call
        // is made.
        play("5").pick()
        assertEquals("本期比赛还未开始", ShadowToast.getTextOfLatestToast())

        val video = play()
        // Spends all 10 of the user's picks straight on the server while the screen still shows 10
        // left. The tap that follows is therefore refused by the server, and video 20 stays at
        // 280.
        api.competitionPick("1", "21", 10, XuuEncryptionUtils.phoneEncryption("13800000001")).blockingFirst()
        video.pick()
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "今天的pick已用完，分享可获得更多pick" }
        assertEquals(280, picksOf("20"))

        // Switches to a user who signed in through a third party and has no bound phone. A pick
        // tap then asks for a phone first, and the dialog's negative button starts the bind-phone
        // screen.
        UserManager.getInstance().currentUser = api.thirdLoginInfo("qq-openid-0003", "qq").blockingFirst().info
        play().pick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("投票前请先绑定手机号", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.settle()
        assertEquals(BindPhoneActivity::class.java.name, started().component!!.className)
    }

    /** C18: with no picks left a share earns one, which the user then spends; at four shares a day no more are offered. */
    @Test
    fun sharingEarnsPicksUpToFourShares() {
        // This user starts with no picks, so the first tap offers a share instead of voting. The
        // offer shows 0 of 4 shares used today.
        Host.loggedIn("13800000004", "654321")
        val hub = Host.start(CompetitionActivity::class.java)
        var video = play()
        video.pick()
        Host.waitUntil("the offer to share") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_share) != null }
        assertEquals("0/4", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_surplus_num).text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share).performClick()
        shareTo(R.id.tv_qq)
        // The QQ share earns one pick, which the label shows once the server has counted the
        // share.
        Host.waitUntil("the earned pick") { video.text(R.id.tv_surplus_num) == "1pick可用" }
        video.pick()
        Host.waitUntil("the vote on the server") { picksOf("20") == 281 }
        // Spending the earned pick (280 → 281) makes the user a picker of the entry, so the hub
        // that was already open shows a pick avatar.
        Host.waitUntil("my pick on the hub") { hub.findViewById<View>(R.id.iv_avatar1).visibility == View.VISIBLE }

        // These three calls, made straight to the server, precede a reopened player where exactly
        // three more picks succeed (281 + 3 = 284). A fourth tap is refused on the device with a
        // toast.
        repeat(3) { api.videoRecord("4", "20", "16").blockingFirst() }
        video = play()
        repeat(3) { video.pick() }
        video.pick()
        assertEquals("今日票数已用完", ShadowToast.getTextOfLatestToast())
        Host.waitUntil("the votes on the server") { picksOf("20") == 284 }
    }

    /** H1: the player's share button shares to a platform, and the share reaches the server's count. */
    @Test
    fun sharingIsCounted() {
        Host.loggedIn()
        val video = play()
        val screen = video.context as CompetitionPlayActivity
        screen.findViewById<View>(R.id.tvShare).performClick()
        shareTo(R.id.tv_sina)
        // Sharing to Weibo raises video 20's share count to "13".
        Host.waitUntil("the share") { api.videoDetail("20", "1").blockingFirst().info.shareCount == "13" }
        screen.findViewById<View>(R.id.tvShare).performClick()
        Host.settle()
        // Closing the share dialog without choosing a platform must leave the count at "13".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_close).performClick()
        Host.settle()
        assertEquals("13", api.videoDetail("20", "1").blockingFirst().info.shareCount)
    }
}
