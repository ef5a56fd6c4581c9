/*
 * Checks the in-app update path end to end. With the installed version code forced down to 1,
 * MainActivity must offer the backend's version and download its APK into the external cache. It
 * must also post the download's progress as a notification and then hand the file to the package
 * installer. Each step depends on the one before: the offer dialog, the download, the
 * unknown-sources settings screen, and finally the install intent.
 */
package com.lk.xuu.ui.main

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.provider.Settings
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.lk.baselib.common.UrlConstainer
import com.lk.xuu.Host
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A2: an older installed build is offered the server's version, downloads its APK and hands it to the installer. */
@RunWith(RobolectricTestRunner::class)
class UpdateVersionTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    @Test
    fun olderBuildDownloadsTheServersApkAndInstallsIt() {
        val app = RuntimeEnvironment.getApplication()
        // Lowering the installed version code makes the running build older than the one the
        // backend reports; the offer depends on that.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 1
        val main = Host.start(MainActivity::class.java)
        Host.waitUntil("the update offer") { ShadowDialog.getLatestDialog() is AlertDialog }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("1. 新增赛道投票\n2. 修复已知问题", offer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // In this offer dialog the negative button is the one that starts the download.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        Host.waitUntil("the downloaded APK") { ShadowDialog.getLatestDialog() !== offer }
        // The served APK is fetched directly, so its bytes can be compared with the saved file and
        // later with what the install intent points to.
        val served = OkHttpClient().newCall(Request.Builder().url(UrlConstainer.baseUrl + "files/xuu-1.1.0.apk").build())
                .execute().body()!!.bytes()
        assertArrayEquals(served, File(app.externalCacheDir, "file/Xuu2.apk").readBytes())
        // The progress notification is read by its id of 3; its text reaching 100% marks the
        // finished download.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        assertEquals("100%", done.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle(50)
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        // The settings screen answers RESULT_CANCELED also when the user allows the installs there.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Installs are now allowed, so the cancelled result must still lead on to the install
        // intent checked below.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null)
        Host.settle(50)
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // Reading through the content resolver proves the intent's URI serves the same bytes the
        // server sent.
        assertArrayEquals(served, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }
}
