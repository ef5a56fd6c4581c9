package com.lk.xuu.video.activity

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.ui.FeedSteps.started
import com.lk.xuu.ui.FeedSteps.text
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Record-screen steps shared with VideoRecordActivityTest: a tap on a control, then a short wait. */
fun View.tap(id: Int) {
    findViewById<View>(id).performClick()
    Host.settle(50)
}

/** A section is recording while close is hidden. */
fun View.recording() = findViewById<View>(R.id.iv_close).visibility == View.INVISIBLE

/** Taps start twice within the 3 s countdown, waits for the recording and stops it: true if nothing starts another. */
fun View.countDownTwice(): Boolean {
    findViewById<View>(R.id.iv_timing).performClick()
    findViewById<View>(R.id.iv_start).performClick()
    Host.settle(1500)
    findViewById<View>(R.id.iv_start).performClick()
    Host.waitUntil("the countdown") { findViewById<View>(R.id.tv_count_down).visibility == View.GONE }
    findViewById<View>(R.id.iv_start).performClick()
    Host.settle(1500)
    return !recording()
}

@RunWith(RobolectricTestRunner::class)
class VideoRecordActivity2Test {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    /** G2: from the picker to the recorder: ratio switch, sections, 3 s countdown, done at 3 s or more, then the editor (sections are timed by the clock). */
    @Test
    fun recordsSectionsIntoTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        openPicker("3", "1", 0).findViewById<View>(R.id.iv_skip_record).performClick()
        val recorder = Host.follow() as VideoRecordActivity2
        fun fragment(): Fragment = recorder.supportFragmentManager.findFragmentByTag("record1")!!
        Host.settle()
        fragment().view!!.tap(R.id.iv_switch_ratio)
        assertTrue(fragment() is VideoRecordSquareFragment)
        fragment().view!!.tap(R.id.iv_switch_ratio)
        assertTrue(fragment() is VideoRecordFragment)

        val view = fragment().view!!
        view.tap(R.id.iv_start)
        Host.settle(1600)
        view.tap(R.id.iv_start)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.iv_complete).visibility)
        view.tap(R.id.iv_timing)
        assertEquals("已开启3S倒计时功能", ShadowToast.getTextOfLatestToast())
        view.tap(R.id.iv_start)
        assertEquals("3", view.text(R.id.tv_count_down))
        Host.waitUntil("the countdown") { view.findViewById<View>(R.id.tv_count_down).visibility == View.GONE }
        Host.settle(1600)
        view.tap(R.id.iv_start)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_complete).visibility)

        view.tap(R.id.iv_complete)
        Host.waitUntil("the editor") { shadowOf(app).peekNextStartedActivity() != null }
        val editor = started()
        val clip = editor.getParcelableArrayListExtra<CompetitionVideoSelectedInfo>("selectedVideo").single()
        assertTrue(clip.duration >= 3000)
        assertTrue(File(clip.path).isFile)
        assertEquals("1", editor.getStringExtra("competition_id"))
        assertTrue(recorder.isFinishing)
    }

    private fun open(square: Boolean = false): ActivityController<VideoRecordActivity2> {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoRecordActivity2::class.java)
                .putExtra("video_type", "3").putExtra("competition_id", "1")
        val screen = Robolectric.buildActivity(VideoRecordActivity2::class.java, intent).setup()
        Host.settle()
        if (square) screen.get().record().tap(R.id.iv_switch_ratio)
        return screen
    }

    private fun VideoRecordActivity2.record() = supportFragmentManager.findFragmentByTag("record1")!!.view!!

    /** Both recorders resume their recorder when shown or back from the background, so start records. */
    @Test
    fun recordsWhenShownAndBack() {
        for (square in listOf(false, true)) {
            val screen = open(square)
            screen.pause().resume()
            val view = screen.get().record()
            view.tap(R.id.iv_start)
            assertTrue("square $square", view.recording())
        }
    }

    /** Leaving while a section records ends it, so start on return begins a new one. */
    @Test
    fun startsANewSectionAfterLeaving() {
        for (square in listOf(false, true)) {
            val screen = open(square)
            val view = screen.get().record()
            view.tap(R.id.iv_start)
            screen.pause().resume()
            Host.settle()
            view.tap(R.id.iv_start)
            assertTrue("square $square", view.recording())
        }
    }

    /** At the 40 s maximum the section is closed, so complete shows. */
    @Test
    fun completesAtTheMaximum() {
        for (square in listOf(false, true)) {
            val view = open(square).get().record()
            view.tap(R.id.iv_start)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
            assertEquals("square $square", View.VISIBLE, view.findViewById<View>(R.id.iv_complete).visibility)
        }
    }

    /** A second start during the countdown restarts it; the first no longer starts recording. */
    @Test
    fun countsDownOnceWhenStartedTwice() {
        for (square in listOf(false, true)) {
            assertTrue("square $square", open(square).get().record().countDownTwice())
        }
    }

    /** Recreated in the square ratio, the screen shows the restored recorder alone and switches back from it. */
    @Test
    fun keepsOneRecorderWhenRecreated() {
        val screen = open(square = true).recreate()
        Host.settle()
        val recorder = screen.get()
        assertEquals(1, recorder.findViewById<ViewGroup>(R.id.container).childCount)
        recorder.record().tap(R.id.iv_switch_ratio)
        assertTrue(recorder.supportFragmentManager.findFragmentByTag("record1") is VideoRecordFragment)
    }
}
