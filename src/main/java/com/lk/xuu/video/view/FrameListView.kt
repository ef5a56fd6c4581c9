package com.lk.xuu.video.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * Frame strip of the editor's sticker panel (panel_choosed): the clips' frames side by side under a centre line,
 * with FrameSelectorView boxes to choose a time range and fixed rects for the ranges already chosen.
 *
 * One frame stands for FRAME_INTERVAL_MS of the clips played back to back, so x in the strip maps to a time. The
 * strip is padded by half the view's width on both sides, so the time under the centre line is scrollX's time.
 */
class FrameListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A chosen time range in ms. Compared by identity: two decorations with the same range are two sections.
     */
    class SectionItem(val startTime: Long, val endTime: Long)

    interface OnVideoFrameScrollListener {
        fun onVideoFrameScrollChanged(time: Long)
    }

    private val mFrameWidth = (40 * resources.displayMetrics.density).toInt()
    private val mScrollView = ObservableHorizontalScrollView(context)
    private val mLeftSpace = View(context)
    private val mRightSpace = View(context)
    /** Frames, rects and selectors; its x coordinates are strip px. */
    private val mStrip = FrameLayout(context)
    private val mFrames = LinearLayout(context)
    private val mRectSections = HashMap<View, SectionItem>()
    private var mDurationMs = 0L
    private var mDisposable: Disposable? = null
    private var mOnVideoFrameScrollListener: OnVideoFrameScrollListener? = null

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.addView(mLeftSpace, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT))
        content.addView(mStrip, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT))
        content.addView(mRightSpace, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT))
        mFrames.orientation = LinearLayout.HORIZONTAL
        mStrip.addView(mFrames, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mScrollView.isHorizontalScrollBarEnabled = false
        mScrollView.addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(mScrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val centreLine = View(context)
        centreLine.setBackgroundColor(Color.WHITE)
        addView(centreLine, LayoutParams((2 * resources.displayMetrics.density).toInt(), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL))

        mScrollView.setOnScrollListener(object : ObservableHorizontalScrollView.OnScrollListener {
            override fun onScrollChanged(view: ObservableHorizontalScrollView, x: Int, y: Int, oldX: Int, oldY: Int, dragScroll: Boolean) {
                mOnVideoFrameScrollListener?.onVideoFrameScrollChanged(pxToTime(x))
            }
        })
    }

    fun setOnVideoFrameScrollListener(listener: OnVideoFrameScrollListener) {
        mOnVideoFrameScrollListener = listener
    }

    /**
     * Lays out one frame per second of durationMs and loads the pictures from the clips in the background. Rects
     * and selectors already on the strip keep their times.
     */
    fun setVideoPath(mediaFiles: ArrayList<PLMediaFile>, durationMs: Long) {
        mDisposable?.dispose()
        mDurationMs = Math.max(0L, durationMs)
        val stripWidth = timeToPx(mDurationMs)
        mStrip.layoutParams = mStrip.layoutParams.apply { width = stripWidth }
        for (i in 0 until mStrip.childCount) {
            (mStrip.getChildAt(i) as? FrameSelectorView)?.let { it.maxRight = stripWidth }
        }

        mFrames.removeAllViews()
        val count = ((mDurationMs + FRAME_INTERVAL_MS - 1) / FRAME_INTERVAL_MS).toInt()
        for (i in 0 until count) {
            val frame = ImageView(context)
            frame.scaleType = ImageView.ScaleType.CENTER_CROP
            frame.setBackgroundColor(Color.DKGRAY)
            // the last frame is cut to what is left of the time
            mFrames.addView(frame, LinearLayout.LayoutParams(Math.min(mFrameWidth, stripWidth - i * mFrameWidth), LayoutParams.MATCH_PARENT))
        }

        // the list is the caller's and is refilled by it, so a copy is read in the background
        val files = ArrayList(mediaFiles)
        mDisposable = Observable.create(ObservableOnSubscribe<Pair<Int, Bitmap>> { emitter ->
            val starts = LongArray(files.size)
            var start = 0L
            files.forEachIndexed { index, file ->
                starts[index] = start
                start += file.durationMs
            }
            for (i in 0 until count) {
                if (emitter.isDisposed) return@ObservableOnSubscribe
                val time = i * FRAME_INTERVAL_MS
                // the clip that plays at this time
                var index = files.size - 1
                while (index > 0 && starts[index] > time) index--
                if (index < 0) break
                val bitmap = files[index].getVideoFrameByTime(time - starts[index], true, mFrameWidth, mFrameWidth).toBitmap()
                emitter.onNext(Pair(i, bitmap))
            }
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { frame ->
                (mFrames.getChildAt(frame.first) as? ImageView)?.setImageBitmap(frame.second)
            }, Consumer { it.printStackTrace() })
    }

    /** A new selector of DEFAULT_SECTION_MS starting at the time under the centre line. */
    fun addSelectorView(): FrameSelectorView {
        val stripWidth = timeToPx(mDurationMs)
        val selector = FrameSelectorView(context)
        selector.maxRight = stripWidth
        selector.minWidth = Math.min(timeToPx(MIN_SECTION_MS), stripWidth)
        mStrip.addView(selector, LayoutParams(0, LayoutParams.MATCH_PARENT))
        selector.setRange(mScrollView.scrollX, timeToPx(DEFAULT_SECTION_MS))
        return selector
    }

    /**
     * Fixes the selector's range as a rect on the strip and hides the selector. The rect's section is then
     * given by getSectionByRectView.
     */
    fun addSelectedRect(selector: View): View {
        val selectorParams = selector.layoutParams as LayoutParams
        val rect = View(context)
        rect.setBackgroundColor(Color.parseColor("#66FFD200"))
        val params = LayoutParams(selectorParams.width, LayoutParams.MATCH_PARENT)
        params.leftMargin = selectorParams.leftMargin
        // index 1: above the frames, under the selectors
        mStrip.addView(rect, 1, params)
        mRectSections[rect] = SectionItem(pxToTime(params.leftMargin), pxToTime(params.leftMargin + params.width))
        selector.visibility = View.GONE
        return rect
    }

    fun getSectionByRectView(rect: View): SectionItem {
        return mRectSections[rect] ?: (rect.layoutParams as LayoutParams).let {
            SectionItem(pxToTime(it.leftMargin), pxToTime(it.leftMargin + it.width)).also { item -> mRectSections[rect] = item }
        }
    }

    /** Moves the selector onto the rect's range, for editing that range again. */
    fun showSelectorByRectView(selector: FrameSelectorView, rect: View) {
        val params = rect.layoutParams as LayoutParams
        selector.setRange(params.leftMargin, params.width)
        selector.visibility = View.VISIBLE
    }

    /** Removing a rect that is no longer on the strip does nothing. */
    fun removeRectView(rect: View) {
        mStrip.removeView(rect)
        mRectSections.remove(rect)
    }

    fun removeSelectorView(selector: FrameSelectorView?) {
        if (selector != null) {
            mStrip.removeView(selector)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // the spacers are set after this layout pass
        post {
            mLeftSpace.layoutParams = mLeftSpace.layoutParams.apply { width = w / 2 }
            mRightSpace.layoutParams = mRightSpace.layoutParams.apply { width = w - w / 2 }
        }
    }

    override fun onDetachedFromWindow() {
        mDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    private fun timeToPx(timeMs: Long): Int = (timeMs * mFrameWidth / FRAME_INTERVAL_MS).toInt()

    private fun pxToTime(px: Int): Long = Math.max(0L, Math.min(px * FRAME_INTERVAL_MS / mFrameWidth, mDurationMs))

    private companion object {
        const val FRAME_INTERVAL_MS = 1000L
        const val DEFAULT_SECTION_MS = 2000L
        const val MIN_SECTION_MS = 500L
    }
}
