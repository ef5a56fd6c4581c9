/*
 * Drives MainActivity with a user logged in on a fresh server: the bottom tabs, the back key, and
 * the "+" menu, whose camera, picture and video items each open a screen. Menu items are touched
 * through Host.tap after the popup's animation time has passed. Opened screens are read off the
 * application's queue. Two tests recreate the activity midway, with a permission answer or a
 * camera result still pending.
 */
package com.lk.xuu.ui.main

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.ui.FeedSteps.grantAfterRecreation
import com.lk.xuu.ui.tab2.ReleaseTextActivity
import com.lk.xuu.video.activity.VideoSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** B1 the four tabs and the double back to exit; B2 the "+" menu's photo, text and video items. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /**
     * Read anew on each use; its queues of started screens give up one entry per read.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun tabsSwitchAndBackTwiceExits() {
        val main = Host.start(MainActivity::class.java)
        for ((tab, tag) in listOf(R.id.rb_discover to "tab2", R.id.rb_message to "tab3", R.id.rb_mine to "tab4", R.id.rb_home to "tab1")) {
            main.findViewById<View>(tab).performClick()
            Host.settle()
            // Exactly one fragment is visible after each switch: the one tagged for that tab.
            val shown = main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }
            assertEquals(listOf(tag), shown)
            // the U秀 tab shows that it is checked, as the other tabs do
            if (tab == R.id.rb_message) assertEquals(main.resources.getColor(R.color.colorAccent), main.findViewById<TextView>(tab).currentTextColor)
        }
        // The first back press only toasts the retry hint; a second one right after finishes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.retry_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    /** Opens the "+" menu and touches the item where it shows once its fan-out animation has ended. */
    private fun tapReleaseItem(main: Activity, item: Int) {
        Host.tap(main.findViewById(R.id.iv_release))
        // Advances the main looper's clock by 400 ms so the fan-out animation has ended before
        // alpha is read; 1 means fully shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val popup: PopupWindow = app.latestPopupWindow
        assertEquals(1f, popup.contentView.findViewById<View>(item).alpha)
        Host.tap(popup.contentView.findViewById(item))
        // Touching an item closes the popup.
        assertFalse(popup.isShowing)
    }

    @Test
    fun releaseMenuOpensCameraTextAndVideo() {
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Host.start(MainActivity::class.java) as MainActivity
        tapReleaseItem(main, R.id.iv_camera)
        val camera = app.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // An OK result with no data; the next screen must get the activity's mTempImgPath as
        // default_pic.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(main.mTempImgPath, app.nextStartedActivity.getStringExtra("default_pic"))
        tapReleaseItem(main, R.id.iv_pic)
        assertEquals(ReleaseTextActivity::class.java.name, app.nextStartedActivity.component!!.className)
        tapReleaseItem(main, R.id.iv_video)
        assertEquals(VideoSelectActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun permissionAnswerAfterARecreationIsNoCrash() {
        // No permission is granted here, so the tap leaves a request that grantAfterRecreation
        // answers on the recreated activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.tap(controller.get().findViewById(R.id.iv_release))
        assertFalse(controller.grantAfterRecreation().isFinishing)
    }

    @Test
    fun cameraPhotoOutlivesARecreation() {
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        tapReleaseItem(controller.get(), R.id.iv_camera)
        val camera = app.nextStartedActivityForResult
        // Read before recreate(); the recreated activity must pass the same path on when the
        // camera's result arrives.
        val path = controller.get().mTempImgPath
        controller.recreate()
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(path, app.nextStartedActivity.getStringExtra("default_pic"))
    }
}
