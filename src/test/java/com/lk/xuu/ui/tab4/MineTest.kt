/*
 * Drives the Mine tab, the daily check-in and the profile editor against a fresh backend, with
 * user 1 logged in before each test. mineTab opens the main screen on the Mine tab and waits for
 * the card to show a name. The tests then check the card, works, coins and photos against direct
 * API calls. In the profile tests, a camera result is faked by writing bytes to the file the
 * screen asked the camera to fill and then sending RESULT_OK with no data.
 */
package com.lk.xuu.ui.tab4

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.baselib.util.RxBus
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.event.UserInfoChangedEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.net.URLDecoder

/** F1, F2, F3: the Mine tab's card and works, the daily check-in and editing the profile. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    private fun api() = RestClient.getInstance().Api()

    /** The Mine tab of the main screen, once it shows the user. */
    private fun mineTab(): View {
        val main = Host.start(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.rb_mine).performClick()
        Host.settle(50)
        // The !! calls fail the test if the fragment under MainActivity's tab-4 tag or its view is
        // missing.
        val tab = main.supportFragmentManager.findFragmentByTag(MainActivity.FRAGMENT_TAG_TAB_4)!!.view!!
        Host.waitUntil("the profile card") { tab.findViewById<TextView>(R.id.tv_username).text.isNotEmpty() }
        return tab
    }

    @Test
    fun mineTabShowsTheCardAndTheWorksOnTheServer() {
        val tab = mineTab()
        val me = api().mineInfo("1").blockingFirst().info
        // The card shows the nickname followed by 11; the profile test expects the same suffix
        // after a rename.
        assertEquals("小明11", tab.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals(tab.context.getString(R.string.mine_fan_count_f, me.fans, me.followCount), tab.findViewById<TextView>(R.id.tv_fan_count).text)
        assertEquals("热爱街舞和音乐", tab.findViewById<TextView>(R.id.tv_remark).text)
        val works = api().mineVideo("1", "s", 1, 10).blockingFirst().info
        val list = tab.findViewById<RecyclerView>(R.id.recyclerViewRelease)
        // The works list is matched only by size, and its first row then decides which screen
        // opens.
        Host.waitUntil("the works") { (list.adapter as BaseQuickAdapter<*, *>).data.size == works.size }
        list.row(0).performClick()
        val opened = started().component!!.shortClassName
        // A work whose periodsId is "-1" must open UShowAllListActivity and any other must open
        // CompetitionPlayActivity; short class names start with a dot, relative to the app
        // package.
        assertEquals(if (works[0].periodsId == "-1") ".ui.tab1.ushow.UShowAllListActivity" else ".ui.tab1.competition.CompetitionPlayActivity", opened)
    }

    @Test
    fun checkInCountsOnceADay() {
        val sign = mineTab().findViewById<TextView>(R.id.tv_sign)
        val coins = api().mineInfo("1").blockingFirst().info.coin
        assertEquals("签到", sign.text)
        sign.performClick()
        Host.waitUntil("the check-in") { sign.text == "已签到" }
        // The local user must be marked as checked in, not only the label.
        assertEquals("1", UserManager.getInstance().currentUser.todyCheckin)
        val after = api().mineInfo("1").blockingFirst().info
        // The server must record the check-in and add 5 coins, so 120 before becomes 125.
        assertEquals("1" to coins + 5, after.todyCheckin to after.coin)
        // After the info-changed event, the local user must still carry the server's coin count,
        // and a new wallet screen must show it.
        RxBus.getIntanceBus().post(UserInfoChangedEvent())
        Host.waitUntil("the tab to keep the fetched user") { UserManager.getInstance().currentUser.coin == coins + 5 }
        assertEquals("${coins + 5}金币", Host.start(MineWalletActivity::class.java).findViewById<TextView>(R.id.tv_gold_num).text)
        sign.performClick()
        // A second tap on the same day must be refused with a toast.
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "今天已经签到过了" }
    }

    @Test
    fun profileEditsReachTheServerAndTheCard() {
        val tab = mineTab()
        tab.findViewById<View>(R.id.iv_edit_info).performClick()
        val edit = Host.follow()
        val name = edit.findViewById<TextView>(R.id.et_username)
        // The edit screen fills the nickname without the 11 the card appends.
        Host.waitUntil("the profile") { name.text.toString() == "小明" }
        assertEquals("北京的舞者，喜欢记录生活。", edit.findViewById<TextView>(R.id.et_desc).text.toString())
        name.text = ""
        shadowOf(edit).clickMenuItem(R.id.menu_commit)
        // An empty name must show its hint as its error.
        assertEquals(name.hint, name.error)
        // The & and % test encoding: the signature is read back through URLDecoder, while the
        // nickname must come back unchanged.
        name.text = "小明 & Co"
        edit.findViewById<TextView>(R.id.et_signature).text = "100% 街舞"
        edit.findViewById<RadioButton>(R.id.radioBtnFemale).isChecked = true
        // Both permissions are granted before any photo is chosen, so the camera step can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Takes the first entry of the latest AlertDialog, reads the camera intent the screen
        // started for a result, and writes size zero bytes to the EXTRA_OUTPUT path under
        // externalCacheDir. It then sends RESULT_OK with no data, so the screen must read the
        // photo from the file it named.
        val shoot = { size: Int ->
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last().listView.performItemClick(null, 0, 0)
            val camera = shadowOf(edit).nextStartedActivityForResult.intent
            File(edit.externalCacheDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(ByteArray(size))
            shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null)
        }
        edit.findViewById<View>(R.id.tv_choose_avatar).performClick()
        // The avatar gets 64 bytes and the grid photo 32, so the avatar size check can tell the
        // two uploads apart.
        shoot(64)
        (edit.findViewById<RecyclerView>(R.id.sortable_nine_layout).row(0) as ViewGroup).getChildAt(0).performClick()
        shoot(32)
        shadowOf(edit).clickMenuItem(R.id.menu_commit)
        Host.waitUntil("the saved profile") { edit.isFinishing }
        val me = api().mineInfo("1").blockingFirst().info
        // Choosing the female button must be saved as gender "0".
        assertEquals(listOf("小明 & Co", "100% 街舞", "0"), listOf(me.nickName, URLDecoder.decode(me.signature), me.gender))
        // The avatar URL must serve the 64-byte shot, not the 32-byte grid photo.
        assertEquals(64, URL(me.avatar).readBytes().size)
        // After the one grid photo is added, the server must list 4 photos.
        assertEquals(4, api().minePhoto("1").blockingFirst().info.size)
        // The card on the still-open tab must show the new name and signature without being
        // restarted.
        Host.waitUntil("the card to follow") { tab.findViewById<TextView>(R.id.tv_username).text.toString() == "小明 & Co11" }
        assertEquals("100% 街舞", tab.findViewById<TextView>(R.id.tv_remark).text)
        assertEquals("小明 & Co", UserManager.getInstance().currentUser.nickName)
    }

    @Test
    fun gridCameraPhotoOutlivesTheEditScreensRecreation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(MineInfoActivity::class.java).setup()
        val edit = controller.get()
        (edit.findViewById<RecyclerView>(R.id.sortable_nine_layout).row(0) as ViewGroup).getChildAt(0).performClick()
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last().listView.performItemClick(null, 0, 0)
        val camera = shadowOf(edit).nextStartedActivityForResult.intent
        File(edit.externalCacheDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(ByteArray(32))
        // Recreating between starting the camera and receiving its result means the new instance
        // must still know the shot was for the grid and where its file is.
        controller.recreate()
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null)
        // The photo must land in the grid (one entry) and leave the avatar empty.
        assertEquals(1 to "", controller.get().getPhoto().size to controller.get().getAvatar())
    }
}
