/*
 * Drives the register and password-reset screens, both reached from links on the login screen,
 * against a backend that Host.freshBackend resets before each test. open clicks a link, takes the
 * screen that follows and records it in screen so tearDown can destroy it. fill types the four
 * form fields and presses the register button. Each outcome is checked twice: once on the screen,
 * through its toasts or its finishing state, and once by a direct blocking login against the same
 * backend.
 */
package com.lk.xuu.ui.main

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.lk.baselib.common.UrlConstainer
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.rest.RestClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A5, A6, A7: registering, resetting a password (both from the login screen) and reading the agreement. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @Before
    fun setUp() {
        Host.freshBackend()
    }

    /**
     * Set by open and read by tearDown; it stays null if a test fails before any screen opens.
     */
    private var screen: Activity? = null

    /** Opens the register screen from the login screen by the given link. */
    private fun open(link: Int): Activity {
        Host.start(LoginActivity::class.java).findViewById<View>(link).performClick()
        return Host.follow().also { screen = it }
    }

    /** The screen leaves the SMS service's listeners as it found them. */
    @After
    fun tearDown() {
        // Runs after every test, failed ones included, so each opened screen reaches onDestroy
        // before the next test starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen)
    }

    /**
     * rePwd defaults to pwd, so only the mismatch case passes a fourth value. The click comes
     * after all four fields are set, so validation sees the whole form.
     */
    private fun Activity.fill(phone: String, code: String, pwd: String, rePwd: String = pwd) {
        for ((id, text) in listOf(R.id.et_phone to phone, R.id.et_code to code, R.id.et_pwd to pwd, R.id.et_re_pwd to rePwd)) {
            findViewById<TextView>(id).text = text
        }
        findViewById<View>(R.id.btn_reg).performClick()
    }

    /**
     * Blocks on the first answer of the login call, so the assertions read the backend's view of
     * the account rather than anything the screen holds.
     */
    private fun login(phone: String, pwd: String) = RestClient.getInstance().Api().doLogin(phone, pwd).blockingFirst()

    @Test
    fun newPhoneGetsAVoiceCodeAndRegisters() {
        val reg = open(R.id.tv_reg)
        assertEquals("注册", reg.findViewById<TextView>(R.id.iv_close).text)
        reg.findViewById<TextView>(R.id.et_phone).text = "13900000009"
        reg.findViewById<View>(R.id.btn_send_code).performClick()
        // Sending the code completes asynchronously, so the test polls for the success toast
        // before checking that the send button is disabled.
        Host.waitUntil("the code sent") { ShadowToast.getTextOfLatestToast() == reg.getString(R.string.reg_send_code_success) }
        assertFalse(reg.findViewById<View>(R.id.btn_send_code).isEnabled)
        reg.fill("13900000009", "4321", "abc123")
        Host.waitUntil("the registration") { reg.isFinishing }
        // The new account's nickname is expected to end in the phone's last four digits, here 0009
        // from 13900000009.
        assertEquals("用户0009", login("13900000009", "abc123").info.nickName)
    }

    @Test
    fun forgottenPasswordIsReplaced() {
        val reset = open(R.id.tv_forget)
        assertEquals("密码重置", reset.findViewById<TextView>(R.id.iv_close).text)
        reset.fill("13800000001", "4321", "new666")
        Host.waitUntil("the reset") { reset.isFinishing }
        // Status 0 with the new password and a refusal with the old one together show that the
        // password was replaced.
        assertEquals(0, login("13800000001", "new666").status)
        assertEquals("密码错误", login("13800000001", "123456").content)
    }

    @Test
    fun mismatchMissingCodeAndTakenPhoneAreRefused() {
        val reg = open(R.id.btn_start_reg)
        reg.fill("13900000009", "4321", "abc123", "abc124")
        // This toast is checked without waiting, so the mismatch must be refused on the screen
        // itself, before any request.
        assertEquals(reg.getString(R.string.reg_pwd_not_equal), ShadowToast.getTextOfLatestToast())
        // Each pair sends an empty code and then an already registered phone; waiting for each
        // refusal text in turn keeps the two answers apart.
        for ((phone, code, refusal) in listOf(Triple("13900000009", "", "缺少参数: verifyCode"),
                Triple("13800000002", "4321", "该手机号已注册"))) {
            reg.fill(phone, code, "abc123")
            Host.waitUntil(refusal) { ShadowToast.getTextOfLatestToast() == refusal }
        }
        assertFalse(reg.isFinishing)
        // This login proves that none of the refused attempts created the account.
        assertEquals("该用户没注册", login("13900000009", "abc123").content)
    }

    @Test
    fun agreementLinkOpensTheServersAgreementPage() {
        val reg = open(R.id.tv_reg)
        val agreement = reg.findViewById<TextView>(R.id.tv_agreement)
        (agreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(agreement)
        val page = Host.follow()
        // The expected URL is built from the configured base URL plus the agreement path, so the
        // check follows whatever base the backend serves from.
        val url = UrlConstainer.baseUrl + "h5/xieyi/registre.jsp"
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }
}
