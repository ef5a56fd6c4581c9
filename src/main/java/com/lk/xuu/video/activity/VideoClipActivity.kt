/*
 * Shows a video's frames as a strip of thumbnails under a range seek bar for picking a clip span.
 * launch puts the video path in the intent, and initView reads it back through getVideoPath to
 * open a MediaMetadataRetriever, get the length in whole seconds and size both the seek bar and
 * the thumbnail count. Frames are saved as JPEG files and their paths are handed one at a time to
 * the list adapter, which loads each one with Glide. onDestroy stops that stream and then releases
 * the retriever the stream reads from.
 */
package com.lk.xuu.video.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.custom.glide.GlideApp
import com.lk.xuu.custom.widget.RangeSeekBar

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class VideoClipActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key that launch writes and getVideoPath reads back.
         */
        internal const val VIDEO_PATH = "video_path"
        private const val MAX_CUT_DURATION = 60L//最大裁剪时长秒数
        private const val MIN_CUT_DURATION = 3L//最小裁剪时长秒数
        /**
         * Number of thumbnails that cover one full seek bar span of up to 60 seconds.
         */
        private const val MAX_COUNT_RANGE = 10  //seekBar的区域内一共有多少张图片
        fun launch(context: Context, videoPath: String) {
            val intent = Intent(context, VideoClipActivity::class.java)
            intent.putExtra(VIDEO_PATH, videoPath)
            context.startActivity(intent)
        }
    }

    protected lateinit var mSeekBar: RangeSeekBar
    private lateinit var mFrameAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var mMediaMetadataRetriever: MediaMetadataRetriever
    private var mFrameDisposable: Disposable? = null

    override fun initToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_clip
    }


    override fun initView() {

        initFrameList()

        mMediaMetadataRetriever = MediaMetadataRetriever()
        mMediaMetadataRetriever.setDataSource(getVideoPath())
        val durationText = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // The metadata duration is in milliseconds, and integer division drops the remainder, so
        // 2500 ms gives 2 seconds.
        val duration = Integer.parseInt(durationText)
        val seconds = duration / 1000
        val maxCount: Int
        val newMaxCount: Int
        val longVideo: Boolean
        if (seconds <= MAX_CUT_DURATION) {
            maxCount = MAX_COUNT_RANGE
            ScreenUtils.getScreenWidth()
            newMaxCount = maxCount
            longVideo = false
        } else {
            // Longer videos get more thumbnails in proportion to their length: 150 s gives 150 /
            // 60 × 10 = 25.
            maxCount = (seconds * 1.0f / MAX_CUT_DURATION * 1.0f * MAX_COUNT_RANGE).toInt()
            ConvertUtils.dp2px(50f)
            newMaxCount = maxCount
            longVideo = true
        }

        if (longVideo) {
            /*长视频,显示60秒的縮略图*/
            mSeekBar = RangeSeekBar(this, 0L, MAX_CUT_DURATION)
            mSeekBar.selectedMinValue = 0L
            mSeekBar.selectedMaxValue = MAX_CUT_DURATION
        } else {
            /*短视频,显示实际的时间轴*/
            //init seekBar
            mSeekBar = RangeSeekBar(this, 0L, seconds.toLong())
            mSeekBar.selectedMinValue = 0L
            mSeekBar.selectedMaxValue = seconds.toLong()
        }
        // Keeps the two thumbs at least 3 seconds apart.
        mSeekBar.setMin_cut_time(MIN_CUT_DURATION)//设置最小裁剪间距
        mSeekBar.isNotifyWhileDragging = true
        // The listener only prints the values, so the selected range is not stored anywhere here.
        mSeekBar.setOnRangeSeekBarChangeListener { bar, minValue, maxValue, action, isMin, pressedThumb -> println("minValue = [$minValue], maxValue = [$maxValue], action = [$action], isMin = [$isMin], pressedThumb = [$pressedThumb]") }
        val lLayoutSeekBar = findViewById<LinearLayout>(R.id.lLayoutSeekBar)
        lLayoutSeekBar.addView(mSeekBar)

        // Spacing between thumbnails, for example 30 s / 10 = 3 s, or 150 s / 25 = 6 s.
        val secondsPerFrame = seconds * 1.0f / newMaxCount

        // Only the indices 0 to newMaxCount − 1 are used, not the values.
        val intArray = (1..newMaxCount).toList().toIntArray()

        // Frames are decoded and saved on the io thread, and the adapter is only touched on the
        // main thread; the error handler is empty, so a failure ends the list without notice.
        // Leaving the screen disposes it, which ends the loop before the retriever is released.
        mFrameDisposable = Observable.create<String> { emitter ->
            for (j in intArray.indices) {
                if (emitter.isDisposed) return@create
                // Frame j falls at j × spacing seconds, so with 3 s spacing j = 8 gives 24 s.
                val frameSecond = j * secondsPerFrame + 0
                // The last thumbnail is taken at the video's end instead: duration in ms × 1000
                // gives microseconds, and that same number names the file.
                if (j == newMaxCount - 1) {
                    ImageUtils.save(mMediaMetadataRetriever.getFrameAtTime(duration * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), Utils.getTempImagePath() + "/frame" + duration * 1000L + ".jpg", Bitmap.CompressFormat.JPEG)
                    emitter.onNext(Utils.getTempImagePath() + "/frame" + duration * 1000L + ".jpg")
                    // The stream completes only after the last index, so earlier frames stay in
                    // order ahead of it.
                    emitter.onComplete()
                } else {
                    // frameSecond is in seconds, so ×1000×1000 gives microseconds.
                    ImageUtils.save(mMediaMetadataRetriever.getFrameAtTime((frameSecond * 1000 * 1000).toLong(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC), Utils.getTempImagePath() + "/frame" + frameSecond + ".jpg", Bitmap.CompressFormat.JPEG)
                    emitter.onNext(Utils.getTempImagePath() + "/frame" + frameSecond + ".jpg")
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { s ->
                            println(s)
                            // Each path becomes one more row, so the strip fills in as frames
                            // arrive.
                            mFrameAdapter.addData(s)
                        },
                        Consumer<Throwable> { },
                        Action {  }
                )
    }

    private fun initFrameList() {
        mFrameAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_clip_frame) {
            override fun convert(helper: BaseViewHolder, item: String) {
                val iv = helper.getView<ImageView>(R.id.ivFrame)
                // The item is a JPEG file path, which Glide loads into the row's image view.
                GlideApp.with(this@VideoClipActivity).load(item).into(iv)
            }
        }
        val recyclerViewFrame = findViewById<RecyclerView>(R.id.recyclerViewFrame)
        recyclerViewFrame.adapter = mFrameAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        mFrameDisposable?.dispose()
        // This relies on initView having already created the retriever.
        mMediaMetadataRetriever.release()
    }

    /**
     * Returns the path that launch placed in the intent.
     */
    protected fun getVideoPath() = intent.getStringExtra(VIDEO_PATH)
}
