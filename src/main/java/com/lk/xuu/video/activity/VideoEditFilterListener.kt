/*
 * Frame callback for one editor in the activity's mVideoEditors list. On each drawn frame it works
 * out the overall playback position, shows it on the total progress bar, and shows or hides the
 * section views. The section checks run on an io thread, and SectionVisibilityConsumer applies
 * each result on the main thread. The frame texture goes back unchanged.
 */
package com.lk.xuu.video.activity

import android.view.View
import android.widget.ProgressBar

import com.lk.xuu.R
import com.lk.xuu.video.view.SectionVisibility
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoEditFilterListener(private val index: Int, private val activity: VideoEditActivity) : PLVideoFilterListener {


    override fun onSurfaceDestroy() {
    }

    override fun onSurfaceCreated() {
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
    }

    override fun onDrawFrame(texId: Int, texWidth: Int, texHeight: Int, timestampNs: Long, transformMatrix: FloatArray): Int {
        val plShortVideoEditor = activity.mVideoEditors[index]
        // The overall position is the activity's offset plus this editor's own position, so
        // mLastDuraionMs 5000 and currentPosition 1200 give 6200, which is written back for other
        // readers.
        activity.mTotalCurDurationMs = activity.mLastDuraionMs + plShortVideoEditor.currentPosition
        println("---------------------当前播放进度：${activity.mTotalCurDurationMs}")
        val totalProgress = activity.findViewById<ProgressBar>(R.id.progress_total)
        totalProgress.progress = activity.mTotalCurDurationMs

        // Show the sections that cover the current position and hide the others
        Observable.create(ObservableOnSubscribe<SectionVisibility> {
            val set = activity.mSectionsMap.keys
            println(set.size)
            val iterator = set.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // Both bounds are inclusive, so a position equal to one section's endTime and
                // another's startTime shows both sections.
                if (activity.mTotalCurDurationMs >= next.startTime && activity.mTotalCurDurationMs <= next.endTime) {
                    it!!.onNext(SectionVisibility(activity.mSectionsMap[next]!!, View.VISIBLE))
                } else {
                    it!!.onNext(SectionVisibility(activity.mSectionsMap[next]!!, View.INVISIBLE))
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SectionVisibilityConsumer)
        // The same texture id is returned, so this listener leaves the frame's pixels as they are.
        return texId
    }
}
