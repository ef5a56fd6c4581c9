/*
 * Exercises the follow list, my posts, my sign-ups, the wallet, activity publishing and feedback
 * against a fresh test backend, with user 1 logged in before each test. List tests start a screen
 * and read its BaseQuickAdapter through adapterOf. They wait for data, then compare it with a
 * direct call made through api(). Form tests fill fields with type and press the commit menu item.
 * They check the toast, field error or finishing state that follows, and where data is saved they
 * confirm it on the server.
 */
package com.lk.xuu.ui.tab4

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** F6-F9, F11, F16: the follow list, my posts, my sign-ups, publishing an activity, the wallet and feedback. */
@RunWith(RobolectricTestRunner::class)
class MineListsTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    private fun api() = RestClient.getInstance().Api()

    /**
     * Every list screen tested here must hold a RecyclerView with id recyclerView backed by a
     * BaseQuickAdapter, or the cast throws.
     */
    private fun adapterOf(screen: Activity) = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>

    /**
     * Sets each (view id, text) pair in order; an empty string clears a field, as the release test
     * does with the price.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<TextView>(id).text = text }

    /**
     * Page 1 with size 20 holds every follow the paging test reaches (11), so one call covers both
     * pages the screen loads.
     */
    private fun followed() = api().mineAttention("1", 1, 20).blockingFirst().info.map { it.id }

    @Test
    fun followListUnfollowsAfterConfirming() {
        val screen = Host.start(MineAttentionActivity::class.java)
        val list = adapterOf(screen)
        Host.waitUntil("the follow list") { list.data.size == 4 }
        assertEquals(followed(), list.data.map { (it as UserBean).id })
        val first = (list.data[0] as UserBean).id
        // The first pass presses the dialog's negative button and the second its positive one, so
        // only the confirmed tap may remove a row; the wait below expects 4 to become 3, a single
        // removal.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            screen.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<TextView>(R.id.tv_attention_status).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        Host.waitUntil("the row to go") { list.data.size == 3 }
        assertFalse(first in followed())
    }

    @Test
    fun followListPagesByTen() {
        (3..12).forEach { api().uShowAttention(it.toString(), "1").blockingFirst() }
        val screen = Host.start(MineAttentionActivity::class.java)
        val list = adapterOf(screen)
        Host.waitUntil("the first page") { list.data.size == 10 }
        // Scrolling to the last loaded row must trigger the next page, growing the list from 10 to
        // 11.
        screen.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(list.itemCount - 1)
        Host.waitUntil("the second page") { list.data.size == 11 }
        assertEquals(followed(), list.data.map { (it as UserBean).id })
    }

    @Test
    fun myPostsAreTheServers() {
        val screen = Host.start(MineDiscoverActivity::class.java)
        Host.settle(50)
        val posts = adapterOf(screen)
        val mine = api().discoverMine("1", "1", 1, 10).blockingFirst().info
        // The non-empty check keeps the test from passing on an empty screen matching an empty
        // server list.
        Host.waitUntil("my posts") { posts.data.size == mine.size && mine.isNotEmpty() }
    }

    @Test
    fun mySignUpsAreTheServersAndOpenTheirActivity() {
        val screen = Host.start(MineSignedActivityActivity::class.java)
        val signed = adapterOf(screen)
        val mySignUps = api().mineSignedActivity("1", 1, 10).blockingFirst().info
        Host.waitUntil("my sign-ups") { signed.data.size == mySignUps.size && mySignUps.isNotEmpty() }
        screen.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        // The activity started by tapping the first row must carry that sign-up's activityId as
        // its activity_id extra.
        val detail = started()
        assertEquals(mySignUps[0].activityId, detail.getStringExtra("activity_id"))
    }

    @Test
    fun walletShowsCoinsAndGifts() {
        val wallet = Host.start(MineWalletActivity::class.java)
        // Coins are checked without waiting, so they must be on screen once start returns, while
        // the gift line is waited on.
        assertEquals("120金币", wallet.findViewById<TextView>(R.id.tv_gold_num).text)
        Host.waitUntil("the gifts") { wallet.findViewById<TextView>(R.id.tv_papa_num).text == "啪啪：12" }
    }

    @Test
    fun publishedActivityIsListedInTheCity() {
        val form = Host.start(ReleaseActivityActivity::class.java)
        form.type(R.id.et_title to "周末街舞快闪", R.id.et_name to "小明", R.id.et_claim to "会跳舞", R.id.et_desc to "一起来跳",
                R.id.et_time to "2030-06-01", R.id.et_address to "三里屯", R.id.et_price to "")
        form.findViewById<RadioButton>(R.id.radioBtnMovie).isChecked = true
        shadowOf(form).clickMenuItem(R.id.menu_commit)
        // With the price empty, commit must stop at the not-filled toast.
        assertEquals(form.getString(R.string.release_activity_info_not_fill), ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_price to "50")
        shadowOf(form).clickMenuItem(R.id.menu_commit)
        Host.settle()
        // A price with a single date still must not finish the form; two dates joined by * must be
        // accepted.
        assertFalse(form.isFinishing)
        form.type(R.id.et_time to "2030-06-01*2030-06-02")
        shadowOf(form).clickMenuItem(R.id.menu_commit)
        Host.waitUntil("the release") { form.isFinishing }
        // single() fails unless exactly one activity with this title is listed.
        val listed = api().activityList("110000001", "", "", "", "", "周末街舞快闪", 1, 10).blockingFirst().info.single()
        // The Movie radio button must be stored as type "2", and the begin date is the part before
        // the *, 2030-06-01.
        assertEquals(listOf("2", "2030-06-01", "三里屯"), listOf(listed.type, listed.beginDate, listed.address))
    }

    @Test
    fun feedbackNeedsContentAndAPhoneThenReachesTheServer() {
        Host.start(SettingActivity::class.java).findViewById<TextView>(R.id.tv_feedback).performClick()
        // Host.follow() returns the screen the feedback tap opened.
        val form = Host.follow()
        form.type(R.id.et_content to "", R.id.et_phone to "13800000001")
        shadowOf(form).clickMenuItem(R.id.menu_commit)
        val content = form.findViewById<TextView>(R.id.et_content)
        // An empty content field must show its own hint as its error.
        assertEquals(content.hint, content.error)
        form.type(R.id.et_content to "视频加载慢", R.id.et_phone to "12345")
        shadowOf(form).clickMenuItem(R.id.menu_commit)
        // With content present, a five-digit phone must be refused with the not-a-phone toast.
        assertEquals(form.getString(R.string.activity_detail_toast_not_phone), ShadowToast.getTextOfLatestToast())
        form.type(R.id.et_phone to "13800000001")
        shadowOf(form).clickMenuItem(R.id.menu_commit)
        Host.waitUntil("the server's thanks") { form.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }
}
