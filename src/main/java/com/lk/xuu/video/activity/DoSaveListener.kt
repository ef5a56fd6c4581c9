/*
 * Turns the recorded clip into a publishable file in three chained stages and reports them on one
 * progress bar. The composition save reports into the first third. Its success callback builds a
 * fresh GL surface view and PLShortVideoEditor over the composed file, applies filter, music and
 * timed overlays, then saves again into the second third. That save's success transcodes the
 * result to plMediaFile's width and height into the last third, then hides the progress and hands
 * the file to releaseVideoFragment as the cover. Each stage starts only from the previous stage's
 * success callback, and any failure shows a toast with the error code and hides the progress.
 */
package com.lk.xuu.video.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.application.AppContext
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.qiniu.pili.droid.shortvideo.PLImageView
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder
import com.qiniu.pili.droid.shortvideo.PLTextView
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * 合成保存的对象
 * */
class DoSaveListener(private val activity: VideoEditActivity, private val releaseVideoFragment: ReleaseVideoFragment, private val encodeSetting: PLVideoEncodeSetting, private val plMediaFile: PLMediaFile) : PLVideoSaveListener {
    /**
     * Cancelling only logs, so the progress display is left as it is.
     */
    override fun onSaveVideoCanceled() {
        println("---------合成取消")
    }

    override fun onProgressUpdate(progress: Float) {
        // Composition maps its progress onto the first third of the bar, so progress 0.5 gives
        // 0.165 and the fragment receives 16 after toInt truncates.
        val totalP = 0.33 * progress
        println("----------合成进度：${progress}--------总进度：$totalP")
        // The fragment update is posted through runOnUiThread so it runs on the main thread
        // whichever thread delivers the callback.
        activity.runOnUiThread { releaseVideoFragment.showHandleVideoProgress((totalP * 100).toInt()) }
    }

    override fun onSaveVideoSuccess(path: String?) {
        println("----------合成完毕：${path}")

        activity.runOnUiThread({
            // The new surface view goes in at index 0 of r_layout_video, so it is drawn beneath
            // the overlay views already in that layout.
            val surfaceView = activity.createGlSurfaceView()
            activity.findViewById<RelativeLayout>(R.id.r_layout_video).addView(surfaceView, 0)
            //初始化编辑SDK设置
            val setting = PLVideoEditSetting()
            setting.setSourceFilepath(path)
            //结果文件将会覆盖此文件
            setting.setDestFilepath(Utils.getTempVideoPath() + "/resultEnd.mp4")
            setting.setKeepOriginFile(true)
            // 初始化短视频编辑 SDK
            val editor = PLShortVideoEditor(surfaceView, setting)
            // The second save reuses the encode setting passed to this listener, so both stages
            // encode the same way.
            editor.setVideoEncodeSetting(encodeSetting)

            //添加滤镜
            editor.setBuiltinFilter(activity.mSelectedFilter)

            //设置音乐
            if (!TextUtils.isEmpty(activity.mSelectedMusic)) {
                editor.setAudioMixFile(activity.mSelectedMusic)
                editor.setAudioMixVolume(0.0f, 1.0f)
                // The mix range runs from 0 to the editor's full duration, and with looping off
                // the music plays once across the clip.
                editor.setAudioMixFileRange(0, editor.durationMs)
                editor.setAudioMixLooping(false)
            }
            // Each key in mSectionsMap carries the start and end times used as that overlay's
            // timeline.
            for (item in activity.mSectionsMap.keys) {
                val view: View? = activity.mSectionsMap[item]
                var parent: ViewParent? = view?.parent
                // A View can have only one parent, so each overlay is detached from the preview
                // layout before it is handed to the editor.
                if (parent != null) {
                    (parent as ViewGroup).removeView(view)
                }
                // Views that are neither PLImageView nor PLTextView are only detached and never
                // added to the editor.
                if (view is PLImageView) {
                    editor.addImageView(view)
                    editor.setViewTimeline(view, item.startTime, item.endTime)
                } else if (view is PLTextView) {
                    editor.addTextView(view)
                    editor.setViewTimeline(view, item.startTime, item.endTime)
                }
            }
            editor.setPlaybackLoop(false)
            editor.seekTo(0)
            // Observable.timer emits on RxJava's computation scheduler by default, so the listener
            // is set and save() is called there, one second after setup.
            Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(Consumer<Long> {
                        editor.setVideoSaveListener(object : PLVideoSaveListener {
                            override fun onSaveVideoCanceled() {
                                println("---------------------取消处理")
                            }

                            override fun onProgressUpdate(progress: Float) {
                                println("---------------------处理进度：${progress}")
                                // Editing fills the middle third: progress 0.5 gives 0.165 + 0.33
                                // = 0.495, shown as 49.
                                val totalP = 0.33 * progress + 0.33
                                activity.runOnUiThread { releaseVideoFragment.showHandleVideoProgress((totalP * 100).toInt()) }
                            }

                            override fun onSaveVideoSuccess(path: String) {
                                // 生成封面
                                activity.runOnUiThread({
                                    // The transcode also waits one second on a timer before it
                                    // starts.
                                    Observable.timer(1, TimeUnit.SECONDS)
                                            .subscribe(Consumer<Long> {
                                                // The input is the edited result path, and the
                                                // output is a separate file in the same temp
                                                // directory.
                                                val transcoder = PLShortVideoTranscoder(AppContext.getContext(), path, Utils.getTempVideoPath() + "/resultTranscoder.mp4")
                                                // The source width and height are kept, and the
                                                // bitrate is 2500 * 1000 = 2,500,000.
                                                transcoder.transcode(plMediaFile.videoWidth, plMediaFile.videoHeight, 2500 * 1000, object : PLVideoSaveListener {
                                                    override fun onSaveVideoCanceled() {}

                                                    override fun onProgressUpdate(progress: Float) {
                                                        // The last third stops at 0.33 + 0.66 = 0.99 (99),
                                                        // and completion hides the bar instead of reaching
                                                        // 100.
                                                        val totalP = 0.33 * progress + 0.66
                                                        activity.runOnUiThread({
                                                            releaseVideoFragment.showHandleVideoProgress((totalP * 100).toInt())
                                                        })
                                                    }

                                                    override fun onSaveVideoSuccess(path: String) {
                                                        println("转码完成")
                                                        activity.runOnUiThread({
                                                            activity.hideHandleProgress()
                                                            // This path shadows the outer one and is the
                                                            // transcoded file, not the edited one.
                                                            releaseVideoFragment.initCover(path)
                                                        })
                                                    }

                                                    // Transcoding failure shows a toast with the error
                                                    // code and hides the progress, as editing does.
                                                    override fun onSaveVideoFailed(errorCode: Int) {
                                                        println("转码失败")
                                                        ToastUtils.showShort("转码失败$errorCode")
                                                        activity.runOnUiThread { activity.hideHandleProgress() }
                                                    }
                                                })
                                            })
                                })
                            }

                            // A failure of the editing stage ends the chain, so no transcode runs.
                            override fun onSaveVideoFailed(errorCode: Int) {
                                println("---------------------处理失败：${errorCode}")
                                ToastUtils.showShort("处理失败$errorCode")
                                activity.runOnUiThread { activity.hideHandleProgress() }
                            }
                        })
                        editor.save()
                    })

        })
    }

    /**
     * A composition failure stops everything before an editor is ever created.
     */
    override fun onSaveVideoFailed(errorCode: Int) {
        println("----------合成失败：${errorCode}")
        ToastUtils.showShort("合成失败$errorCode")
        activity.runOnUiThread({
            activity.hideHandleProgress()
        })
    }
}
