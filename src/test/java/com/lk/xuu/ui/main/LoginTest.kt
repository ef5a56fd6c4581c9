/*
 * Logs in through LoginActivity against a fresh server. logIn() opens the screen, presses
 * btn_start_login, fills phone and password, and presses btn_login. The tests then check which
 * screen was opened, the toasts, and what UserManager keeps.
 */
package com.lk.xuu.ui.main

import android.app.Activity
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A3, A4: logging in with phone and password, or through a third-party platform. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() {
        Host.freshBackend()
    }

    /**
     * Takes the next started screen off the queue, so each call sees a newer one; null when the
     * app opened none.
     */
    private fun openedScreen() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    private fun logIn(phone: String, password: String): Activity {
        val login = Host.start(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.btn_start_login).performClick()
        login.findViewById<TextView>(R.id.et_phone).text = phone
        login.findViewById<TextView>(R.id.et_pwd).text = password
        login.findViewById<TextView>(R.id.btn_login).performClick()
        return login
    }

    @Test
    fun phoneAndPasswordOpenMainAndKeepTheUser() {
        val login = logIn("13800000001", "123456")
        Host.waitUntil("the login answer") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, openedScreen())
        assertEquals("小明", UserManager.getInstance().currentUser.nickName)
    }

    @Test
    fun emptyFieldWrongPasswordAndUnknownPhoneKeepTheUserOut() {
        // A password of one space is treated as empty, and the field's error is its hint.
        val empty = logIn("13800000001", " ")
        val pwd = empty.findViewById<TextView>(R.id.et_pwd)
        assertEquals(pwd.hint, pwd.error)
        // Both refusals leave the screen open; only their toast texts differ, one for the seeded
        // phone's wrong password and one for the unknown phone.
        for ((phone, refusal) in listOf("13800000001" to "密码错误", "13900000000" to "该用户没注册")) {
            val login = logIn(phone, "000000")
            Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == refusal }
            assertFalse(login.isFinishing)
        }
        // None of the three attempts opened a screen or logged anyone in.
        assertNull(openedScreen())
        assertFalse(UserManager.getInstance().isLogin)
    }

    @Test
    fun firstQqLoginRegistersTheAccountAndTheNextOneFindsIt() {
        // Each of the two QQ logins starts from a new LoginActivity and ends on MainActivity.
        val ids = (1..2).map {
            val login = Host.start(LoginActivity::class.java)
            login.findViewById<android.view.View>(R.id.iv_qq).performClick()
            Host.waitUntil("the QQ login") { login.isFinishing }
            assertEquals(MainActivity::class.java.name, openedScreen())
            UserManager.getInstance().currentUser.id
        }
        assertEquals(ids[0], ids[1])
        // The account both logins found is the one the server holds for this uid and platform.
        val onServer = RestClient.getInstance().Api().thirdLoginInfo("qq-stub-uid", "qq").blockingFirst().info
        assertEquals(ids[0], onServer.id)
        assertEquals(onServer.nickName, UserManager.getInstance().currentUser.nickName)
    }
}
