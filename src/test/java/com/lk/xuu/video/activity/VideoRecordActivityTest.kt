package com.lk.xuu.video.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import com.lk.xuu.Host
import com.lk.xuu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The older single-screen recorder (no line opens it), its faults shared with VideoRecordActivity2's fragments. */
@RunWith(RobolectricTestRunner::class)
class VideoRecordActivityTest {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    private fun open(): ActivityController<VideoRecordActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoRecordActivity::class.java)
                .putExtra("video_type", "3").putExtra("competition_id", "1")
        return Robolectric.buildActivity(VideoRecordActivity::class.java, intent).setup().also { Host.settle() }
    }

    /** The screen resumes its recorder, so start records. */
    @Test
    fun recordsWhenOpened() {
        val view = open().get().window.decorView
        view.tap(R.id.iv_start)
        assertTrue(view.recording())
    }

    /** Leaving while a section records ends it, so start on return begins a new one. */
    @Test
    fun startsANewSectionAfterLeaving() {
        val screen = open()
        val view = screen.get().window.decorView
        view.tap(R.id.iv_start)
        screen.pause().resume()
        Host.settle()
        view.tap(R.id.iv_start)
        assertTrue(view.recording())
    }

    /** At the 40 s maximum the section is closed, so complete shows. */
    @Test
    fun completesAtTheMaximum() {
        val view = open().get().window.decorView
        view.tap(R.id.iv_start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_complete).visibility)
    }

    /** A second start during the countdown restarts it; the first no longer starts recording. */
    @Test
    fun countsDownOnceWhenStartedTwice() {
        assertTrue(open().get().window.decorView.countDownTwice())
    }
}
