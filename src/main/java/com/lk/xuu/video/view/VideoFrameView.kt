/*
 * Shows a horizontal strip of thumbnails sampled from one or more video clips played back to back,
 * and turns the strip's scroll position into a time offset. start() probes every clip's duration
 * on an IO thread, picks a sampling interval, sizes the centre handle and the two side spacers,
 * and emits one bitmap per sample to the adapter on the main thread. Clip ranges and the interval
 * are filled in by start() and later read by the scroll callback and getFirstFrameTime(). Until
 * start() runs, scroll events are ignored and the reported time is zero, because the interval is
 * still 0.
 */
package com.lk.xuu.video.view

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.xuu.R
import com.lzy.okgo.utils.HttpUtils
import com.qiniu.pili.droid.shortvideo.PLMediaFile

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class VideoFrameView : FrameLayout {
    /**
     * Pixel width of each full thumbnail; the scroll-to-time conversion assumes every thumbnail
     * except the last is this wide.
     */
    private val mFrameWidth: Int = ConvertUtils.dp2px(45f)
    private lateinit var mCoverAdapter: BaseQuickAdapter<Bitmap, BaseViewHolder>
    /**
     * Clip paths in playback order; while this is empty, scroll callbacks are suppressed.
     */
    private var mVideoPath: Array<String> = arrayOf()
    /**
     * Holds the frame-extraction subscription so onDetachedFromWindow can stop it.
     */
    private var mDisposable: Disposable? = null
    /**
     * One entry per clip with its cumulative [start, end) range in ms, used to map a strip time to
     * a clip and a local offset.
     */
    private val mVideoIndexInfo = ArrayList<VideoIndexInfo>()
    /**
     * Milliseconds of video covered by one thumbnail: 1000 or 3000 once start() has chosen it, 0
     * before that.
     */
    private var mFrameInterval: Int = 0
    private var mOnScrollListener: OnScrollListener? = null



    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_release_video_select_cover, this)
        mCoverAdapter = object : BaseQuickAdapter<Bitmap, BaseViewHolder>(R.layout.item_release_video_cover) {
            override fun convert(helper: BaseViewHolder, item: Bitmap) {
                val ivCover = helper.getView<ImageView>(R.id.iv_cover)
                val layoutParams = ivCover.layoutParams
                // Each cell takes the bitmap's own width, so the narrower final frame makes a
                // narrower cell.
                layoutParams.width = item.width
                ivCover.layoutParams = layoutParams
                ivCover.setImageBitmap(item)
            }

        }
        val recyclerViewCover = findViewById<RecyclerView>(R.id.recyclerViewCover)
        recyclerViewCover.adapter = mCoverAdapter
        val scrollView = findViewById<ObservableHorizontalScrollView>(R.id.scroll_view)
        scrollView.setOnScrollListener(object : ObservableHorizontalScrollView.OnScrollListener {
            override fun onScrollChanged(scrollView: ObservableHorizontalScrollView, x: Int, y: Int, oldX: Int, oldY: Int, dragScroll: Boolean) {


                println("x = [${x}], y = [${y}], oldX = [${oldX}], oldY = [${oldY}], dragScroll = [${dragScroll}]")
                // Guards against reporting times before start() has set any clips.
                if (mVideoPath.isEmpty()) {
                    return
                }
                mOnScrollListener?.onScroll(getFirstFrameTime())
            }
        })
    }

    /**
     * @param videoPath 视频切片
     */
    fun start(videoPath: Array<String>) {
        // Stored first because the subscribe body reads this field, not the parameter.
        this.mVideoPath = videoPath
        mDisposable = Observable.create(object : ObservableOnSubscribe<Bitmap> {
            override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                val list = ArrayList<PLMediaFile>()
                var videoLength = 0L
                // Durations are summed in order, so clips of 4000 and 6500 ms get the ranges [0,
                // 4000) and [4000, 10500), with a total of 10500.
                mVideoPath.withIndex().forEach {
                    val plMediaFile = PLMediaFile(it.value)
                    val startTime = videoLength
                    videoLength += plMediaFile.durationMs
                    mVideoIndexInfo.add(VideoIndexInfo(it.index, startTime, videoLength))
                    list.add(plMediaFile)
                }
                val handlerBody = findViewById<View>(R.id.handler_body)
                val handlerBodyLayoutParams = handlerBody.layoutParams
                val vLeft = findViewById<View>(R.id.v_left)
                val vLeftLayoutParams = vLeft.layoutParams
                val vRight = findViewById<View>(R.id.v_right)
                val vRightLayoutParams = vRight.layoutParams
                /*
                * 小于10秒，每1秒取一帧
                * 大于等于10秒，每3秒取一帧
                * */
                if (videoLength < 10 * 1000) {
                    // A short video gets a 90dp handle; each side spacer is half the screen minus
                    // half the handle, which centres the handle. On a 1080px screen with a 270px
                    // handle, each side is 405px.
                    handlerBodyLayoutParams.width = ConvertUtils.dp2px(90f)
                    vLeftLayoutParams.width = ScreenUtils.getScreenWidth() / 2 - handlerBodyLayoutParams.width / 2
                    vRightLayoutParams.width = ScreenUtils.getScreenWidth() / 2 - handlerBodyLayoutParams.width / 2
                    // The layout params are changed on the IO thread but only assigned back on the
                    // UI thread, which is where the views relayout and where the listener is told
                    // that playback can start.
                    HttpUtils.runOnUiThread(object : Runnable {
                        override fun run() {

                            handlerBody.layoutParams = handlerBodyLayoutParams
                            vLeft.layoutParams = vLeftLayoutParams
                            vRight.layoutParams = vRightLayoutParams
                            mOnScrollListener?.onStartVideo()
                        }
                    })
                    mFrameInterval = 1000
                } else {
                    handlerBodyLayoutParams.width = ConvertUtils.dp2px(30f)
                    println("站尾款：${ScreenUtils.getScreenWidth() / 2 - handlerBodyLayoutParams.width / 2}")
                    vLeftLayoutParams.width = ScreenUtils.getScreenWidth() / 2 - handlerBodyLayoutParams.width / 2
                    vRightLayoutParams.width = ScreenUtils.getScreenWidth() / 2 - handlerBodyLayoutParams.width / 2
                    HttpUtils.runOnUiThread(object : Runnable {
                        override fun run() {

                            handlerBody.layoutParams = handlerBodyLayoutParams
                            vLeft.layoutParams = vLeftLayoutParams
                            vRight.layoutParams = vRightLayoutParams
                            mOnScrollListener?.onStartVideo()
                        }
                    })
                    mFrameInterval = 3 * 1000
                }
                // The frame count comes from whole intervals plus one more when the leftover
                // exceeds 100 ms. For 7250 ms at 1000 ms that gives 7, the leftover is 250, so the
                // count becomes 8; a leftover of 100 ms or less adds nothing.
                var frameNumber = videoLength / mFrameInterval
                val remainder = videoLength % mFrameInterval
                val isRemainder = remainder > 100
                if (isRemainder) {
                    frameNumber += 1
                }
                LogUtils.d("时长：${videoLength}  间隔：${mFrameInterval}  个数：${frameNumber}")
                // The range is inclusive, so the loop runs frameNumber + 1 times. With 8 it
                // samples times 0 to 7000 ms and then the final frame at i == 8.
                for (i in 0..frameNumber) {
                    if (i == frameNumber) {
                        // The last clip's own duration is its end, the end of the whole strip.
                        if (isRemainder) {
                            // The last frame is narrowed by the leftover time over the interval, so
                            // a 1500 ms leftover at 3000 ms gives half of mFrameWidth.
                            val width = remainder / mFrameInterval.toFloat() * mFrameWidth
                            emitter.onNext(list[list.size - 1].getVideoFrameByTime(list[list.size - 1].durationMs, true, width.toInt(), mFrameWidth).toBitmap())
                        } else {
                            emitter.onNext(list[list.size - 1].getVideoFrameByTime(list[list.size - 1].durationMs, true, mFrameWidth, mFrameWidth).toBitmap())
                        }
                    } else {
                        // Multiplied as Long so long totals do not overflow Int.
                        val frameTime = i * mFrameInterval.toLong()
                        // Each sample time goes to the clip whose range [start, end) holds it.
                        mVideoIndexInfo.withIndex().forEach {
                            val start = it.value.videoStartPosition
                            val end = it.value.videoEndPosition

                            // Frame time relative to the start of the clip that contains it
                            if (frameTime >= start && frameTime < end) {
                                emitter.onNext(list[it.index].getVideoFrameByTime(frameTime - start, true, mFrameWidth, mFrameWidth).toBitmap())
                            }
                        }
                    }
                }
                // The media files are released only after every frame has been emitted; if
                // extraction throws first, this line is not reached.
                list.forEach { it.release() }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Bitmap> {
            override fun accept(bitmap: Bitmap) {
                // Runs on the main thread because of observeOn, so appending to the adapter here
                // is allowed.
                mCoverAdapter.addData(bitmap)
            }
        }, object : Consumer<Throwable> {
            // Extraction errors are only printed, and the strip keeps whatever frames already
            // arrived.
            override fun accept(t: Throwable?) {
                t?.printStackTrace()
            }
        })
    }

    /**
     * 获取第一帧时间
     */
    fun getFirstFrameTime(): Int {
        val scrollView = findViewById<ObservableHorizontalScrollView>(R.id.scroll_view)
        // Each thumbnail width of scroll counts as one interval. A scroll of 1.5 × mFrameWidth at
        // 3000 ms gives 4500 ms.
        return (scrollView.scrollX / mFrameWidth.toFloat() * mFrameInterval.toFloat()).toInt()
    }

    fun getFrameInterval(): Int {
        return mFrameInterval
    }

    /**
     * onScroll receives the strip time at the left edge in ms; onStartVideo fires once start() has
     * resized the handle.
     */
    interface OnScrollListener {
        fun onScroll(firstTime: Int)
        fun onStartVideo()
    }

    fun setOnScrollListener(onScrollListener: OnScrollListener) {
        this.mOnScrollListener = onScrollListener
    }

    /**
     * videoPosition is the clip's index into the path array; the start and end values are
     * cumulative ms across all clips, with the end excluded.
     */
    data class VideoIndexInfo(val videoPosition: Int, val videoStartPosition: Long, val videoEndPosition: Long)

    override fun onDetachedFromWindow() {
        /**
         * Disposing before detach stops frames from being added to the adapter of a view that is
         * no longer shown.
         */
        mDisposable?.dispose()
        super.onDetachedFromWindow()
    }
}
