/*
 * Drives BindPhoneActivity for a user logged in through QQ. setUp logs that user in against a
 * fresh server and opens the screen through launch() and Host.follow(). fill() types phone, code
 * and both passwords, then presses btn_reg. The tests check the screen, its toasts and the
 * server's answers afterwards.
 */
package com.lk.xuu.ui.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A8: a user without a phone (user 3, who logs in by QQ) binds one, verified by an SMS code. */
@RunWith(RobolectricTestRunner::class)
class BindPhoneTest {

    private lateinit var screen: Activity

    @Before
    fun setUp() {
        Host.freshBackend()
        // The QQ login for this openid gives the user the tests later expect to have id 3 and no
        // phone.
        val qqUser = RestClient.getInstance().Api().thirdLoginInfo("qq-openid-0003", "qq").blockingFirst().info
        UserManager.getInstance().currentUser = qqUser
        BindPhoneActivity.launch(RuntimeEnvironment.getApplication(), qqUser)
        screen = Host.follow()
    }

    /** The screen leaves the SMS service's listeners as it found them. */
    @After
    fun tearDown() {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen)
    }

    private fun fill(phone: String, code: String, pwd: String, rePwd: String = pwd) {
        for ((id, text) in listOf(R.id.et_phone to phone, R.id.et_code to code, R.id.et_pwd to pwd, R.id.et_re_pwd to rePwd)) {
            screen.findViewById<TextView>(id).text = text
        }
        screen.findViewById<View>(R.id.btn_reg).performClick()
    }

    @Test
    fun smsCodeBindsThePhoneAndItsPassword() {
        screen.findViewById<TextView>(R.id.et_phone).text = "13900000003"
        screen.findViewById<View>(R.id.btn_send_code).performClick()
        // The code is sent first; the test waits for its success toast before filling the form.
        Host.waitUntil("the code sent") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.reg_send_code_success) }
        fill("13900000003", "1234", "pw3333")
        // Finishing marks a successful binding; the phone kept by UserManager and a login with the
        // new phone and password both confirm it.
        Host.waitUntil("the binding") { screen.isFinishing }
        assertEquals("13900000003", UserManager.getInstance().currentUser.phone)
        assertEquals("3", RestClient.getInstance().Api().doLogin("13900000003", "pw3333").blockingFirst().info.id)
    }

    @Test
    fun missingCodeMismatchAndTakenPhoneAreRefused() {
        // The refusals are checked in turn on one screen. An empty code marks the field with its
        // hint as error, differing passwords give a toast, and the server refuses an already bound
        // phone. User 3 stays without a phone, with null read as empty.
        fill("13900000003", "", "pw3333")
        val code = screen.findViewById<TextView>(R.id.et_code)
        assertEquals(code.hint, code.error)
        fill("13900000003", "1234", "pw3333", "pw3334")
        assertEquals(screen.getString(R.string.reg_pwd_not_equal), ShadowToast.getTextOfLatestToast())
        fill("13800000002", "1234", "pw3333")
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该手机号已被其他账号绑定" }
        assertFalse(screen.isFinishing)
        assertEquals("", RestClient.getInstance().Api().mineInfo("3").blockingFirst().info.phone ?: "")
    }
}
