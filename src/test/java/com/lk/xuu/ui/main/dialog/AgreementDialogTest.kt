/*
 * Exercises the agreement dialog shown from the "+" menu of MainActivity, for a user logged in as
 * 13800000004 whose two agreements the tests expect to be unaccepted. tapReleaseItem opens the
 * popup menu and taps an item. It returns the dialog's view when the fragment tagged
 * agreementDialog is added, or null when no dialog appeared. Acceptance is checked in three
 * places: the next started activity, the flags the backend returns on a fresh login, and the
 * current user kept by UserManager.
 */
package com.lk.xuu.ui.main.dialog

import android.Manifest
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.main.MainActivity
import com.lk.xuu.ui.tab2.ReleaseTextActivity
import com.lk.xuu.video.activity.VideoSelectActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A11: a user who has not accepted the publishing or video agreement is asked once, from the "+" menu. */
@RunWith(RobolectricTestRunner::class)
class AgreementDialogTest {

    /**
     * A getter, so each use reads the shadow of the application that is current at that moment.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var main: FragmentActivity

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn("13800000004", "654321")
        // Camera and storage are granted before MainActivity starts.
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main = Host.start(MainActivity::class.java)
    }

    /** Taps a "+" menu item; returns the agreement dialog's view if one is asked. */
    private fun tapReleaseItem(item: Int): View? {
        Host.tap(main.findViewById(R.id.iv_release))
        // The popup gets 400 ms on the main looper before its content view is looked up and
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        Host.tap((app.latestPopupWindow as PopupWindow).contentView.findViewById(item))
        Host.settle(50)
        // A fragment that is found but no longer added counts as no dialog, so a dismissed dialog
        // from an earlier tap gives null.
        return (main.supportFragmentManager.findFragmentByTag("agreementDialog") as AgreementDialog?)?.takeIf { it.isAdded }?.view
    }

    /**
     * A fresh login reads both agreement flags from the backend, returned as publishing to video.
     */
    private fun agreementsOnServer() = RestClient.getInstance().Api().doLogin("13800000004", "654321").blockingFirst().info
            .let { it.publishingAgreement to it.videoAgreement }

    @Test
    fun publishingAgreementIsAcceptedOnceThenTheTextScreenOpens() {
        val dialog = tapReleaseItem(R.id.iv_pic)!!
        // The WebView sits two levels inside web_container, so it is reached through the first
        // child of the first child.
        val web = ((dialog.findViewById<ViewGroup>(R.id.web_container)).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        val url = "http://app.example/h5/xieyi/video.jsp"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // Fetching the same URL confirms that the backend serves the publishing agreement page
        // there.
        assertTrue(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string().contains("<title>发布协议</title>"))
        dialog.findViewById<View>(R.id.tv_agreement).performClick()
        Host.waitUntil("the accepted agreement") { app.peekNextStartedActivity() != null }
        assertEquals(ReleaseTextActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // 1 to 0 means only the publishing flag was set; the video agreement stays unaccepted.
        assertEquals(1 to 0, agreementsOnServer())
        assertTrue(UserManager.getInstance().currentUser.isAgreePusblishAgreement)
        // A second tap on the same item must skip the dialog and open the text screen straight
        // away.
        assertNull(tapReleaseItem(R.id.iv_pic))
        assertEquals(ReleaseTextActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelledVideoAgreementIsAskedAgain() {
        tapReleaseItem(R.id.iv_video)!!.findViewById<View>(R.id.tv_cancel).performClick()
        Host.settle(50)
        // Cancelling must start no activity; the test then expects the dialog to be asked again on
        // the next tap.
        assertNull(app.peekNextStartedActivity())
        tapReleaseItem(R.id.iv_video)!!.findViewById<View>(R.id.tv_agreement).performClick()
        Host.waitUntil("the accepted agreement") { app.peekNextStartedActivity() != null }
        assertEquals(VideoSelectActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // Mirrors the publishing test: here only the video flag is set.
        assertEquals(0 to 1, agreementsOnServer())
    }
}
