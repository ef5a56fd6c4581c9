/*
 * Plays the first video from the videoList extra in a preview with a pause toggle, above a frame
 * strip of all the videos whose scroll events are only logged. One PLShortVideoEditor is built for
 * the first path with looping off. It is started with a filter listener that passes each frame
 * through. mIsPlaying records the state that the pause button flips. play switches between
 * parallel lists of surfaces and editors by mCurPlayIndex.
 */
package com.lk.xuu.video.activity

import android.opengl.GLSurfaceView
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.RelativeLayout
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.video.view.VideoFrameView
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener

class TestActivity : BaseActivity() {
    private val mVideoEditSettings: ArrayList<PLVideoEditSetting> = ArrayList()
    private val mVideoEditors: ArrayList<PLShortVideoEditor> = ArrayList()
    private val mGLSurfaceView: ArrayList<GLSurfaceView> = ArrayList()
    private var mIsPlaying: Boolean = false
    private var mCurPlayIndex = 0

    override fun initToolbar(): Boolean {
        return false
    }

    override fun initView() {
        findViewById<VideoFrameView>(R.id.video_frame_list).setOnScrollListener(object :
            VideoFrameView.OnScrollListener {
            override fun onScroll(firstTime: Int) {
                println("firstTime = [" + firstTime + "]")
            }

            override fun onStartVideo() {
                println("TestActivity.onStartVideo")

            }

        })
        // The strip gets the whole path array, while the editor below uses only its first entry.
        findViewById<VideoFrameView>(R.id.video_frame_list).start(getVideoPath())
        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

        val path = getVideoPath()
        val setting = PLVideoEditSetting()
        // Needs at least one path in the extra.
        setting.sourceFilepath = path[0]
        setting.destFilepath =
            Utils.getTempVideoPath() + "/result\$0.mp4"
        setting.setKeepOriginFile(true)

        val plShortVideoEditor: PLShortVideoEditor = PLShortVideoEditor(
            findViewById(R.id.preview), setting
        )
        plShortVideoEditor.setPlaybackLoop(false)
        findViewById<AppCompatButton>(R.id.btn_pause).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button only calls pause or resume. Which one it calls depends on mIsPlaying,
                // not on the editor's state.
                if (mIsPlaying) {
                    plShortVideoEditor.pausePlayback()
                } else {
                    plShortVideoEditor.resumePlayback()
                }
                mIsPlaying = !mIsPlaying
            }
        })
        // Set before playback starts, so the first tap on the button pauses.
        mIsPlaying = true
        plShortVideoEditor.startPlayback(object : PLVideoFilterListener {
            override fun onSurfaceCreated() {

            }

            override fun onSurfaceChanged(width: Int, height: Int) {

            }

            override fun onSurfaceDestroy() {

            }

            override fun onDrawFrame(texId: Int, texWidth: Int, texHeight: Int, timestampNs: Long, transformMatrix: FloatArray?): Int {
                // Returning the same texture id draws each frame as decoded, with no filter
                // applied.
                return texId
            }

        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_video
    }

    private fun getVideoPath(): Array<String> {
        return intent.getStringArrayExtra("videoList")
    }

    private fun play() {
        // i walks mGLSurfaceView in step with mVideoEditors, so editor i must belong to surface i
        // and the editor list must be at least as long. E.g. mCurPlayIndex 1 of three: surface 1
        // is shown and its editor started, surfaces 0 and 2 are hidden and their editors stopped.
        var i = 0
        for (view in mGLSurfaceView) {
            if (mCurPlayIndex == i) {
                mVideoEditors[mCurPlayIndex].startPlayback()
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
                mVideoEditors[i].stopPlayback()
            }
            i++
        }
        // Marks playback as running, so the next pause-button tap pauses.
        mIsPlaying = true
    }


}
