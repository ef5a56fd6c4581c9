/*
 * Records a short video in sections with PLShortVideoRecorder and hands the joined file to
 * VideoEditActivity. initRecordConfig builds the camera, microphone, encoding, beauty and record
 * settings and prepares the recorder on the preview view. initView runs it before anything else
 * touches mVideoRecorder. onClick starts sections (optionally after a 3 s countdown), ends them,
 * deletes the last one or joins them. Two parallel stacks hold cumulative durations pushed when a
 * section ends and popped when the recorder reports a deleted section. Their tops drive the
 * progress bar breakpoints, the delete and complete buttons, and the duration sent on after a
 * successful join.
 */
package com.lk.xuu.video.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout

import com.blankj.utilcode.util.BarUtils
import com.lk.baselib.util.ExitUtils
import com.lk.baselib.util.ToastUtils
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.video.adapter.OnItemClickListener
import com.lk.xuu.video.adapter.RecordFilterListAdapter
import com.lk.xuu.video.view.SectionProgressBar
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

import java.util.Stack
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_video_record.*

class VideoRecordActivity : AppCompatActivity(), View.OnClickListener
        , PLRecordStateListener, PLFocusListener, PLVideoSaveListener {

    // Used only for the log line in onRecordStopped.
    private val TAG: String = "VideoRecordActivity"

    // Top-left corner for the focus indicator: the tap point minus half the indicator size, so a
    // tap at x=500 with a 100 px wide indicator stores 450. The value is applied as margins only
    // once onManualFocusStart reports success.
    private var mFocusIndicatorX: Int = 0
    private var mFocusIndicatorY: Int = 0


    private var mPreview: GLSurfaceView? = null

    // Assigned in initRecordConfig; every lifecycle method, click handler and listener setup below
    // dereferences it, so initRecordConfig has to run first.
    lateinit var mVideoRecorder: PLShortVideoRecorder
    private lateinit var mRecordSetting: PLRecordSetting
    private lateinit var mCamerasSetting: PLCameraSetting
    private lateinit var mMicrophoneSetting: PLMicrophoneSetting
    private lateinit var mVideoEncodeSetting: PLVideoEncodeSetting
    private lateinit var mAudioEncodeSetting: PLAudioEncodeSetting
    private lateinit var mBeautySetting: PLFaceBeautySetting


    private lateinit var mGestureDetector: GestureDetector
    private lateinit var mOrientationListener: OrientationEventListener

    // Toggled by iv_timing; while true, a start tap waits for the 3 s countdown before
    // startRecord.
    private var mOpenCountDown: Boolean = false
    // Read only in initRecordConfig, where it chooses between the two 720P encoding size levels.
    private var mSquareRatio: Boolean = false

    // Wall-clock time when the open section began, set in startRecord and subtracted in
    // calculateVideoDuration.
    private var mSectionBeginTSMs: Long = 0
    // True from a successful beginSection until the section is ended by the stop tap, onPause or
    // onRecordCompleted; it decides whether iv_start starts or stops and blocks rotation and
    // button changes mid-section.
    private var mIsBeganSection: Boolean = false
    // Divisor turning recorded time into video time; it stays 1 here, so both stacks receive equal
    // amounts.
    private var mRecordSpeed: Float = 1f

    // Assigned each time a countdown starts; the isInitialized check in onClick avoids touching it
    // before the first countdown.
    private lateinit var mCountDownDisposable: Disposable
    // Holds the filter-loading and countdown subscriptions so onDestroy can stop them together.
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    //每个分区视频时长的记录
    private val mDurationRecordStack: Stack<Long> = Stack<Long>()
    // Each entry is a running total, not one section's length. Sections of 2000 ms and 1500 ms
    // leave [2000, 3500], and popping removes exactly the last section's share.
    private val mDurationVideoStack: Stack<Double> = Stack<Double>()

    override fun onCreate(savedInstanceState: Bundle?) {

        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))

        super.onCreate(savedInstanceState)
        // The layout must be set before initView, which reaches its views through synthetic
        // properties.
        setContentView(R.layout.activity_video_record)

        ExitUtils.addActivity(this)

        // 初始化界面
        initView()
    }

    // Calls initRecordConfig first because the gesture listener, the listener registration and
    // initFilter all use mVideoRecorder.
    private fun initView() {
        initRecordConfig()

        // A single tap asks the recorder to focus at the tap point, passing the indicator size as
        // the focus area size.
        mGestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                mFocusIndicatorX = e.x.toInt() - indicator.width / 2
                mFocusIndicatorY = e.y.toInt() - indicator.height / 2

                mVideoRecorder.manualFocus(indicator.width, indicator.height, e.x.toInt(), e.y.toInt())

                return false
            }
        })
        // Returning true consumes ACTION_DOWN, which Android requires before it delivers the rest
        // of the gesture; without it the detector would never see the up event and onSingleTapUp
        // would not fire.
        preview_layout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                mGestureDetector.onTouchEvent(event)
                return true
            }
        })

        /** 屏幕方向监听器的初始化，主要用于设置写入到视频文件中的旋转角度值 */
        mOrientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            // The rotation written into the file's metadata follows the device only until the
            // first section starts. After that, section_progress reports something recorded or a
            // section is open, and the value stays fixed for every section.
            override fun onOrientationChanged(orientation: Int) {
                val screenRotation = getScreenRotation(orientation)

                if (!section_progress.isRecorded && !mIsBeganSection) {
                    mVideoEncodeSetting.setRotationInMetadata(screenRotation)
                }
            }
        }

        // On devices without a usable sensor the listener stays off, and the metadata rotation is
        // never changed from here.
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
        iv_beauty.setOnClickListener(this)
        iv_timing.setOnClickListener(this)
        tv_filter.setOnClickListener(this)
        iv_switch_ratio.setOnClickListener(this)

    }

    // Reads the built-in filter list and builds the adapter on an IO thread, then attaches it to
    // the list on the main thread.
    private fun initFilter() {
        val disposable = Observable.create(ObservableOnSubscribe<RecordFilterListAdapter> { emitter ->
            val builtinFilterList = mVideoRecorder.builtinFilterList
            val filterListAdapter = RecordFilterListAdapter(builtinFilterList, this@VideoRecordActivity)
            filterListAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Row 0 stands for no filter and sends null; row p maps to builtinFilterList[p
                    // - 1], so tapping row 2 applies the filter at index 1.
                    mVideoRecorder.setBuiltinFilter(if (position == 0) null else builtinFilterList[position - 1].name)
                }
            })
            emitter.onNext(filterListAdapter)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RecordFilterListAdapter> { filterListAdapter ->
                    recyclerViewFilter.adapter = filterListAdapter
                })
        mCompositeDisposable.add(disposable)
    }

    // Maps the sensor angle to a rotation in four bands: 45–134, 135–224, 225–314, and everything
    // else. The last band takes 315–359, 0–44 and the -1 that OrientationEventListener sends when
    // it cannot tell. In landscape each band yields the portrait value plus 90 mod 360. For
    // example, 100° gives 90 in portrait and 180 in landscape, and 300° gives 270 and 0.
    private fun getScreenRotation(orientation: Int): Int {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        var screenRotation = 0
        if ((orientation < 315) && (orientation >= 45)) {
            if (45 <= orientation && 134 >= orientation) {
                if (isPortrait) {
                    screenRotation = 90
                } else {
                    screenRotation = 180
                }
            } else if (135 <= orientation && 224 >= orientation) {
                if (isPortrait) {
                    screenRotation = 180
                } else {
                    screenRotation = 270
                }
            } else if (225 <= orientation && 314 >= orientation) {
                if (isPortrait) {
                    screenRotation = 270
                } else {
                    screenRotation = 0
                }
            }
        } else {
            if (isPortrait) {
                screenRotation = 0
            } else {
                screenRotation = 90
            }
        }

        return screenRotation
    }

    private fun initRecordConfig() {

        /** 预览用的 GLSurfaceView */
        val preview = findViewById<GLSurfaceView>(R.id.preview_layout)
        /** 相机设置 */
        mCamerasSetting = PLCameraSetting().apply {
            // Starts on the front camera with a 4:3, 720P preview.
            setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
            setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3)
            //分辨率
            setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P)
        }
        /** 麦克风设置 */
        mMicrophoneSetting = PLMicrophoneSetting()

        /** 视频编码配置 */
        mVideoEncodeSetting = PLVideoEncodeSetting(this).apply {
            setEncodingSizeLevel(if (mSquareRatio) {
                PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_1
            } else {
                PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3
            })
            // 1024 * 1000 = 1,024,000 bitrate at 25 fps, hardware encoded, main profile.
            setEncodingBitrate(1024 * 1000)//码率
            setEncodingFps(25)//帧率
            setHWCodecEnabled(true)
            setProfileMode(PLVideoEncodeSetting.ProfileMode.MAIN)
        }
        /** 音频编码配置 */
        mAudioEncodeSetting = PLAudioEncodeSetting().apply {
            setHWCodecEnabled(true)
        }
        /** 视频美颜配置 */
        mBeautySetting = PLFaceBeautySetting(1.0f, 0.5f, 0.5f)

        /** 视频录制相关配置 */
        mRecordSetting = PLRecordSetting().apply {
            // 40,000 ms cap; the same value sets the progress bar's total and caps the duration
            // used in onSectionIncreased and onRecordCompleted.
            setMaxRecordDuration((40 * 1000).toLong())
            // Section cache and joined output both sit under Utils.getTempVideoPath().
            setVideoCacheDir(Utils.getTempVideoPath() + "/cache")
            setVideoFilepath(Utils.getTempVideoPath() + "/record.mp4")
        }

        mVideoRecorder = PLShortVideoRecorder()

        // prepare receives the preview and every settings object at once; onResume later calls
        // resume on this prepared recorder.
        mVideoRecorder.prepare(preview, mCamerasSetting, mMicrophoneSetting, mVideoEncodeSetting,
                mAudioEncodeSetting, mBeautySetting, mRecordSetting)

        //分段时长
        section_progress.setFirstPointTime(3000)
        // The 3000 ms first point matches the 3000 ms minimum that onSectionCountChanged requires
        // before showing the complete button.
        section_progress.setProceedingSpeed(mRecordSpeed)
        section_progress.setTotalTime(this, mRecordSetting.maxRecordDuration)

        // With no sections yet, this hides delete and complete and shows the ratio switch.
        onSectionCountChanged(0, 0)
    }


    override fun onResume() {
        super.onResume()
        mVideoRecorder.resume()
    }

    // Closing the section through onClick also pushes its duration, so the stacks and progress bar
    // stay in step with the sections the recorder holds.
    override fun onPause() {
        super.onPause()
        // An open section is ended as the stop button ends it, and the button is reset to its idle
        // look when the activity is paused.
        if (mIsBeganSection) onClick(iv_start)
        updateRecordingBtn(false)
        mVideoRecorder.pause()
    }

    // Disposing the subscriptions stops a running countdown or filter load from touching views
    // after destroy.
    override fun onDestroy() {
        super.onDestroy()
        mVideoRecorder.destroy()
        mOrientationListener.disable()
        mCompositeDisposable.dispose()
    }


    override fun onClick(v: View) {
        when (v.id) {

            //返回
            R.id.iv_close -> {
                finish()
            }
            //开始/停止录制
            R.id.iv_start -> {
                // iv_start toggles: with no open section it starts one, immediately or after the
                // countdown, and with one open it ends it.
                if (!mIsBeganSection) {
                    if (mOpenCountDown) {
                        // A countdown still running from an earlier tap is disposed, so only this
                        // one starts recording.
                        if (::mCountDownDisposable.isInitialized) mCountDownDisposable.dispose()
                        tv_count_down.text = "3"
                        tv_count_down.visibility = View.VISIBLE
                        // The TextView text is the counter. Each 1 s tick parses it and subtracts
                        // 1, so it shows 3, then 2 at 1 s and 1 at 2 s. At 3 s it reaches 0, the
                        // interval is disposed, the label hidden and recording started.
                        mCountDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<Long> {
                                    val second = Integer.parseInt(tv_count_down.text.toString()) - 1
                                    if (second == 0) {
                                        mCountDownDisposable.dispose()
                                        tv_count_down.visibility = View.GONE
                                        startRecord()
                                    } else {
                                        tv_count_down.text = second.toString()
                                    }
                                })

                        // Also kept in the composite so onDestroy disposes a countdown that is
                        // still running.
                        mCompositeDisposable.add(mCountDownDisposable)
                    } else {
                        startRecord()
                    }
                } else {
                    // The duration is measured before endSection so the elapsed time is taken at
                    // the tap. The button icon is not reset here; updateRecordingBtn(false) runs
                    // from onRecordStopped and onPause.
                    calculateVideoDuration()
                    section_progress.setCurrentState(SectionProgressBar.State.PAUSE)
                    mVideoRecorder.endSection()
                    mIsBeganSection = false
                }
            }
            //回删，删除本地片段一段 可多次回删
            R.id.iv_del_section -> {
                // Only the failure is handled here; on success the stacks and breakpoints are
                // unwound in onSectionDecreased.
                if (!mVideoRecorder.deleteLastSection()) {
                    ToastUtils.showToast("回删视频段失败")
                }
            }
            //完成，拼接视频段落
            R.id.iv_complete ->
                mVideoRecorder.concatSections(this)
            //前置后置切换
            R.id.iv_switch_camera -> {
                mVideoRecorder.switchCamera()
                // After switching cameras the focus indicator is cleared.
                indicator.focusCancel()
            }
            //美颜开启关闭
            R.id.iv_beauty -> {
                // Flips the flag, pushes the whole setting to the recorder, then picks the icon
                // from the new state.
                mBeautySetting.setEnable(!mBeautySetting.isEnabled)
                mVideoRecorder.updateFaceBeautySetting(mBeautySetting)
                iv_beauty.setImageResource(if (mBeautySetting.isEnabled)
                    R.mipmap.ic_video_record_beauty_on else R.mipmap.ic_video_record_beauty_off)
            }

            //倒计时开关
            R.id.iv_timing -> {
                // Affects only the next start tap; a countdown already running is not stopped.
                mOpenCountDown = !mOpenCountDown
                if (mOpenCountDown) {
                    ToastUtils.showToast("已开启3S倒计时功能")
                } else {
                    ToastUtils.showToast("已关闭3S倒计时功能")
                }
            }

            //特效列表
            R.id.tv_filter -> {
                // Anything other than GONE, VISIBLE included, becomes GONE.
                recyclerViewFilter.visibility = if (recyclerViewFilter.visibility == View.GONE)
                    View.VISIBLE else View.GONE
            }
        }
    }


    /**
     * 计算视频时长
     */
    private fun calculateVideoDuration() {
        // Adds the section's wall-clock length to each stack's top and pushes the new totals. With
        // a top of 2000 and a 1500 ms section at speed 1, both stacks get 3500 and a breakpoint is
        // added at 3500. At speed 2 the video stack would get 2750. The breakpoint uses the
        // speed-adjusted total only when the record setting says speed is variable.
        val actualDurationMs: Long = System.currentTimeMillis() - mSectionBeginTSMs
        var recordedDurationMs: Long = if (mDurationRecordStack.isEmpty()) 0 else mDurationRecordStack.peek()
        var videoDurationMs: Double = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()

        recordedDurationMs += actualDurationMs
        videoDurationMs += actualDurationMs / mRecordSpeed

        mDurationRecordStack.push(recordedDurationMs)
        mDurationVideoStack.push(videoDurationMs)
        if (mRecordSetting.IsRecordSpeedVariable()) {
            section_progress.addBreakPointTime(videoDurationMs.toLong())
        } else {
            section_progress.addBreakPointTime(recordedDurationMs)
        }
    }


    // When beginSection fails only a toast appears; no flag, timestamp or progress state changes.
    private fun startRecord() {
        if (mVideoRecorder.beginSection()) {
            mIsBeganSection = true
            mSectionBeginTSMs = System.currentTimeMillis()
            section_progress.setCurrentState(SectionProgressBar.State.START)
            updateRecordingBtn(true)
        } else {
            ToastUtils.showToast("无法开始录制视频")
        }
    }

    // While recording, the operation row, close, delete and complete are hidden so they cannot be
    // tapped mid-section; otherwise all four are shown again.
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


    // Posted to the UI thread. Delete appears with at least one section and none open, and
    // complete needs at least 3000 ms with none open. The ratio switch disappears once any section
    // exists. One closed 2500 ms section shows delete but not complete.
    private fun onSectionCountChanged(sectionCount: Int, sectionDuration: Long) {
        runOnUiThread({
            iv_del_section.visibility = if (sectionCount > 0 && !mIsBeganSection) View.VISIBLE else View.INVISIBLE
            iv_complete.visibility = if (sectionDuration >= 3000 && !mIsBeganSection) View.VISIBLE else View.INVISIBLE
            iv_switch_ratio.visibility = if (sectionCount > 0) View.GONE else View.VISIBLE

        })

    }




    override fun onDurationTooShort() {
        runOnUiThread({
            ToastUtils.showToast("该视频太短啦")
        })
    }

    override fun onReady() {
        ToastUtils.showToast("可以开始拍摄了")
    }

    override fun onRecordStarted() {

    }

    override fun onRecordCompleted() {
        runOnUiThread({
            ToastUtils.showToast("已达到拍摄总时长")
            // Reaching the maximum duration ends the section without the stop button, so its
            // duration is pushed and the section closed here instead, and delete and complete are
            // shown for the full length.
            calculateVideoDuration()
            section_progress.setCurrentState(SectionProgressBar.State.PAUSE)
            mIsBeganSection = false
            // The video stack's size stands in for the section count, and the full maximum
            // duration is passed so complete becomes visible.
            onSectionCountChanged(mDurationVideoStack.size, mRecordSetting.maxRecordDuration)
        })
    }

    override fun onError(code: Int) {
        runOnUiThread({
            ToastUtils.showToast("发生错误$code")
        })
    }


    override fun onSectionRecording(sectionDurationMs: Long, videoDurationMs: Long, sectionCount: Int) {

    }

    // Logs the stop time and restores the idle buttons on the UI thread.
    override fun onRecordStopped() {

        Log.i(TAG, "record stop time: " + System.currentTimeMillis())
        runOnUiThread({
            updateRecordingBtn(false)
        })
    }

    // Uses the top of the video stack as the duration, raised to the cap when adding this section
    // would reach it. A top of 38000 with incDuration 2500 at speed 1 gives 40500, so 40000 is
    // used.
    override fun onSectionIncreased(incDuration: Long, totalDuration: Long, sectionCount: Int) {
        var videoDurationMs: Double = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        // 加上本段时长后达到上限时按上限显示
        if (incDuration / mRecordSpeed + videoDurationMs >= mRecordSetting.maxRecordDuration) {
            videoDurationMs = mRecordSetting.maxRecordDuration.toDouble()
        }
        onSectionCountChanged(sectionCount, videoDurationMs.toLong())
    }

    // Each pop is guarded so an empty stack does not throw EmptyStackException. The new top, or 0,
    // then drives the buttons: stacks [2000, 3500] become [2000], and complete hides because 2000
    // is under 3000.
    override fun onSectionDecreased(decDuration: Long, totalDuration: Long, sectionCount: Int) {
        section_progress.removeLastBreakPoint()

        if (!mDurationVideoStack.isEmpty()) {
            mDurationVideoStack.pop()
        }
        if (!mDurationRecordStack.isEmpty()) {
            mDurationRecordStack.pop()
        }

        val videoDurationMs: Double = if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        onSectionCountChanged(sectionCount, videoDurationMs.toLong())
    }

    override fun onManualFocusStart(result: Boolean) {
        if (result) {
            // The cast requires the indicator's parent to be a FrameLayout; any other parent makes
            // this throw ClassCastException.
            val layoutParams = indicator.layoutParams as FrameLayout.LayoutParams
            layoutParams.leftMargin = mFocusIndicatorX
            layoutParams.topMargin = mFocusIndicatorY
            indicator.layoutParams = layoutParams
            indicator.focus()
        } else {
            indicator.focusCancel()
        }
    }

    // Shows the indicator's success or failure state for the finished focus attempt.
    override fun onManualFocusStop(result: Boolean) {
        if (result) {
            indicator.focusSuccess()
        } else {
            indicator.focusFail()
        }
    }

    override fun onManualFocusCancel() {
        indicator.focusCancel()
    }

    /**
     * 以下是 PLVideoSaveListener 中的接口
     */
    override fun onSaveVideoSuccess(filePath: String) {
        println("拼接成功$filePath")
        // Sends the joined file with the speed-adjusted total, truncated to Int, plus the two
        // extras from launch to VideoEditActivity. finish then takes the recorder off the back
        // stack.
        val info = CompetitionVideoSelectedInfo(filePath, mDurationVideoStack.peek().toInt(), filePath)
        val videoList = arrayListOf(info)
        val type = intent.getStringExtra(BUNDLE_VIDEO_TYPE)
        val competitionId = intent.getStringExtra(BUNDLE_COMPETITION_ID)

        VideoEditActivity.launch(this, videoList, type, competitionId)

        finish()
    }

    // Join failures only show the error code; the sections stay in place.
    override fun onSaveVideoFailed(errorCode: Int) {
        runOnUiThread({
            ToastUtils.showToast("拼接视频段失败：$errorCode")
        })
    }

    override fun onSaveVideoCanceled() {
        println("取消拼接")
    }

    override fun onProgressUpdate(percentage: Float) {
        // percentage is multiplied by 100, so 0.25 prints 25.0.
        println("拼接进度：${percentage * 100}")
    }

    override fun onAutoFocusStart() {

    }

    override fun onAutoFocusStop() {

    }

    // The two keys pair the extras that launch writes with the reads in onSaveVideoSuccess.
    companion object {

        private const val BUNDLE_VIDEO_TYPE = "video_type"
        private const val BUNDLE_COMPETITION_ID = "competition_id"

        /**
         * Both extras are stored here and only read after a successful join.
         */
        fun launch(context: Context, videoType: String, competitionId: String) {
            val intent = Intent(context, VideoRecordActivity::class.java)
            intent.putExtra(BUNDLE_VIDEO_TYPE, videoType)
            intent.putExtra(BUNDLE_COMPETITION_ID, competitionId)
            context.startActivity(intent)
        }
    }
}
