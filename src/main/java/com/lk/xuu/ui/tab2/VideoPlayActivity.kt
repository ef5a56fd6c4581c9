/*
 * Plays one video from the path in the launch intent in a GSYVideoPlayer view. The status bar is
 * made transparent before the base onCreate runs. The player's top bar is then padded by the
 * status bar height so its controls sit below it. Playback follows the activity lifecycle through
 * GSYVideoManager: paused and resumed with the activity, and all videos released on destroy. Back
 * first gives the manager a chance to leave window or full mode.
 */
package com.lk.xuu.ui.tab2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_video_play.*

/**
 * 视频播放
 */
class VideoPlayActivity : BaseActivity() {

    companion object {
        private val BUNDLE_VIDEO_PATH = "video_path"

        fun launch(context: Context, videoPath: String) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra(BUNDLE_VIDEO_PATH, videoPath)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //改变状态栏颜色透明处理
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun initToolbar(): Boolean {
        return false
    }

    override fun initView() {
        // Without this padding, the transparent status bar would overlap the back button in the
        // top bar.
        videoView.findViewById<LinearLayout>(R.id.layout_top).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        videoView.backButton.setOnClickListener {
            finish()
        }
        // The fullscreen button is hidden, so the player stays in this activity's layout.
        videoView.fullscreenButton.visibility = View.GONE
        // The path may be null if the activity was started without the extra. The title is left
        // empty.
        videoView.setUp(getVideoPath(), false, "")
        videoView.startPlayLogic()
    }

    private fun getVideoPath(): String? {
        return intent.getStringExtra(BUNDLE_VIDEO_PATH)
    }

    override fun onBackPressed() {
        // A true result means the manager consumed back by leaving window or full mode, so the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the manager, not only this one.
        GSYVideoManager.releaseAllVideos()
    }

}
