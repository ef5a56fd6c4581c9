/*
 * Drives the video editor: filters, stickers from the server's materials, trimming, deleting and
 * adding clips, the release limits, and publishing. The top-level helpers are shared with the
 * music test. openEditor starts the editor as the picker does, answer passes a started screen's
 * result back, and release goes through the release screen up to publish. The class keeps the
 * backend server so network loss can be simulated, plus a gallery of clips with set durations.
 * Several tests change process-wide state (RxJava schedulers, shadow media data) and must set it
 * up before the editor reads it.
 */
package com.lk.xuu.video.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lk.baselib.util.Utils
import com.lk.xuu.Host
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.bean.VideoReleaseMaterialBean
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.FeedSteps.row
import com.lk.xuu.ui.FeedSteps.text
import com.lk.xuu.video.view.FrameSelectorView
import com.qiniu.pili.droid.shortvideo.PLImageView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.net.URLDecoder

/** The editor as the picker opens it, once every clip has its editor. */
fun openEditor(clips: List<String>, type: String = "1", contestId: String = ""): VideoEditActivity {
    // Each clip is wrapped with its path in both the first and the third field, and with 0 in
    // between; video_type and competition_id default to 1 and an empty id.
    val intent = Intent(RuntimeEnvironment.getApplication(), VideoEditActivity::class.java)
            .putParcelableArrayListExtra("selectedVideo", ArrayList(clips.map { CompetitionVideoSelectedInfo(it, 0, it) }))
            .putExtra("video_type", type).putExtra("competition_id", contestId)
    val editor = Host.start(VideoEditActivity::class.java, intent)
    // The editor is usable only once it holds one video editor per clip; callers rely on that
    // count.
    Host.waitUntil("the clips' editors") { editor.mVideoEditors.size == clips.size }
    return editor
}

/** Hands the answer of a screen started for a result back to the screen that started it. */
fun Activity.answer(from: Activity) {
    // Takes the next intent this screen started for a result, so the result arrives under its
    // request code along with the other screen's result code and data.
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    Host.settle()
}

/** Opens the release screen, waits for the video to be made, then publishes it with a title; gives that screen. */
fun VideoEditActivity.release(title: String): View {
    findViewById<View>(R.id.tv_release).performClick()
    Host.settle()
    val release = supportFragmentManager.findFragmentByTag("release_video")!!.view!!
    // Waits first for processing to start, so the next wait cannot pass before the progress panel
    // has ever appeared.
    Host.waitUntil("the video to be made") { release.text(R.id.tv_progress).startsWith("视频处理中") }
    // The progress panel hides once the video is made; publishing before that is refused (see
    // releaseLimitsAndLeaving).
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
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = Host.freshBackend()
        Host.loggedIn()
        gallery = Gallery.open()
    }

    /**
     * Reads the clip paths in the order the clip strip shows them.
     */
    private fun VideoEditActivity.clips() = (findViewById<RecyclerView>(R.id.recyclerViewVideo).adapter as BaseQuickAdapter<*, *>)
            .data.map { (it as CompetitionVideoSelectedInfo).path }

    /** The decoration panel's two lists (text, stickers), laid out as the panel shows them. */
    private fun VideoEditActivity.decorationLists(): List<RecyclerView> {
        val pages = findViewById<View>(R.id.panel_decoration).findViewById<ViewPager>(R.id.viewPager)
        // Measuring at a fixed 1080 by 600 makes the ViewPager build its pages, so its
        // RecyclerView children exist to be read.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        return (0 until pages.childCount).map { pages.getChildAt(it) as RecyclerView }
    }

    /** Puts the first sticker on the video from the decoration panel; gives its view. */
    private fun VideoEditActivity.addSticker(): PLImageView {
        val video = findViewById<android.view.ViewGroup>(R.id.r_layout_video)
        // Views already in the video area are recorded, so the sticker this call adds can be told
        // apart from earlier ones.
        val before = (0 until video.childCount).map { video.getChildAt(it) }
        findViewById<View>(R.id.tv_zhuangshi).performClick()
        findViewById<View>(R.id.radioBtnPic).performClick()
        // The sticker list is found by its first item's content containing sticker, not by its
        // index among the pages.
        fun stickers() = decorationLists().firstOrNull {
            ((it.adapter as BaseQuickAdapter<*, *>).data.firstOrNull() as? VideoReleaseMaterialBean)?.content?.contains("sticker") == true
        }
        Host.waitUntil("the stickers") { stickers() != null }
        stickers()!!.row(0).performClick()
        Host.settle()
        // Each call returns only the newly added PLImageView; a second call skips the first
        // sticker.
        return (0 until video.childCount).map { video.getChildAt(it) }.first { it is PLImageView && it !in before } as PLImageView
    }

    /** G3: a filter, a sticker from the server's materials, then trimming, deleting and adding clips. */
    @Test
    fun editsFilterStickerAndClips() {
        val a = gallery.add("a.mp4", 8000)
        val b = gallery.add("b.mp4", 6000)
        val editor = openEditor(listOf(a, b))
        editor.findViewById<View>(R.id.tv_lvjing).performClick()
        // Filter row 2 must map to builtin filter index 1, one below the row.
        editor.findViewById<RecyclerView>(R.id.recyclerViewFilter).row(2).findViewById<View>(R.id.iv_icon).performClick()
        editor.findViewById<View>(R.id.tv_filter_confirm).performClick()
        assertEquals(editor.mVideoEditors[0].builtinFilterList[1].name, editor.mSelectedFilter)

        // the panel closes without a choice, then opens again
        editor.findViewById<View>(R.id.tv_zhuangshi).performClick()
        // Closing the panel without a choice must hide it; the sticker is added only after the
        // panel is opened again.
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
        // Exactly one sticker view must be in the video area after one tap.
        assertEquals(1, (0 until editor.findViewById<android.view.ViewGroup>(R.id.r_layout_video).childCount)
                .count { editor.findViewById<android.view.ViewGroup>(R.id.r_layout_video).getChildAt(it) is PLImageView })
        editor.findViewById<View>(R.id.tv_choose_confirm).performClick()
        // Confirming stores the sticker as one section.
        assertEquals(1, editor.mSectionsMap.size)

        // Gives clip a a video track to read, which the trim screen needs before it can complete.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(a), MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(2048) { 1 })
        val clips = editor.findViewById<RecyclerView>(R.id.recyclerViewVideo)
        clips.row(0).performClick()
        editor.findViewById<View>(R.id.tv_clip).performClick()
        val trim = Host.follow() as VideoClipActivity2
        trim.findViewById<View>(R.id.tv_complete).performClick()
        Host.waitUntil("the trimmed clip") { trim.isFinishing }
        editor.answer(trim)
        val trimmed = editor.clips()[0]
        // The trimmed clip must be a new, non-empty file that replaces a in the strip.
        assertTrue(trimmed != a && File(trimmed).length() > 0)

        clips.row(1).performClick()
        editor.findViewById<View>(R.id.tv_clip_del).performClick()
        // Deleting row 1 must drop both b's path and its video editor.
        Host.waitUntil("the clip removed") { editor.clips() == listOf(trimmed) && editor.mVideoEditors.size == 1 }

        editor.findViewById<View>(R.id.tv_add_video).performClick()
        val picker = Host.follow() as VideoSelectActivity
        Host.waitUntil("the gallery") { picker.findViewById<android.widget.GridView>(R.id.gridViewVideo).childCount == 2 }
        picker.tapVideo(0)
        picker.findViewById<View>(R.id.tv_next).performClick()
        editor.answer(picker)
        Host.waitUntil("the clip added") { editor.mVideoEditors.size == 2 }
        // The picked clip is appended after the remaining one, and the expected order is the
        // trimmed clip, then b.
        assertEquals(listOf(trimmed, b), editor.clips())
    }

    /** G5: the clips are made into one video, uploaded with its cover through Qiniu and published to U-show. */
    @Test
    fun releasesTheVideoToUShow() {
        val a = gallery.add("a.mp4", 8000)
        val editor = openEditor(listOf(a))
        // The title holds + and %, so the decoded desc check proves the text was URL-encoded:
        // decoding raw text would turn + into a space and reject the % before a space.
        editor.release("晚风+海浪，满分100%")
        Host.waitUntil("the release") { editor.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        // Takes the first entry of the works list, so it relies on the new video coming first.
        val video = api.mineVideo("1", "s", 1, 10).blockingFirst().info.first()
        assertEquals("晚风+海浪，满分100%", video.title)
        assertEquals("晚风+海浪，满分100% 的介绍", URLDecoder.decode(video.desc))
        // The uploaded video must match the single clip's bytes exactly.
        assertArrayEquals(File(a).readBytes(), URL(video.videoUrl).readBytes())
        assertTrue(URL(video.picUrl).readBytes().isNotEmpty())
    }

    /** G3 and G5 rules: no release over 40 s or before the video is made; leaving asks first, deleting the last clip too. */
    @Test
    fun releaseLimitsAndLeaving() {
        val long = openEditor(listOf(gallery.add("a.mp4", 25000), gallery.add("b.mp4", 16000)))
        long.findViewById<View>(R.id.tv_release).performClick()
        // 25 s plus 16 s is 41 s, over the 40 s limit, so a dialog shows the current 41 and no
        // release screen opens.
        val tooLong = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("视频时长不得超过40S，当前时长41\n点击相应视频可以裁剪", tooLong.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(null, long.supportFragmentManager.findFragmentByTag("release_video"))

        val editor = openEditor(listOf(gallery.add("c.mp4", 9000)))
        editor.findViewById<View>(R.id.tv_release).performClick()
        Host.settle()
        val release = editor.supportFragmentManager.findFragmentByTag("release_video")!!.view!!
        release.findViewById<View>(R.id.tv_publish).performClick()
        // Publishing before the video is made only shows the processing toast.
        assertEquals("视频处理中，请稍候", ShadowToast.getTextOfLatestToast())
        Host.waitUntil("the video to be ready") { release.findViewById<View>(R.id.ll_progress).visibility == View.GONE }
        release.findViewById<View>(R.id.iv_back).performClick()
        Host.settle()
        // Back from the release screen removes its fragment while the editor stays open.
        assertEquals(false, editor.supportFragmentManager.findFragmentByTag("release_video")?.isAdded)

        editor.findViewById<RecyclerView>(R.id.recyclerViewVideo).row(0).performClick()
        editor.findViewById<View>(R.id.tv_clip_del).performClick()
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定删除视频并退出编辑吗", leave.findViewById<TextView>(android.R.id.message)!!.text)
        // Deleting the only clip asks first; the test expects the negative button of that dialog
        // to end the editor.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.settle()
        assertTrue(editor.isFinishing)
    }

    /** G3: playing and leaving the editor while its clips are still being set up (a slow device) ends in no crash. */
    @Test
    fun leavesBeforeTheClipsAreReady() {
        // Every io scheduler becomes a TestScheduler that is never advanced, so the clips' setup
        // work never runs while the screen is played and destroyed.
        RxJavaPlugins.setIoSchedulerHandler { TestScheduler() }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), VideoEditActivity::class.java)
                    .putParcelableArrayListExtra("selectedVideo", arrayListOf(CompetitionVideoSelectedInfo(gallery.add("a.mp4", 8000), 0, "")))
            val editor = Robolectric.buildActivity(VideoEditActivity::class.java, intent).setup()
            // a tap pauses, the next one plays
            repeat(2) { editor.get().findViewById<View>(R.id.iv_start).performClick() }
            editor.pause().stop().destroy()
        } finally {
            // Resets the schedulers even on failure, so later tests get working io threads again.
            RxJavaPlugins.reset()
        }
    }

    /** G3: rebuilding the clips after a delete keeps one scroll timer running, not one per rebuild. */
    @Test
    fun rebuildingTheClipsKeepsOneTimer() {
        // Counts live threads with java.util.Timer's default names; the count taken before opening
        // the editor leaves out timers left by earlier tests.
        fun timers() = Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") }
        val before = timers()
        val editor = openEditor(listOf(gallery.add("a.mp4", 8000), gallery.add("b.mp4", 6000)))
        val filters = editor.findViewById<RecyclerView>(R.id.recyclerViewFilter)
        val first = filters.adapter
        editor.findViewById<RecyclerView>(R.id.recyclerViewVideo).row(1).performClick()
        editor.findViewById<View>(R.id.tv_clip_del).performClick()
        // A new filter adapter object shows that the clips were rebuilt after the delete.
        Host.waitUntil("the clips rebuilt") { filters.adapter !== first }
        // After the rebuild exactly one new timer thread must remain; each extra rebuild that
        // leaked a timer would raise the count.
        Host.waitUntil("one timer") { timers() == before + 1 }
    }

    /** G3: the trim strip of a 10 s clip shows a frame a second apart, the second one taken at 1 s. */
    @Test
    fun trimStripTakesEachFrameAtItsTime() {
        val a = gallery.add("a.mp4", 10000)
        // The frame is registered at 1,000,000 µs, which is 1 s, the time of the second strip
        // frame.
        ShadowMediaMetadataRetriever.addFrame(a, 1000000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val editor = openEditor(listOf(a))
        editor.findViewById<RecyclerView>(R.id.recyclerViewVideo).row(0).performClick()
        editor.findViewById<View>(R.id.tv_clip).performClick()
        val trim = Host.follow()
        Host.waitUntil("the strip") { trim.findViewById<RecyclerView>(R.id.recyclerViewFrame).adapter!!.itemCount == 10 }
        // The frame taken at 1 s must be saved as frame1.0.jpg in the temp image folder.
        assertTrue(File(Utils.getTempImagePath(), "frame1.0.jpg").isFile)
    }

    /** G3: a sticker page lost to the network is offered again, and the retry brings that page. */
    @Test
    fun retriesAStickerPageLostToTheNetwork() {
        val editor = openEditor(listOf(gallery.add("a.mp4", 8000)))
        // Index 1 of the decoration lists is the sticker list, as laid out by the panel.
        val stickers = editor.decorationLists()[1]
        val adapter = stickers.adapter as BaseQuickAdapter<*, *>
        // the connection drops once the first page is in
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // The first page holds 8 stickers; stopping the server when that page arrives
                // makes the next page request fail.
                if (adapter.data.size == 8) server.stop()
            }
        })
        editor.findViewById<View>(R.id.tv_zhuangshi).performClick()
        editor.findViewById<View>(R.id.radioBtnPic).performClick()
        // Row 8 follows the 8 stickers and must show the retry text once loading fails.
        Host.waitUntil("the page to fail") { adapter.data.size == 8 && (stickers.row(8) as TextView).text == "加载失败，点击重试" }
        // Replaces the stopped server, and keeps the new one in the field, before the retry tap.
        server = Host.freshBackend()
        stickers.row(8).performClick()
        // The retry must add the second page, which brings the list from 8 to 10 stickers.
        Host.waitUntil("the second page") { adapter.data.size == 10 }
    }

    /** G5: a made video of 8.5 s offers a cover a second, and a last one half as wide for its last half second. */
    @Test
    fun coverStripEndsWithTheLastHalfSecond() {
        val editor = openEditor(listOf(gallery.add("a.mp4", 8500)))
        // the made video is as long as its clip, which the stand-in's copy doesn't tell
        ShadowMediaMetadataRetriever.addMetadata(Utils.getTempVideoPath() + "/resultTranscoder.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "8500")
        editor.findViewById<View>(R.id.tv_release).performClick()
        Host.settle()
        val release = editor.supportFragmentManager.findFragmentByTag("release_video")!!.view!!
        val covers = release.findViewById<View>(R.id.cover_view).findViewById<RecyclerView>(R.id.recyclerViewCover).adapter as BaseQuickAdapter<*, *>
        Host.waitUntil("the covers") { covers.data.size == 10 }
        // Ten covers are expected, and the last one is half of 45 dp wide, because it covers only
        // the last half second.
        assertEquals(ConvertUtils.dp2px(45f) / 2, (covers.data.last() as Bitmap).width)
    }

    /** G3: a reopened sticker moved to a later time keeps it when touched again. */
    @Test
    fun reopenedStickerKeepsItsNewRange() {
        val editor = openEditor(listOf(gallery.add("a.mp4", 10000)))
        val first = editor.addSticker()
        // A second sticker is added, so tapping the first one reopens an earlier sticker.
        editor.addSticker()
        Host.tap(first)
        val selector = first.getTag(R.id.selector_view) as FrameSelectorView
        // The expected margin is the current margin plus half the selector's width, the length of
        // the drag below; for example a margin of 0 and a width of 200 expect 100.
        val moved = (selector.layoutParams as android.widget.FrameLayout.LayoutParams).leftMargin + selector.width / 2
        val x = selector.width / 2f
        // Down at half the width, then move and up at the full width: a drag to the right by half
        // the selector's width.
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to selector.width / 2f, MotionEvent.ACTION_UP to selector.width / 2f)) {
            selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx, 1f, 0))
        }
        Host.tap(first)
        editor.findViewById<View>(R.id.tv_choose_confirm).performClick()
        // The moved start must survive reopening the sticker and confirming.
        assertEquals(moved, (selector.layoutParams as android.widget.FrameLayout.LayoutParams).leftMargin)
        // Both stickers must be saved as separate sections.
        assertEquals(2, editor.mSectionsMap.size)
    }
}
