/*
 * Runs a segmented video capture screen on the PLShortVideoRecorder SDK, starting on the front
 * camera and capped at 40 seconds in total. initView builds and prepares the recorder first, then
 * wires taps for manual focus, an orientation listener for rotation metadata, the filter list and
 * the control buttons. Each start/stop press opens or closes one recorder section. The fragment
 * keeps its own cumulative duration stacks and progress-bar breakpoints in step with the sections
 * the recorder reports adding or deleting. The done button concatenates all sections and, on
 * success, opens the edit screen with the merged file and finishes the host activity.
 */
package com.lk.xuu.video.activity

import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout

import com.lk.baselib.ui.base.BaseFragment
import com.lk.baselib.util.ToastUtils
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.video.adapter.RecordFilterListAdapter
import com.lk.xuu.video.view.SectionProgressBar
import com.lzy.okgo.utils.HttpUtils
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLCameraSetting
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting
import com.qiniu.pili.droid.shortvideo.PLFocusListener
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting
import com.qiniu.pili.droid.shortvideo.PLRecordSetting
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_video_record_square.*

import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * Acts as its own listener for focus, record state, clicks and save progress, so the recorder's
 * callbacks land in the overrides below.
 */
class VideoRecordSquareFragment : BaseFragment(),
    PLFocusListener, PLRecordStateListener, View.OnClickListener, PLVideoSaveListener {
    private val TAG = "VideoRecordActivity"

    /**
     * Top-left corner for the focus indicator, computed on tap so the indicator centres on the
     * touch point, and applied as margins once focus starts.
     */
    private var mFocusIndicatorX: Int = 0
    private var mFocusIndicatorY: Int = 0
    private val mCompositeDisposable = CompositeDisposable()
    private lateinit var mGestureDetector: GestureDetector
    /**
     * Holds the running countdown; it is lateinit, so onClick checks isInitialized before
     * disposing it on a later tap.
     */
    private lateinit var mCountDownDisposable: Disposable
    private var mOpenCountDown: Boolean = false
    /**
     * Wall-clock time of the latest successful beginSection; calculateVideoDuration subtracts it
     * from the current time to get the section's length.
     */
    private var mSectionBeginTSMs: Long = 0
    /**
     * True from a successful beginSection until the section is ended by the stop button, onPause
     * or onRecordCompleted; it picks the start button's branch, blocks orientation updates and
     * hides delete and done.
     */
    private var mIsBeganSection: Boolean = false

    //录制配置
    private var mRecordSpeed = 1.0f
    /**
     * Cumulative totals in ms, one entry per ended section: the top of mDurationRecordStack is
     * wall-clock time recorded so far, and the top of mDurationVideoStack is that time divided by
     * mRecordSpeed. Deleting a section pops one entry from each.
     */
    private val mDurationRecordStack = Stack<Long>()
    private val mDurationVideoStack = Stack<Double>()

    private lateinit var mCamerasSetting: PLCameraSetting
    private lateinit var mMicrophoneSetting: PLMicrophoneSetting
    private lateinit var mVideoEncodeSetting: PLVideoEncodeSetting
    private lateinit var mAudioEncodeSetting: PLAudioEncodeSetting
    private lateinit var mRecordSetting: PLRecordSetting
    private lateinit var mBeautySetting: PLFaceBeautySetting
    private lateinit var mOrientationListener: OrientationEventListener
    private var mSquareRatio = true

    /**
     * Created and prepared in initRecordConfig, which initView calls before any listener is
     * attached to the recorder.
     */
    lateinit var mVideoRecorder: PLShortVideoRecorder

    companion object {
        private const val BUNDLE_VIDEO_TYPE = "video_type"
        private const val BUNDLE_COMPETITION_ID = "competition_id"
        /**
         * Both strings go into the arguments and are read back with !! in onSaveVideoSuccess when
         * the edit screen is launched.
         */
        fun newInstace(context: Context, videoType: String, competitionId: String): VideoRecordSquareFragment {
            val fragment = VideoRecordSquareFragment()
            fragment.arguments = Bundle().also {
                it.putString(BUNDLE_VIDEO_TYPE, videoType)
                it.putString(BUNDLE_COMPETITION_ID, competitionId)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_record_square

    override fun initView(view: View) {
        // Must come first: it creates mVideoRecorder and prepares it on preview_layout, and the
        // listeners and initFilter below use both.
        initRecordConfig()
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Offsets by half the indicator size so its centre sits on the tap; e.g. a tap at
                // (300, 400) with a 100×100 indicator stores (250, 350).
                mFocusIndicatorX = e.x.toInt() - indicator.width / 2
                mFocusIndicatorY = e.y.toInt() - indicator.height / 2
                mVideoRecorder.manualFocus(indicator.width, indicator.height, e.x.toInt(), e.y.toInt())
                return false
            }
        })
        // Always returns true so the preview consumes every touch and the detector receives the
        // whole gesture sequence.
        preview_layout.setOnTouchListener { _, event -> mGestureDetector.onTouchEvent(event);true }
        mOrientationListener =
                object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                    override fun onOrientationChanged(orientation: Int) {
                        val screenRotation = getScreenRotation(orientation)
                        // Rotation metadata only changes before the first section and outside an
                        // open one, so every section shares the rotation in effect when recording
                        // began.
                        if (!section_progress.isRecorded && !mIsBeganSection) {
                            mVideoEncodeSetting.setRotationInMetadata(screenRotation)
                        }
                    }
                }
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable()
        }
        mVideoRecorder.setRecordStateListener(this)
        mVideoRecorder.setFocusListener(this)
        initFilter()
        iv_close.setOnClickListener(this)
        iv_start.setOnClickListener(this)
        iv_complete.setOnClickListener(this)
        iv_del_section.setOnClickListener(this)
        iv_switch_camera.setOnClickListener(this)
        // 美颜设置
        iv_beauty.setOnClickListener(this)
        iv_timing.setOnClickListener(this)
        tv_filter.setOnClickListener(this)
        // 切换屏幕比例
        iv_switch_ratio.setOnClickListener(this)
    }

    private fun initFilter() {
        // Builds the adapter on an io thread and attaches it to the list on the main thread; the
        // subscription joins mCompositeDisposable so onDestroy cancels it.
        Observable.create(ObservableOnSubscribe<RecordFilterListAdapter?> {
            val builtinFilterList = mVideoRecorder.builtinFilterList

            //将滤镜列表传递给 RecyclerView
            val adapter = RecordFilterListAdapter(builtinFilterList, context)

            // Position 0 clears the filter with null; any other position n selects
            // builtinFilterList[n - 1], so the list's rows are offset by one.
            adapter.setOnItemClickListener { position ->
                mVideoRecorder.setBuiltinFilter(if (position == 0) null else builtinFilterList[position - 1].name)
            }

            it.onNext(adapter)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { recordFilterListAdapter ->
                recyclerViewFilter.adapter = recordFilterListAdapter
            }).let { mCompositeDisposable.add(it) }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the recorder each time the fragment returns to the foreground, pairing with
        // pause in onPause.
        mVideoRecorder.resume()
    }

    override fun onPause() {
        super.onPause()
        // Ends an open section as the stop button does, restores the idle buttons and pauses the
        // recorder whenever the fragment leaves the foreground.
        if (mIsBeganSection) onClick(iv_start)
        updateRecordingBtn(false)
        mVideoRecorder.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recorder, stops orientation events and disposes both the filter load and
        // any running countdown.
        mVideoRecorder.destroy()
        mOrientationListener.disable()
        mCompositeDisposable.dispose()
    }

    /**
     * Buckets the sensor angle into 90° quadrants and shifts the result by 90 when the screen is
     * landscape: 100° gives 90 in portrait and 180 in landscape, while 300° gives 270 and 0.
     */
    private fun getScreenRotation(orientation: Int): Int {
        val isPort = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return if (orientation >= 315 || orientation < 45) {
            if (isPort) 0 else 90
        } else if (45 <= orientation && orientation <= 134) {
            if (isPort) 90 else 180
        } else if (135 <= orientation && orientation <= 224) {
            if (isPort) 180 else 270
        } else if (225 <= orientation && orientation <= 314) {
            if (isPort) 270 else 0
        } else {
            0
        }
    }

    private fun initRecordConfig() {

        mCamerasSetting = PLCameraSetting()
        mCamerasSetting.cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
        mCamerasSetting.cameraPreviewSizeRatio = PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3
        mCamerasSetting.cameraPreviewSizeLevel = PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P

        mMicrophoneSetting = PLMicrophoneSetting()

        // mSquareRatio is never reassigned in this class, so the 720P_1 encoding level below is
        // the one chosen.
        mVideoEncodeSetting = PLVideoEncodeSetting(context)
        //编码参数设置
        mVideoEncodeSetting.encodingSizeLevel =
                if (mSquareRatio) PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_1
                else PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3
        mVideoEncodeSetting.encodingBitrate = 1024000
        mVideoEncodeSetting.encodingFps = 25
        mVideoEncodeSetting.isHWCodecEnabled = true
        mVideoEncodeSetting.profileMode = PLVideoEncodeSetting.ProfileMode.MAIN

        mAudioEncodeSetting = PLAudioEncodeSetting()
        mAudioEncodeSetting.isHWCodecEnabled = true

        //美颜数据参数设置
        mBeautySetting = PLFaceBeautySetting(1.0f, 0.5f, 0.5f)

        //录制参数设置
        mRecordSetting = PLRecordSetting()
        // 40 * 1000 = 40000 ms; the same value sets the progress bar's total and the clamps in
        // onSectionIncreased and onRecordCompleted.
        mRecordSetting.maxRecordDuration = 40 * 1000.toLong()
        mRecordSetting.videoCacheDir = "${Utils.getTempVideoPath()}/cache"
        mRecordSetting.videoFilepath = "${Utils.getTempVideoPath()}/record.mp4"

        //初始化 mVideoRecorder 对象，并将设置分别传递给 mVideoRecorder
        mVideoRecorder = PLShortVideoRecorder()
        mVideoRecorder.prepare(
            preview_layout,
            mCamerasSetting,
            mMicrophoneSetting,
            mVideoEncodeSetting,
            mAudioEncodeSetting,
            mBeautySetting,
            mRecordSetting
        )

        // Passes 3000 ms, the same minimum total that onSectionCountChanged requires before it
        // shows the done button.
        section_progress.setFirstPointTime(3000)

        section_progress.setProceedingSpeed(mRecordSpeed)
        section_progress.setTotalTime(context, mRecordSetting.maxRecordDuration)
        // Sets the controls for zero sections: delete and done hidden, ratio switch visible.
        onSectionCountChanged(0, 0)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_start -> {
                if (!mIsBeganSection) {
                    if (mOpenCountDown) {
                        // A countdown still running from an earlier tap is disposed, so only this
                        // one starts recording.
                        if (::mCountDownDisposable.isInitialized) mCountDownDisposable.dispose()
                        tv_count_down.text = "3"
                        tv_count_down.visibility = View.VISIBLE
                        // Ticks once a second on the main thread, and each tick reads the label
                        // back as the counter. So "3" becomes 2, then 1, and on the third tick,
                        // about 3 s after the tap, the label hides and startRecord runs.
                        Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                var count = tv_count_down.text.toString().toInt()
                                count--
                                if (count == 0) {
                                    // Disposes itself first so no further tick fires once
                                    // recording starts.
                                    mCountDownDisposable.dispose()
                                    tv_count_down.visibility = View.GONE
                                    startRecord()
                                } else {
                                    tv_count_down.text = count.toString()
                                }
                            }.also {
                                mCountDownDisposable = it
                                mCompositeDisposable.add(mCountDownDisposable)
                            }
                    } else {
                        startRecord()
                    }
                } else {
                    if (mIsBeganSection) {
                        // Stores the section's cumulative totals and adds a progress breakpoint
                        // before the recorder ends the section and the flag is cleared.
                        calculateVideoDuration()
                        section_progress.setCurrentState(SectionProgressBar.State.PAUSE)
                        mVideoRecorder.endSection()
                        mIsBeganSection = false
                    }
                }
            }
            R.id.iv_complete -> {
                // Passes this fragment as the save listener; progress, failure and success arrive
                // in onProgressUpdate, onSaveVideoFailed and onSaveVideoSuccess.
                mVideoRecorder.concatSections(this)
            }
            R.id.iv_del_section -> {
                // Only failure is handled here; the stacks and breakpoint are popped in
                // onSectionDecreased, not here.
                if (!mVideoRecorder.deleteLastSection()) {
                    ToastUtils.showToast("回删视频段失败")
                }
            }
            R.id.iv_close -> {
                activity?.finish()
            }
            R.id.iv_switch_camera -> {
                mVideoRecorder.switchCamera()
                indicator.focusCancel()
            }
            R.id.iv_switch_ratio -> {
                (activity as VideoRecordActivity2?)?.switchRatio()
            }
            R.id.iv_beauty -> {
                // Flips enable on the shared setting object, pushes that object to the recorder
                // and swaps the icon to match.
                mBeautySetting.setEnable(!mBeautySetting.isEnabled)
                mVideoRecorder.updateFaceBeautySetting(mBeautySetting)
                iv_beauty.setImageResource(if (mBeautySetting.isEnabled) R.mipmap.ic_video_record_beauty_on else R.mipmap.ic_video_record_beauty_off)
            }
            R.id.iv_timing -> {
                // Only toggles the flag; it takes effect on the next press of the start button.
                mOpenCountDown = !mOpenCountDown
                if (mOpenCountDown) ToastUtils.showToast("已开启3S倒计时功能") else ToastUtils.showToast("已关闭3S倒计时功能")
            }
            R.id.tv_filter -> {
                recyclerViewFilter.visibility =
                        if (recyclerViewFilter.visibility != View.GONE) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Adds the length of the section just ended to the top of each stack and pushes the new
     * totals. E.g. a 2000 ms section after 3000 ms pushes 5000 to the record stack; at speed 2.0
     * it would add 1000 to the video total. mRecordSpeed is never changed here, so both totals
     * stay equal. The breakpoint uses the video total only when the record setting reports a
     * variable speed.
     */
    private fun calculateVideoDuration() {
        val duration = System.currentTimeMillis() - mSectionBeginTSMs
        val recordDuration: Long = duration + (if (mDurationRecordStack.isEmpty()) 0L else mDurationRecordStack.peek())
        val videoDuration = duration/mRecordSpeed + (if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek())
        mDurationRecordStack.push(recordDuration)
        mDurationVideoStack.push(videoDuration)
        if (mRecordSetting.IsRecordSpeedVariable()) {
            section_progress.addBreakPointTime(videoDuration.toLong())
        } else {
            section_progress.addBreakPointTime(recordDuration)
        }
    }

    private fun startRecord() {
        // Bookkeeping only starts if the recorder accepted the section; otherwise a toast is shown
        // and the state stays idle.
        if (mVideoRecorder.beginSection()) {
            mIsBeganSection = true
            mSectionBeginTSMs = System.currentTimeMillis()
            section_progress.setCurrentState(SectionProgressBar.State.START)
            updateRecordingBtn(true)
        } else {
            ToastUtils.showToast("无法开始录制视频")
        }
    }

    /**
     * true shows the stop icon and hides the operation panel, close, delete and done; false
     * restores all of them and the start icon.
     */
    private fun updateRecordingBtn(isRecording: Boolean) {
        if (isRecording) {
            iv_start.setImageResource(R.mipmap.ic_video_record_stop)
            l_layout_operation.visibility = View.INVISIBLE
            iv_close.visibility = View.INVISIBLE
            iv_del_section.visibility = View.INVISIBLE
            iv_complete.visibility = View.INVISIBLE
        } else {
            iv_start.setImageResource(R.mipmap.ic_video_record_start)
            l_layout_operation.visibility = View.VISIBLE
            iv_close.visibility = View.VISIBLE
            iv_del_section.visibility = View.VISIBLE
            iv_complete.visibility = View.VISIBLE
        }
    }

    /**
     * Delete is shown only with at least one section and none open; done is shown only with at
     * least 3000 ms in total and none open; the ratio switch disappears once any section exists.
     * E.g. count 1 and total 2500 ms while idle shows delete but hides done.
     */
    private fun onSectionCountChanged(count: Int, totalTime: Long) {
        HttpUtils.runOnUiThread {
            iv_del_section.visibility =
                    if (count <= 0 || mIsBeganSection) View.INVISIBLE else View.VISIBLE
            iv_complete.visibility =
                    if (totalTime < 3000 || mIsBeganSection) View.INVISIBLE else View.VISIBLE
            iv_switch_ratio.visibility =
                    if (count > 0) View.GONE else View.VISIBLE
        }
    }

    override fun onAutoFocusStart() {

    }

    override fun onAutoFocusStop() {

    }

    override fun onRecordStarted() {

    }

    override fun onSectionRecording(
        sectionDurationMs: Long,
        videoDurationMs: Long,
        sectionCount: Int
    ) {

    }

    override fun onReady() {
        ToastUtils.showToast("可以开始拍摄了")
    }

    override fun onRecordCompleted() {
        HttpUtils.runOnUiThread {
            ToastUtils.showToast("已达到拍摄总时长")
            // Recording stopped at the time limit without the stop button, so the final section's
            // totals are stored and the section closed here instead, and done and delete are shown
            // for the full length.
            calculateVideoDuration()
            section_progress.setCurrentState(SectionProgressBar.State.PAUSE)
            mIsBeganSection = false
            onSectionCountChanged(mDurationVideoStack.size, mRecordSetting.maxRecordDuration)
        }
    }

    override fun onSectionIncreased(
        incDuration: Long,
        totalDuration: Long,
        sectionCount: Int
    ) {
        // Passes the stored video total, or the 40000 ms cap when adding this increment (divided
        // by mRecordSpeed) would reach it; e.g. a top of 38000 with a 3000 ms increment at speed
        // 1.0 passes 40000.
        var videoDuration = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        val incVideoDuration = incDuration/mRecordSpeed
        if (incVideoDuration + videoDuration >= mRecordSetting.maxRecordDuration) {
            videoDuration = mRecordSetting.maxRecordDuration.toDouble()
        }

        onSectionCountChanged(sectionCount, videoDuration.toLong())
    }

    override fun onSectionDecreased(
        decDuration: Long,
        totalDuration: Long,
        sectionCount: Int
    ) {
        // Undoes one calculateVideoDuration: drops the last breakpoint and one entry from each
        // stack, skipping any stack that is empty, then refreshes the buttons from the new top, or
        // 0 when none is left.
        section_progress.removeLastBreakPoint()
        if (mDurationVideoStack.isNotEmpty()) {
            mDurationVideoStack.pop()
        }
        if (mDurationRecordStack.isNotEmpty()) {
            mDurationRecordStack.pop()
        }
        var videoDuration = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        onSectionCountChanged(sectionCount, videoDuration.toLong())
    }

    override fun onDurationTooShort() {
        HttpUtils.runOnUiThread { ToastUtils.showToast("该视频太短啦") }
    }

    override fun onRecordStopped() {
        Log.i(TAG, "record stop time: " + System.currentTimeMillis());
        // Brings back the idle controls once the recorder reports that it has stopped.
        HttpUtils.runOnUiThread { updateRecordingBtn(false) }
    }

    override fun onError(code: Int) {
        HttpUtils.runOnUiThread {ToastUtils.showToast("发生错误${code}")}
    }
    override fun onManualFocusStop(result: Boolean) {
        // Shows success or failure on the indicator placed in onManualFocusStart.
        if (result) {
            indicator.focusSuccess()
        } else {
            indicator.focusFail()
        }
    }

    override fun onManualFocusStart(result: Boolean) {
        if (result) {
            // Moves the indicator to the corner stored in onSingleTapUp through its FrameLayout
            // margins before calling focus(); if focus is refused, the indicator is cancelled
            // instead.
            val lp = indicator.getLayoutParams() as FrameLayout.LayoutParams
            lp.leftMargin = mFocusIndicatorX
            lp.topMargin = mFocusIndicatorY
            indicator.setLayoutParams(lp)
            indicator.focus()
        } else {
            indicator.focusCancel()
        }
    }

    override fun onManualFocusCancel() {
        indicator.focusCancel()
    }

    override fun onSaveVideoCanceled() {
        println("取消拼接")
    }

    override fun onProgressUpdate(percentage: Float) {
        println("拼接进度：" +percentage*100)
    }

    override fun onSaveVideoSuccess(filePath: String) {
        println("拼接成功" + filePath)
        // Hands on the merged file with the last video total truncated to whole ms, plus the two
        // arguments stored by newInstace, then closes the recording activity.
        VideoEditActivity.launch(context!!, arrayListOf(
            CompetitionVideoSelectedInfo(
                filePath,
                mDurationVideoStack.peek().toInt(),
                filePath
            )
        ), arguments?.getString(BUNDLE_VIDEO_TYPE)!!,arguments?.getString(
            BUNDLE_COMPETITION_ID)!!)
        activity?.finish()

    }

    override fun onSaveVideoFailed(errorCode: Int) {
        // Shows the recorder's error code in the toast so a failed concatenation can be told
        // apart.
        HttpUtils.runOnUiThread { ToastUtils.showToast("拼接视频段失败：" + errorCode) }
    }

}
