/*
 * Drives a segmented short-video recording screen on top of PLShortVideoRecorder. initView first
 * builds the camera, encoding, beauty and record settings and prepares the recorder on the
 * GLSurfaceView preview, then wires up tap-to-focus, the orientation listener, the filter list and
 * the buttons. The start button toggles between beginning a section, optionally after a 3-second
 * countdown, and ending it. Each time a section ends, calculateVideoDuration pushes cumulative
 * durations onto two parallel stacks, which the section callbacks peek or pop to decide which
 * controls to show. Completing concatenates the sections, and the save-success callback passes the
 * merged file to VideoEditActivity before finishing the activity.
 */
package com.lk.xuu.video.activity

import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.lk.baselib.ui.base.BaseFragment
import com.lk.baselib.util.ToastUtils
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.CompetitionVideoSelectedInfo
import com.lk.xuu.video.adapter.OnItemClickListener
import com.lk.xuu.video.adapter.RecordFilterListAdapter
import com.lk.xuu.video.view.FocusIndicator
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

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * Acts as the recorder's state, focus and save listener and as the click handler for every
 * control, so all of the recorder's results come back through the overrides below.
 */
class VideoRecordFragment : BaseFragment(), PLFocusListener,
    PLRecordStateListener, View.OnClickListener, PLVideoSaveListener {

    /**
     * initRecordConfig must run first, because it creates mVideoRecorder, which the gesture
     * detector and the listener registration below use.
     */
    override fun initView(view: View) {
        initRecordConfig()

        // 点击聚焦指示动画
        mGestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Stores the top-left margin that centres the indicator on the tap, for
                // onManualFocusStart to apply. For example, a tap at (300, 500) with a 100x100
                // indicator gives margins 250 and 450.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    val focusIndicator = requireView().findViewById<FocusIndicator>(R.id.indicator)
                    mFocusIndicatorX = e.x.toInt() - focusIndicator.width / 2
                    mFocusIndicatorY = e.y.toInt() - focusIndicator.height / 2
                    mVideoRecorder.manualFocus(
                        focusIndicator.width,
                        focusIndicator.height,
                        e.x.toInt(),
                        e.y.toInt()
                    )
                    return false
                }
            })
        val previewView =
            requireView().findViewById<GLSurfaceView>(R.id.preview_layout)
        // Always returns true so the preview keeps receiving the whole down/up sequence, which
        // GestureDetector needs before it can report a single tap.
        previewView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                mGestureDetector.onTouchEvent(event)
                return true
            }
        })
        // The listener only updates rotation metadata and never touches the recorder state.
        mOrientationListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                val screenRotation = getScreenRotation(orientation)
                val section_progress =
                    requireView().findViewById<SectionProgressBar>(R.id.section_progress)
                // The rotation is changed only while the progress bar reports nothing recorded and
                // no section is open, so every section is encoded with the rotation in effect
                // before the first one began.
                if (!section_progress.isRecorded && !mIsBeganSection) {
                    mVideoEncodeSetting.setRotationInMetadata(screenRotation)
                }
            }
        }
        // If the sensor cannot report orientation, the listener is never enabled and the encode
        // setting keeps whatever rotation it had.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable()

        }
        mVideoRecorder.setRecordStateListener(this)
        mVideoRecorder.setFocusListener(this)
        initFilter()
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_start).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_complete).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_del_section).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_switch_camera)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_beauty).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_timing).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_filter).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_switch_ratio)
            .setOnClickListener(this)
    }

    /**
     * Builds the filter adapter on an io thread and attaches it to the RecyclerView on the main
     * thread. Tapping position 0 passes null to clear the filter, and position n selects builtin
     * entry n-1; for example, position 3 applies builtinFilterList[2].
     */
    private fun initFilter() {
        val disposable = io.reactivex.Observable.create(object : ObservableOnSubscribe<RecordFilterListAdapter> {
            override fun subscribe(e: ObservableEmitter<RecordFilterListAdapter>) {
                val builtinFilterList = mVideoRecorder.builtinFilterList
                val filterListAdapter =
                    RecordFilterListAdapter(builtinFilterList, context)
                filterListAdapter.setOnItemClickListener(object :
                    OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        mVideoRecorder.setBuiltinFilter(if (position == 0) null else builtinFilterList.get(
                            position - 1
                        ).name)
                    }


                })
                // Emits exactly one adapter and never completes. The subscription is kept in
                // mCompositeDisposable so onDestroy can drop a delivery that arrives after
                // teardown.
                e.onNext(filterListAdapter)
            }
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.functions.Consumer<RecordFilterListAdapter> {
                override fun accept(t: RecordFilterListAdapter) {
                    val recyclerViewFilter =
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewFilter)
                    recyclerViewFilter.setAdapter(t)
                }
            })
        mCompositeDisposable.add(disposable)
    }

    /**
     * Maps OrientationEventListener degrees to a metadata rotation, with the result depending on
     * whether the configuration is portrait. For example, 100 gives 90 in portrait and 180 in
     * landscape, and 260 gives 270 in portrait but 0 in landscape. Values below 45 or from 315 up,
     * including the listener's -1 for an unknown orientation, give 0 in portrait and 90 in
     * landscape.
     */
    private fun getScreenRotation(orientation: Int): Int {
        val isPortrait = this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val result: Int
        if (orientation < 315 && orientation >= 45) {
            if (45 <= orientation && 134 >= orientation) {
                if (isPortrait) {
                    result = 90
                } else {
                    result = 180
                }
            } else if (135 <= orientation && 224 >= orientation) {
                if (isPortrait) {
                    result = 180
                } else {
                    result = 270
                }
            } else if (225 <= orientation && 314 >= orientation && isPortrait) {
                result = 270
            } else {
                result = 0
            }
        } else if (isPortrait) {
            result = 0
        } else {
            result = 90
        }

        return result
    }

    /**
     * Every setting object has to be filled in before prepare, which binds them to the preview
     * view. The progress bar is then configured from the same record setting.
     */
    private fun initRecordConfig() {

        val previewView =
            requireView().findViewById<GLSurfaceView>(R.id.preview_layout)
        // ******************************1.录制配置*******************************
        // 相机设置
        mCamerasSetting = PLCameraSetting()
        mCamerasSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
        mCamerasSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3)
        mCamerasSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P)

        // 音频设置
        mMicrophoneSetting = PLMicrophoneSetting()

        // 视频编码设置
        mVideoEncodeSetting = PLVideoEncodeSetting(context)
        // mSquareRatio selects between the two 720P encoding size levels. Its value is read only
        // here, so it has to be set before initView runs.
        mVideoEncodeSetting.setEncodingSizeLevel(
            if (mSquareRatio) PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_1 else PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_720P_3
        )
        // 1024 * 1000 gives 1,024,000 bits per second.
        mVideoEncodeSetting.setEncodingBitrate(1024 * 1000) // 1Mbps
        mVideoEncodeSetting.setEncodingFps(25)
        mVideoEncodeSetting.setHWCodecEnabled(true)
        mVideoEncodeSetting.setProfileMode(PLVideoEncodeSetting.ProfileMode.MAIN)

        // 音频编码设置
        mAudioEncodeSetting = PLAudioEncodeSetting()
        mAudioEncodeSetting.setHWCodecEnabled(true)
        //美颜设置
        mBeautySetting =
            PLFaceBeautySetting(1.0f /* beauty */, 0.5f /* white */, 0.5f /* red */)


        // 录制设置
        mRecordSetting = PLRecordSetting()
        // Caps the total recording at 40,000 ms; when the recorder reaches this cap it calls
        // onRecordCompleted.
        mRecordSetting.setMaxRecordDuration(40 * 1000)
        // The section cache and the merged output both live under the same temp video path.
        mRecordSetting.setVideoCacheDir(Utils.getTempVideoPath() + "/cache")
        mRecordSetting.setVideoFilepath(Utils.getTempVideoPath() + "/record.mp4")

        // ******************************2.初始化SDK*******************************
        // 拿到 PLShortVideoRecorder 实例
        mVideoRecorder = PLShortVideoRecorder()

        // 传入录制参数设置
        mVideoRecorder.prepare(
            previewView,
            mCamerasSetting,
            mMicrophoneSetting,
            mVideoEncodeSetting,
            mAudioEncodeSetting,
            mBeautySetting,
            mRecordSetting
        )


        // 可选设置项
        // 变速录制率的设置
        requireView().findViewById<SectionProgressBar>(R.id.section_progress).setFirstPointTime((3 * 1000).toLong())
        requireView().findViewById<SectionProgressBar>(R.id.section_progress).setProceedingSpeed(mRecordSpeed)
        // The bar spans the 40-second maximum, and its first point at 3,000 ms matches the 3,000
        // ms minimum that onSectionCountChanged requires before showing complete.
        requireView().findViewById<SectionProgressBar>(R.id.section_progress)
            .setTotalTime(context, mRecordSetting.maxRecordDuration)
        // With zero sections and zero time, this hides delete and complete and shows the ratio
        // switch.
        onSectionCountChanged(0, 0)

    }


    /**
     * Resumes the recorder's camera and preview created in initRecordConfig.
     */
    override fun onResume() {
        super.onResume()
        mVideoRecorder.resume()
    }

    override fun onPause() {
        super.onPause()
        // An open section is ended as the stop button ends it. Resetting the button here keeps it
        // consistent with the paused recorder when the fragment comes back.
        if (mIsBeganSection) onClick(requireView().findViewById(R.id.iv_start))
        updateRecordingBtn(false)
        // The recorder is paused only after any open section has been ended above.
        mVideoRecorder.pause()
    }

    /**
     * Releases the recorder, stops orientation callbacks and disposes every subscription,
     * including a running countdown and the filter loader.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoRecorder.destroy()
        mOrientationListener.disable()
        mCompositeDisposable.dispose()
    }

    /**
     * Dispatches every control by view id; onPause also calls it directly to end an open section.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_beauty -> {
                // Flips the enabled flag, pushes the changed setting to the recorder, and then
                // picks the icon from the new state.
                mBeautySetting.setEnable(!mBeautySetting.isEnabled)
                mVideoRecorder.updateFaceBeautySetting(mBeautySetting)
                requireView().findViewById<AppCompatImageView>(R.id.iv_beauty)
                    .setImageResource(
                        if (mBeautySetting.isEnabled) R.mipmap.ic_video_record_beauty_on
                        else R.mipmap.ic_video_record_beauty_off
                    )
            }
            R.id.iv_close -> {
                activity?.finish()
            }
            R.id.iv_complete -> {
                // Passes this fragment as the save listener, so the result arrives in
                // onSaveVideoSuccess, onSaveVideoFailed or onProgressUpdate.
                mVideoRecorder.concatSections(this)
            }
            // The host activity is cast to VideoRecordActivity2; a null activity skips the call.
            R.id.iv_switch_ratio -> {
                (activity as VideoRecordActivity2?)?.switchRatio()
            }
            R.id.iv_del_section -> {
                // A successful delete is reported later through onSectionDecreased, which pops
                // both duration stacks.
                if (!mVideoRecorder.deleteLastSection()) {
                    ToastUtils.showToast("回删视频段失败")
                }
            }
            R.id.iv_start -> {
                // With no open section, the tap starts one, optionally after a countdown; with an
                // open section, it ends that section.
                if (!mIsBeganSection) {
                    // 检测是否要开启倒计时
                    if (mOpenCountDown) {
                        // A countdown still running from an earlier tap is disposed, so only this
                        // one starts recording.
                        if (::mCountDownDisposable.isInitialized) mCountDownDisposable.dispose()
                        requireView().findViewById<AppCompatTextView>(R.id.tv_count_down).text =
                            "3"
                        requireView().findViewById<AppCompatTextView>(R.id.tv_count_down)
                            .visibility = View.VISIBLE
                        // Each one-second tick reads the label, decrements it and writes it back,
                        // so the label text is the counter's only state. Starting from 3, the
                        // ticks show 2 and then 1, and the third tick reaches 0, hides the label
                        // and starts recording about 3 seconds after the tap.
                        mCountDownDisposable = io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(object :
                                io.reactivex.functions.Consumer<Long> {
                                override fun accept(
                                    t: Long
                                ) {
                                    val currentNum =
                                        requireView().findViewById<AppCompatTextView>(R.id.tv_count_down)
                                            .text.toString().toInt()
                                    val nextNum = currentNum - 1
                                    if (nextNum == 0) {
                                        mCountDownDisposable.dispose()
                                        requireView().findViewById<AppCompatTextView>(R.id.tv_count_down)
                                            .visibility = View.GONE
                                        startRecord()
                                    } else {
                                        requireView().findViewById<AppCompatTextView>(R.id.tv_count_down)
                                            .text = nextNum.toString()
                                    }
                                }
                            })
                        // Added to the composite so that onDestroy also cancels a countdown still
                        // in progress.
                        mCompositeDisposable.add(mCountDownDisposable)
                    } else {
                        startRecord()
                    }
                } else {
                    // The duration has to be measured before endSection, from mSectionBeginTSMs to
                    // now, so that the stacks already hold this section when the recorder's
                    // callbacks arrive.
                    calculateVideoDuration()
                    requireView().findViewById<SectionProgressBar>(R.id.section_progress)
                        .setCurrentState(SectionProgressBar.State.PAUSE)

                    // End section of recording
                    mVideoRecorder.endSection()
                    // Cleared after the section ends, so the next tap begins a new section and the
                    // delete and complete controls can be shown again.
                    mIsBeganSection = false
                }
            }
            R.id.iv_switch_camera -> {
                mVideoRecorder.switchCamera()
                // The previous focus point belongs to the other camera, so the indicator is
                // cleared.
                requireView().findViewById<FocusIndicator>(R.id.indicator).focusCancel()
            }
            R.id.iv_timing -> {
                // Only affects the next start tap; a countdown that is already running continues.
                mOpenCountDown = !mOpenCountDown
                if (mOpenCountDown) ToastUtils.showToast("已开启3S倒计时功能") else ToastUtils.showToast("已关闭3S倒计时功能")
            }
            R.id.tv_filter -> {
                val recyclerViewFilter =
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewFilter)
                // Anything other than GONE, including INVISIBLE, counts as shown, so the tap hides
                // it.
                recyclerViewFilter.visibility =
                    if (recyclerViewFilter.visibility != View.GONE) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Pushes the running totals after a section ends. mDurationRecordStack holds cumulative
     * wall-clock time, and mDurationVideoStack holds cumulative time divided by mRecordSpeed. At
     * speed 1.0, sections of 4,000 ms and then 2,500 ms push 4000 and 6500 on both stacks. At
     * speed 2.0, a 4,000 ms section adds 2000.0 to the video stack. The break point uses the video
     * total when speed is variable and the wall-clock total otherwise.
     */
    private fun calculateVideoDuration() {
        val delta = System.currentTimeMillis() - mSectionBeginTSMs
        val totalDuration = (if (mDurationRecordStack.isEmpty()) 0L else mDurationRecordStack.peek()) + delta
        val totalVideoDuration = delta / mRecordSpeed + if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        mDurationRecordStack.push(totalDuration)
        mDurationVideoStack.push(totalVideoDuration)
        // 如果是变速
        if (mRecordSetting.IsRecordSpeedVariable()) {
            requireView().findViewById<SectionProgressBar>(R.id.section_progress).addBreakPointTime(totalVideoDuration.toLong())
        } else {
            // 如果是变帧
            requireView().findViewById<SectionProgressBar>(R.id.section_progress).addBreakPointTime(totalDuration)
        }
    }

    /**
     * When beginSection fails, only a toast is shown, and the flag, timestamp and buttons are left
     * unchanged.
     */
    private fun startRecord() {
        if (mVideoRecorder.beginSection()) {
            mIsBeganSection = true
            mSectionBeginTSMs = System.currentTimeMillis()
            requireView().findViewById<SectionProgressBar>(R.id.section_progress).setCurrentState(SectionProgressBar.State.START)
            updateRecordingBtn(true)
        } else {
            ToastUtils.showToast("无法开始录制视频")
        }
    }

    /**
     * While recording, the close, delete, complete and operation controls are hidden so they
     * cannot act on an open section. INVISIBLE keeps their layout space, so nothing shifts.
     */
    private fun updateRecordingBtn(isRecording: Boolean) {
        if (isRecording) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_video_record_stop)
            requireView().findViewById<LinearLayout>(R.id.l_layout_operation).visibility = View.INVISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_close).visibility = View.INVISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_del_section).visibility = View.INVISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_complete).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.iv_start).setImageResource(R.mipmap.ic_video_record_start)
            requireView().findViewById<LinearLayout>(R.id.l_layout_operation).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_close).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_del_section).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.iv_complete).visibility = View.VISIBLE
        }
    }

    /**
     * Posted to the UI thread because recorder callbacks call it too. Delete needs at least one
     * section and no open section, complete needs at least 3,000 ms and no open section, and the
     * ratio switch disappears once any section exists. For example, one 2,500 ms section shows
     * delete but not complete.
     */
    private fun onSectionCountChanged(sectionCount: Int, totalTime: Long) {
        HttpUtils.runOnUiThread(object : Runnable {
            override fun run() {
                requireView().findViewById<AppCompatImageView>(R.id.iv_del_section).visibility = if (sectionCount > 0 && !mIsBeganSection) View.VISIBLE else View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_complete).visibility = if (totalTime >= 3 * 1000 && !mIsBeganSection) View.VISIBLE else View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_switch_ratio).visibility = if (sectionCount > 0) View.GONE else View.VISIBLE
            }

        })

    }

    // ****************************录制事件回调*****************************
    override fun onDurationTooShort() {
        // Posted to the UI thread, as the other recorder callbacks are, before showing the toast.
        HttpUtils.runOnUiThread(object : Runnable {
            override fun run() {
                ToastUtils.showToast("该视频太短啦")
            }
        })
    }

    /**
     * Unlike the other callbacks, this shows its toast without posting to the UI thread.
     */
    override fun onReady() {
        ToastUtils.showToast("可以开始拍摄了")
    }

    override fun onRecordStarted() {}
    override fun onSectionRecording(
        sectionIncDuration: Long, sectionTotalDuration: Long,
        totalSectionCount: Int
    ) {
    }

    /**
     * When a section was ended from onClick, calculateVideoDuration pushed its total before
     * endSection, so the stack top already includes it. If the increment added to the top reaches
     * the maximum, the reported total is clamped to it. For example, a top of 39,000 plus 1,500 at
     * speed 1.0 gives 40,500, which is reported as 40,000.
     */
    override fun onSectionIncreased(
        sectionIncDuration: Long, sectionTotalDuration: Long,
        totalSectionCount: Int
    ) {
        var videoDuration =
            if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()
        if (sectionIncDuration / mRecordSpeed + videoDuration >= mRecordSetting.maxRecordDuration) videoDuration =
            mRecordSetting.maxRecordDuration.toDouble()
        onSectionCountChanged(totalSectionCount, videoDuration.toLong())
    }

    override fun onSectionDecreased(
        decDuration: Long, totalDuration: Long,
        totalSectionCount: Int
    ) {
        // Drops the last break point and pops both stacks together so they stay one entry per
        // section; the empty checks prevent an EmptyStackException.
        requireView().findViewById<SectionProgressBar>(R.id.section_progress).removeLastBreakPoint()
        if (!mDurationVideoStack.isEmpty()) mDurationVideoStack.pop()
        if (!mDurationRecordStack.isEmpty()) mDurationRecordStack.pop()
        onSectionCountChanged(
            totalSectionCount,
            (if (mDurationVideoStack.isEmpty()) 0.0 else mDurationVideoStack.peek()).toLong()
        )
    }

    override fun onRecordCompleted() {
        HttpUtils.runOnUiThread(object : Runnable {
            override fun run() {
                ToastUtils.showToast("已达到拍摄总时长")
                // Reaching the maximum duration ends the section without a button press, so its
                // duration is recorded and the section closed here instead, and delete and complete
                // are shown for the full length.
                calculateVideoDuration()
                requireView().findViewById<SectionProgressBar>(R.id.section_progress)
                    .setCurrentState(SectionProgressBar.State.PAUSE)
                mIsBeganSection = false
                // The section count here is the number of durations this fragment has pushed, not
                // a count taken from the recorder.
                onSectionCountChanged(mDurationVideoStack.size, mRecordSetting.maxRecordDuration)
            }

        })
    }

    /**
     * Shows the recorder's error code in a toast on the UI thread.
     */
    override fun onSaveVideoFailed(errorCode: Int) {
        HttpUtils.runOnUiThread(object : Runnable {
            override fun run() {
                ToastUtils.showToast("拼接视频段失败：$errorCode")
            }
        })
    }

    /**
     * Sends the merged file and the top of the video stack, as whole milliseconds, to the editor.
     * peek needs at least one pushed duration, and each missing argument throws a
     * NullPointerException before launch.
     */
    override fun onSaveVideoSuccess(filePath: String) {
        println("拼接成功" + filePath)
        VideoEditActivity.launch(
            context!!,
            arrayListOf(
                CompetitionVideoSelectedInfo(
                    filePath,
                    mDurationVideoStack.peek().toInt(),
                    filePath
                )
            ),
            arguments?.getString(BUNDLE_VIDEO_TYPE)
                ?: throw NullPointerException(),
            arguments?.getString(BUNDLE_COMPETITION_ID)
                ?: throw NullPointerException()
        )
        activity?.finish()
    }

    /**
     * The progress arrives as a fraction, so 0.5 is printed as 50.0.
     */
    override fun onProgressUpdate(percentage: Float) {
        println("拼接进度：${percentage * 100}")
    }

    override fun onSaveVideoCanceled() {
        println("取消拼接")
    }

    /**
     * Shows the recorder's error code in a toast on the UI thread.
     */
    override fun onError(errorCode: Int) {
        HttpUtils.runOnUiThread(object : Runnable {
            override fun run() {
                ToastUtils.showToast("发生错误$errorCode")
            }
        })
    }

    /**
     * Restores the idle controls on the UI thread whenever the recorder reports a stop.
     */
    override fun onRecordStopped() {
        Log.i(TAG, "record stop time: " + System.currentTimeMillis())
        HttpUtils.runOnUiThread(object : Runnable {
            override fun run() {
                updateRecordingBtn(false)
            }
        })
    }

    /**
     * Applies the margins stored by onSingleTapUp before starting the animation. The cast requires
     * the indicator's parent to be a FrameLayout.
     */
    override fun onManualFocusStart(result: Boolean) {
        if (result) {
            val focusIndicator = requireView().findViewById<FocusIndicator>(R.id.indicator)
            val params = focusIndicator.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = mFocusIndicatorX
            params.topMargin = mFocusIndicatorY
            focusIndicator.layoutParams = params
            requireView().findViewById<FocusIndicator>(R.id.indicator).focus()
        } else {
            requireView().findViewById<FocusIndicator>(R.id.indicator).focusCancel()
        }
    }

    /**
     * Ends the focus animation with a success or failure state.
     */
    override fun onManualFocusStop(result: Boolean) {
        if (result) {
            requireView().findViewById<FocusIndicator>(R.id.indicator).focusSuccess()
        } else {
            requireView().findViewById<FocusIndicator>(R.id.indicator).focusFail()
        }
    }

    override fun onManualFocusCancel() {
        requireView().findViewById<FocusIndicator>(R.id.indicator).focusCancel()
    }

    override fun onAutoFocusStart() {}
    override fun onAutoFocusStop() {}
    override fun getLayoutId() = R.layout.activity_video_record

    companion object {

        /**
         * Stores the video type and competition id in the arguments, where onSaveVideoSuccess
         * reads them back when it launches the editor.
         */
        fun newInstace(
            context: Context,
            videoType: String,
            competitionId: String
        ): VideoRecordFragment {
            val fragment = VideoRecordFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_VIDEO_TYPE, videoType)
            bundle.putString(BUNDLE_COMPETITION_ID, competitionId)
            fragment.arguments = bundle
            return fragment
        }

        private const val BUNDLE_VIDEO_TYPE = "video_type"
        private const val BUNDLE_COMPETITION_ID = "competition_id"
    }

    private val TAG = "VideoRecordActivity"
    /**
     * Created in initRecordConfig, so any use before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mVideoRecorder: PLShortVideoRecorder
    private lateinit var mMicrophoneSetting: PLMicrophoneSetting
    private lateinit var mCamerasSetting: PLCameraSetting
    private lateinit var mVideoEncodeSetting: PLVideoEncodeSetting
    private lateinit var mAudioEncodeSetting: PLAudioEncodeSetting
    private lateinit var mBeautySetting: PLFaceBeautySetting
    private lateinit var mRecordSetting: PLRecordSetting

    /**
     * True from a successful beginSection until the section ends. It gates the rotation updates,
     * the visibility of delete and complete, and the section-ending in onPause.
     */
    private var mIsBeganSection: Boolean = false
    /**
     * Wall-clock milliseconds at which the open section began; calculateVideoDuration measures
     * from this.
     */
    private var mSectionBeginTSMs: Long = 0
    private val mCompositeDisposable = CompositeDisposable()
    //录制速度
    private var mRecordSpeed = 1.0f
    //倒计时线程
    private lateinit var mCountDownDisposable: Disposable
    //是否开启倒计时
    private var mOpenCountDown = false
    /**
     * Cumulative wall-clock duration after each finished section, kept in step with
     * mDurationVideoStack.
     */
    private val mDurationRecordStack = Stack<Long>()
    /**
     * Cumulative duration adjusted for speed after each finished section; its top is the length
     * sent to the editor.
     */
    private val mDurationVideoStack = Stack<Double>()
    private lateinit var mOrientationListener: OrientationEventListener


    private lateinit var mGestureDetector: GestureDetector
    /**
     * The indicator's left and top margins, set on tap and applied when manual focus starts.
     */
    private var mFocusIndicatorX: Int = 0
    private var mFocusIndicatorY: Int = 0
    /**
     * Chooses the encoding size level in initRecordConfig.
     */
    private var mSquareRatio = false
}
