package com.lk.xuu.video.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaFormat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.bean.VideoReleaseMaterialBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.text
import com.qiniu.pili.droid.shortvideo.PLImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.net.URLDecoder

/** The editor as the picker opens it, once every clip has its editor. */
fun openEditor(clips: List<String>, type: String = "1", contestId: String = ""): VideoEditActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), VideoEditActivity::class.java)
            .putParcelableArrayListExtra("selectedVideo", ArrayList(clips.map { CompetitionVideoSelectedInfo(it, 0, it) }))
            .putExtra("video_type", type).putExtra("competition_id", contestId)
    val editor = Host.start(VideoEditActivity::class.java, intent)
    Host.waitUntil("the clips' editors") { editor.mVideoEditors.size == clips.size }
    return editor
}

/** Hands the answer of a screen started for a result back to the screen that started it. */
fun Activity.answer(from: Activity) {
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    Host.settle()
}

/** Opens the release screen, waits for the video to be made, then publishes it with a title; gives that screen. */
fun VideoEditActivity.release(title: String): View {
    findViewById<View>(R.id.tv_release).performClick()
    Host.settle()
    val release = supportFragmentManager.findFragmentByTag("release_video")!!.view!!
    Host.waitUntil("the video to be made") { release.text(R.id.tv_progress).startsWith("视频处理中") }
    Host.waitUntil("the video to be ready") { release.findViewById<View>(R.id.ll_progress).visibility == View.GONE }
    release.findViewById<EditText>(R.id.et_title).setText(title)
    release.findViewById<EditText>(R.id.et_desc).setText("$title 的介绍")
    release.findViewById<View>(R.id.tv_publish).performClick()
    return release
}

@RunWith(RobolectricTestRunner::class)
class VideoEditActivityTest {

    private val api get() = RestClient.getInstance().Api()
    private lateinit var gallery: Gallery

    @Before
    fun setUp() {
        Host.freshBackend()
        Host.loggedIn()
        gallery = Gallery.open()
    }

    private fun VideoEditActivity.clips() = (findViewById<RecyclerView>(R.id.recyclerViewVideo).adapter as BaseQuickAdapter<*, *>)
            .data.map { (it as CompetitionVideoSelectedInfo).path }

    /** G3: a filter, a sticker from the server's materials, then trimming, deleting and adding clips. */
    @Test
    fun editsFilterStickerAndClips() {
        val a = gallery.add("a.mp4", 8000)
        val b = gallery.add("b.mp4", 6000)
        val editor = openEditor(listOf(a, b))
        editor.findViewById<View>(R.id.tv_lvjing).performClick()
        editor.findViewById<RecyclerView>(R.id.recyclerViewFilter).row(2).findViewById<View>(R.id.iv_icon).performClick()
        editor.findViewById<View>(R.id.tv_filter_confirm).performClick()
        assertEquals(editor.mVideoEditors[0].builtinFilterList[1].name, editor.mSelectedFilter)

        // the panel closes without a choice, then opens again
        editor.findViewById<View>(R.id.tv_zhuangshi).performClick()
        Host.tap(editor.findViewById(R.id.tv_close))
        assertEquals(View.GONE, editor.findViewById<View>(R.id.panel_decoration).visibility)
        editor.findViewById<View>(R.id.tv_zhuangshi).performClick()
        val pages = editor.findViewById<View>(R.id.panel_decoration).findViewById<ViewPager>(R.id.viewPager)
        editor.findViewById<View>(R.id.radioBtnPic).performClick()
        fun stickers() = (0 until pages.childCount).map { pages.getChildAt(it) as RecyclerView }.firstOrNull {
            ((it.adapter as BaseQuickAdapter<*, *>).data.firstOrNull() as? VideoReleaseMaterialBean)?.content?.contains("sticker") == true
        }
        Host.waitUntil("the stickers") { stickers() != null }
        stickers()!!.row(0).performClick()
        Host.settle()
        assertEquals(1, (0 until editor.findViewById<android.view.ViewGroup>(R.id.r_layout_video).childCount)
                .count { editor.findViewById<android.view.ViewGroup>(R.id.r_layout_video).getChildAt(it) is PLImageView })
        editor.findViewById<View>(R.id.tv_choose_confirm).performClick()
        assertEquals(1, editor.mSectionsMap.size)

        ShadowMediaExtractor.addTrack(DataSource.toDataSource(a), MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(2048) { 1 })
        val clips = editor.findViewById<RecyclerView>(R.id.recyclerViewVideo)
        clips.row(0).performClick()
        editor.findViewById<View>(R.id.tv_clip).performClick()
        val trim = Host.follow() as VideoClipActivity2
        trim.findViewById<View>(R.id.tv_complete).performClick()
        Host.waitUntil("the trimmed clip") { trim.isFinishing }
        editor.answer(trim)
        val trimmed = editor.clips()[0]
        assertTrue(trimmed != a && File(trimmed).length() > 0)

        clips.row(1).performClick()
        editor.findViewById<View>(R.id.tv_clip_del).performClick()
        Host.waitUntil("the clip removed") { editor.clips() == listOf(trimmed) && editor.mVideoEditors.size == 1 }

        editor.findViewById<View>(R.id.tv_add_video).performClick()
        val picker = Host.follow() as VideoSelectActivity
        Host.waitUntil("the gallery") { picker.findViewById<android.widget.GridView>(R.id.gridViewVideo).childCount == 2 }
        picker.tapVideo(0)
        picker.findViewById<View>(R.id.tv_next).performClick()
        editor.answer(picker)
        Host.waitUntil("the clip added") { editor.mVideoEditors.size == 2 }
        assertEquals(listOf(trimmed, b), editor.clips())
    }

    /** G5: the clips are made into one video, uploaded with its cover through Qiniu and published to U-show. */
    @Test
    fun releasesTheVideoToUShow() {
        val a = gallery.add("a.mp4", 8000)
        val editor = openEditor(listOf(a))
        editor.release("晚风+海浪，满分100%")
        Host.waitUntil("the release") { editor.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val video = api.mineVideo("1", "s", 1, 10).blockingFirst().info.first()
        assertEquals("晚风+海浪，满分100%", video.title)
        assertEquals("晚风+海浪，满分100% 的介绍", URLDecoder.decode(video.desc))
        assertArrayEquals(File(a).readBytes(), URL(video.videoUrl).readBytes())
        assertTrue(URL(video.picUrl).readBytes().isNotEmpty())
    }

    /** G3 and G5 rules: no release over 40 s or before the video is made; leaving asks first, deleting the last clip too. */
    @Test
    fun releaseLimitsAndLeaving() {
        val long = openEditor(listOf(gallery.add("a.mp4", 25000), gallery.add("b.mp4", 16000)))
        long.findViewById<View>(R.id.tv_release).performClick()
        val tooLong = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("视频时长不得超过40S，当前时长41\n点击相应视频可以裁剪", tooLong.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(null, long.supportFragmentManager.findFragmentByTag("release_video"))

        val editor = openEditor(listOf(gallery.add("c.mp4", 9000)))
        editor.findViewById<View>(R.id.tv_release).performClick()
        Host.settle()
        val release = editor.supportFragmentManager.findFragmentByTag("release_video")!!.view!!
        release.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("视频处理中，请稍候", ShadowToast.getTextOfLatestToast())
        Host.waitUntil("the video to be ready") { release.findViewById<View>(R.id.ll_progress).visibility == View.GONE }
        release.findViewById<View>(R.id.iv_back).performClick()
        Host.settle()
        assertEquals(false, editor.supportFragmentManager.findFragmentByTag("release_video")?.isAdded)

        editor.findViewById<RecyclerView>(R.id.recyclerViewVideo).row(0).performClick()
        editor.findViewById<View>(R.id.tv_clip_del).performClick()
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定删除视频并退出编辑吗", leave.findViewById<TextView>(android.R.id.message)!!.text)
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.settle()
        assertTrue(editor.isFinishing)
    }
}
