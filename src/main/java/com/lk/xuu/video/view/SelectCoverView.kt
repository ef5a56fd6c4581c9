/*
 * Pulls thumbnail frames from a video on an IO thread and shows them as a horizontal strip of
 * bitmaps. It also sizes a centred selection handle and two side spacers to suit the video's
 * length. start() must run first: it sets the path and the frame interval. The scroll listener and
 * firstFrameTime then read those values to turn the strip's scroll offset into a time in
 * milliseconds, which is passed to the OnScrollListener. The frame subscription is disposed when
 * the view is detached from its window.
 */
package com.lk.xuu.video.view

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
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
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 选择封面
 */
class SelectCoverView

@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Assigned in init() during construction, so it exists before start() can add bitmaps to it.
    private lateinit var mCoverAdapter: BaseQuickAdapter<Bitmap, BaseViewHolder>
    private var mVideoPath = ""
    private var mDisposable: Disposable? = null
    // Each thumbnail is this many pixels wide, so scrolling by one thumbnail width moves one
    // mFrameInterval through the video.
    private val mFrameWidth = ConvertUtils.dp2px(45F)//根据图片高度定的宽
    // Stays 0 until start() sets it to 1000 or 3000. It is written on the IO thread and read on
    // the main thread by firstFrameTime.
    private var mFrameInterval = 0

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_release_video_select_cover, this)
        mCoverAdapter =
            object : BaseQuickAdapter<Bitmap, BaseViewHolder>(R.layout.item_release_video_cover) {
                override fun convert(helper: BaseViewHolder, item: Bitmap) {
                    val view = helper.getView<ImageView>(R.id.iv_cover)
                    val lp = view.layoutParams
                    lp.width = item.width
                    view.layoutParams = lp
                    view.setImageBitmap(item)
                }
            }
        val recyclerViewCover = findViewById<RecyclerView>(R.id.recyclerViewCover)
        recyclerViewCover.adapter = mCoverAdapter
        val scrollView = findViewById<ObservableHorizontalScrollView>(R.id.scroll_view)
        scrollView.setOnScrollListener(object : ObservableHorizontalScrollView.OnScrollListener {
            override fun onScrollChanged(
                who: ObservableHorizontalScrollView, x: Int, y: Int,
                oldx: Int, oldy: Int, dragScroll: Boolean
            ) {
                println("x = [" + x + "], y = [" + y + "], oldX = [" + oldx + "], oldY = [" + oldy + "], dragScroll = [" + dragScroll + "]")
                // Scroll times are reported only after start() has recorded a video path.
                if (mVideoPath.isNotEmpty()) {
                    mOnScrollListener?.onScroll(firstFrameTime)
                }
            }
        })

    }

    private var mOnScrollListener: OnScrollListener? = null

    fun start(videoPath: String) {
        mVideoPath = videoPath
        // The emitter body runs on Schedulers.io(). Layout changes are therefore posted to the UI
        // thread, and the bitmaps reach the adapter through AndroidSchedulers.mainThread().
        mDisposable = Observable.create(ObservableOnSubscribe<Bitmap> { e ->
            val mediaFile = PLMediaFile(mVideoPath)
            //使用缩放的方式获取
            val duration: Long = mediaFile.durationMs
            var frameCount: Long
            val times = 2
            var parmWidth: Int
            var parmHeight: Int
            // Videos under 10 s get one frame per second and a 90dp handle. Longer videos get one
            // frame every 3 s and a 30dp handle. For example, 7500 ms gives interval 1000 and
            // frameCount 7.
            if (duration < 10 * 1000) {
                frameCount = duration / 1000;
                parmWidth = mFrameWidth
                parmHeight = mFrameWidth
                mFrameInterval = 1000

                val handler_body: View = findViewById(R.id.handler_body)
                val lp_main = handler_body.layoutParams
                val view_left = findViewById<View>(R.id.v_left)
                val lp_left = view_left.layoutParams
                val view_right = findViewById<View>(R.id.v_right)
                val lp_right = view_right.layoutParams
                lp_main.width = ConvertUtils.dp2px(90F)
                // Each spacer is half the screen minus half the handle, which centres the handle.
                // For example, a 1080 px screen with a 270 px handle gives 540 - 135 = 405 px per
                // spacer.
                lp_left.width = ScreenUtils.getScreenWidth() / times - (lp_main.width / times)
                lp_right.width = ScreenUtils.getScreenWidth() / times - (lp_main.width / times)
                HttpUtils.runOnUiThread{
                    handler_body.layoutParams = lp_main
                    view_left.layoutParams = lp_left
                    view_right.layoutParams = lp_right
                    mOnScrollListener?.onStartVideo()

                }
            } else {
                frameCount = duration / 3000;
                parmWidth = mFrameWidth
                parmHeight = mFrameWidth
                mFrameInterval = 3000
                val handler_body: View = findViewById(R.id.handler_body)
                val lp_main = handler_body.layoutParams
                val view_left = findViewById<View>(R.id.v_left)
                val lp_left = view_left.layoutParams
                val view_right = findViewById<View>(R.id.v_right)
                val lp_right = view_right.layoutParams
                lp_main.width = ConvertUtils.dp2px(30F)
                println("站尾款：" + (ScreenUtils.getScreenWidth() / times - (lp_main.width / times)))

                lp_left.width = ScreenUtils.getScreenWidth() / times - (lp_main.width / times)
                lp_right.width = ScreenUtils.getScreenWidth() / times - (lp_main.width / times)
                HttpUtils.runOnUiThread{
                    handler_body.layoutParams = lp_main
                    view_left.layoutParams = lp_left
                    view_right.layoutParams = lp_right
                    mOnScrollListener?.onStartVideo()
                }
            }
            // This is the time left after the last full interval. If it exceeds 100 ms, one extra,
            // narrower frame is added: 7500 ms leaves 500, so frameCount becomes 8.
            val lastInterval: Long = duration % mFrameInterval

            if (lastInterval > 100) {
                frameCount += 1
            }
            LogUtils.d("时长：" + duration + "  间隔：" + mFrameInterval + "  个数：" + frameCount)
            var i: Long = 0
            // Frames are emitted at i * mFrameInterval for i below frameCount, then one final
            // frame at the full duration, giving frameCount + 1 bitmaps. For 7500 ms that is 0 to
            // 7000 ms plus 7500 ms at half width, nine bitmaps in all.
            while (i <= frameCount) {
                if (i == frameCount) {
                    if (lastInterval > 100) {
                        // The width scales with the remainder over the interval, so 1500 ms at
                        // 3000 ms gives half of mFrameWidth.
                        e.onNext(mediaFile.getVideoFrameByTime(
                            duration,
                            true,
                            (lastInterval / mFrameInterval.toFloat() * mFrameWidth).toInt(),
                            mFrameWidth
                        ).toBitmap())
                    } else {
                        // When the remainder is at most 100 ms, the final frame is taken at the
                        // duration with the full thumbnail size.
                        e.onNext(mediaFile.getVideoFrameByTime(
                            duration, true, parmWidth,
                            parmHeight
                        ).toBitmap())
                    }
                } else {
                    e.onNext(mediaFile.getVideoFrameByTime(
                        i * mFrameInterval, true, parmWidth,
                        parmHeight
                    ).toBitmap())
                }
                if ((i == frameCount)) {
                    break
                }
                ++i
            }
            // The media file is released only after every frame has been emitted.
            mediaFile.release()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap -> mCoverAdapter.addData(bitmap) }, { throwable -> throwable.printStackTrace() })
    }



    // Converts the scroll offset into a video time by counting thumbnails scrolled past and
    // multiplying by the interval. For example, scrollX equal to two thumbnail widths at a 3000 ms
    // interval gives 6000.
    val firstFrameTime: Int
        get() {
            val scrollView = findViewById<ObservableHorizontalScrollView>(R.id.scroll_view)
            return (scrollView.scrollX.toFloat() / mFrameWidth * mFrameInterval).toInt()
        }

    // Returns 0 if read before start() has picked an interval.
    val frameInterval: Int
        get() = mFrameInterval

    fun setOnScrollListener(onScrollListener: OnScrollListener) {
        this.mOnScrollListener = onScrollListener
    }

    // onScroll receives firstFrameTime in milliseconds. onStartVideo is called on the UI thread
    // right after the handle and spacer widths are applied.
    interface OnScrollListener {
        fun onScroll(firstTime: Int)
        fun onStartVideo()
    }

    // Disposing stops frame extraction and stops bitmaps being delivered to the adapter once the
    // view has left the window.
    override fun onDetachedFromWindow() {
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }
        super.onDetachedFromWindow()
    }

}
