/*
 * Tests the settings screen's third-party binding, log-out and cache clearing against a fresh
 * backend. Each test logs in as the user it needs. thirdAccounts opens the binding screen through
 * the settings entry. Bindings and the cache are checked both on screen and at their source: the
 * server's user info, the local user and Glide's cache directory.
 */
package com.lk.xuu.ui.tab4

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.main.LoginActivity
import com.lk.xuu.ui.tab4.pc.PersonCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A9, A10, F15: binding third-party accounts, logging out and clearing the cache, from the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    @Before
    fun setUp() {
        Host.freshBackend()
    }

    private fun thirdAccounts(): ThirdAccountActivity {
        Host.start(SettingActivity::class.java).findViewById<TextView>(R.id.tv_third_account).performClick()
        // The cast fails if the settings tap opened any other screen.
        return Host.follow() as ThirdAccountActivity
    }

    @Test
    fun qqAccountIsBoundToTheUser() {
        Host.loggedIn()
        val screen = thirdAccounts()
        val bound = screen.getString(R.string.third_account_binded)
        // On a fresh backend, user 1 already has WeChat bound.
        assertEquals(bound, screen.findViewById<TextView>(R.id.tv_bind_wx).text)
        val qq = screen.findViewById<TextView>(R.id.tv_bind_qq)
        qq.performClick()
        // The wait needs both the label and the local user's qq id, so the binding must reach
        // both.
        Host.waitUntil("the QQ binding") { qq.text == bound && UserManager.getInstance().currentUser.qq == "qq-stub-uid" }
        // A bound entry is disabled, so it cannot be bound twice.
        assertFalse(qq.isEnabled)
        assertEquals("qq-stub-uid", RestClient.getInstance().Api().mineInfo("1").blockingFirst().info.qq)
    }

    @Test
    fun anAccountBoundToAnotherUserIsRefused() {
        // Logging in with this phone makes the user the one the last check reads as id "2".
        Host.loggedIn("13800000002")
        val wx = thirdAccounts().findViewById<TextView>(R.id.tv_bind_wx)
        // Binding this WeChat id to user 1 first makes user 2's tap conflict.
        RestClient.getInstance().Api().bindThirdAccount("1", "weixin-stub-uid", "wechat", "{}").blockingFirst()
        wx.performClick()
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该账号已绑定其他用户" }
        // After the refusal the entry stays enabled, and user 2's wechat stays empty on the
        // server.
        assertTrue(wx.isEnabled)
        assertEquals("", RestClient.getInstance().Api().mineInfo("2").blockingFirst().info.wechat)
    }

    @Test
    fun logOutAsksFirstThenReturnsToLogin() {
        Host.loggedIn()
        val settings = Host.start(SettingActivity::class.java)
        val logOut = settings.findViewById<TextView>(R.id.tv_log_out)
        // The first pass cancels, and the check at the start of the second pass proves the user is
        // still logged in; the second pass confirms.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            assertTrue(UserManager.getInstance().isLogin)
            logOut.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            Host.settle(50)
        }
        assertFalse(UserManager.getInstance().isLogin)
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Login must start as a new task that clears the old one, so back cannot return to the
        // settings screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }

    @Test
    fun clearingTheCacheEmptiesGlidesDiskCache() {
        Host.loggedIn()
        val app = RuntimeEnvironment.getApplication()
        // Opening user 2's person center loads images, which puts files ending in .0 into Glide's
        // disk cache.
        PersonCenterActivity.launch(app, "2")
        Host.follow()
        val glide = File(app.externalCacheDir, "glide")
        Host.waitUntil("images in Glide's cache") { glide.list().orEmpty().any { it.endsWith(".0") } }
        val settings = Host.start(SettingActivity::class.java)
        val size = settings.findViewById<TextView>(R.id.tv_cache_size)
        // The shown size must be above 0KB before clearing and exactly 0KB after confirming.
        assertNotEquals("0KB", size.text)
        settings.findViewById<View>(R.id.l_layout_clear_cache).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle(50)
        assertEquals("0KB", size.text)
        // Clearing must remove the glide directory itself, not only empty it.
        assertFalse(glide.exists())
    }
}
