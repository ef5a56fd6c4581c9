/*
 * Timer task that hops onto the activity's UI thread and checks whether the editor is Playing.
 */
package com.lk.xuu.video.activity

import java.util.TimerTask

class EditorTimerTask(private val activity: VideoEditActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread {
            if (activity.mShortVideoEditorStatus == VideoEditActivity.PLShortVideoEditorStatus.Playing) {
            }
        }

    }
}
