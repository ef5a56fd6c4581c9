/*
 * Checks the music picker opened from the video editor. The types and the hot list come from the
 * server, and a pick downloads the file and hands its path and length back to the editor. A pick
 * made from a single type's list must reach the editor too. setUp keeps the backend server, so one
 * test can stop it and check how a failed download is handled. choose waits for the list, taps a
 * row and its choose button, then waits for the screen to finish.
 */
package com.lk.xuu.video.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendServer
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.text
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChooseMusicActivityTest {

    /**
     * Kept from setUp so a test can stop the backend in the middle of a run.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Host.freshBackend()
        Host.loggedIn()
    }

    /** Picks the row's music in a list and waits for its download to end the music screen. */
    private fun choose(fragment: ChooseMusicFragment, position: Int, screen: android.app.Activity) {
        Host.waitUntil("the music list") { fragment.mAdapter.data.isNotEmpty() }
        // The row is tapped before its choose button, which the flow expects as a first selection.
        fragment.mRecyclerView.row(position).performClick()
        fragment.mRecyclerView.row(position).findViewById<View>(R.id.tv_choose).performClick()
        // The screen finishes only after the download ends, so finishing marks the end of the
        // download.
        Host.waitUntil("the download") { screen.isFinishing }
    }

    /** G4: the music types and the list from the server; the chosen music is downloaded and mixed into the editor. */
    @Test
    fun choosesMusicForTheEditor() {
        val editor = openEditor(listOf(Gallery.open().add("a.mp4", 8000)))
        editor.findViewById<View>(R.id.tv_music).performClick()
        val music = Host.follow() as ChooseMusicActivity
        val types = music.findViewById<RecyclerView>(R.id.recyclerViewType)
        // Four music types are expected; row 1 is the one named 流行, which the second pass later
        // opens.
        Host.waitUntil("the music types") { types.adapter?.itemCount == 4 }
        assertEquals("流行", types.row(1).text(R.id.tv_type_name))
        val hot = music.supportFragmentManager.fragments.filterIsInstance<ChooseMusicFragment>()[0]
        Host.waitUntil("the music") { hot.mAdapter.data.size == 10 }
        assertEquals("追光", hot.mRecyclerView.row(1).text(R.id.tv_name))

        choose(hot, 1, music)
        // The result extras carry the downloaded file's path and the length in milliseconds; the
        // last test step shows that the length equals the item's time times 1000.
        val path = shadowOf(music).resultIntent.getStringExtra("chooseMusic")
        assertEquals(21000, shadowOf(music).resultIntent.getIntExtra("duration", 0))
        // The downloaded file must match the bytes served at the item's address.
        assertArrayEquals(URL(hot.mAdapter.data[1].p3Url).readBytes(), File(path).readBytes())
        editor.answer(music)
        assertEquals("添加音乐成功", ShadowToast.getTextOfLatestToast())
        assertEquals(path, editor.mSelectedMusic)

        editor.findViewById<View>(R.id.tv_music).performClick()
        val again = Host.follow() as ChooseMusicActivity
        Host.waitUntil("the music types") { again.findViewById<RecyclerView>(R.id.recyclerViewType).adapter?.itemCount == 4 }
        again.findViewById<RecyclerView>(R.id.recyclerViewType).row(1).performClick()
        val byType = Host.follow() as ChooseMusicListActivity
        val pop = byType.supportFragmentManager.fragments.filterIsInstance<ChooseMusicFragment>()[0]
        Host.waitUntil("the pop music") { pop.mAdapter.data.isNotEmpty() }
        // Every entry listed after tapping the type at row 1 has type id 2.
        assertEquals(listOf("2"), pop.mAdapter.data.map { it.typeId }.distinct())
        choose(pop, 1, byType)
        // The type list answers ChooseMusicActivity, which then sets its own result; that result's
        // duration is checked next.
        again.answer(byType)
        assertEquals(pop.mAdapter.data[1].time * 1000, shadowOf(again).resultIntent.getIntExtra("duration", 0))
    }

    /** G4: a music download lost to the network ends the wait and says so; the screen stays for another pick. */
    @Test
    fun aFailedDownloadEndsTheWait() {
        val music = Host.start(ChooseMusicActivity::class.java)
        val hot = music.supportFragmentManager.fragments.filterIsInstance<ChooseMusicFragment>()[0]
        Host.waitUntil("the music") { hot.mAdapter.data.size == 10 }
        // The server stops after the list has loaded, so only the download can fail.
        server.stop()
        hot.mRecyclerView.row(1).performClick()
        hot.mRecyclerView.row(1).findViewById<View>(R.id.tv_choose).performClick()
        // Waits for the progress dialog to close, not for the screen to finish, because a failed
        // pick keeps the screen open.
        Host.waitUntil("the wait to end") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("音乐下载失败", ShadowToast.getTextOfLatestToast())
        assertFalse(music.isFinishing)
    }
}
