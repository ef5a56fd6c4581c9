package com.lk.xuu.video.activity

import android.Manifest
import android.support.v4.app.Fragment
import android.view.View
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoRecordActivity2Test {

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
    }

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        Host.settle(50)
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
}
