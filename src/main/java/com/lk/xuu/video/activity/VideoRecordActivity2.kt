/*
 * Hosts the recording screen, which keeps one fragment tagged record1 in the container and swaps
 * it between VideoRecordFragment and VideoRecordSquareFragment. launch puts the video type and
 * competition id into the intent, and every fragment is built from those same extras. mRect must
 * match the fragment that is shown, because switchRatio flips it before choosing the next one.
 */
package com.lk.xuu.video.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.blankj.utilcode.util.BarUtils
import com.lk.baselib.util.ExitUtils
import com.lk.xuu.R

class VideoRecordActivity2 : AppCompatActivity() {
    /**
     * True while the square fragment is shown and false while the other one is.
     */
    private var mRect: Boolean = false
    private val TAG = "VideoRecordActivity"

    companion object {
        private const val BUNDLE_COMPETITION_ID = "competition_id"
        private const val BUNDLE_VIDEO_TYPE = "video_type"
        /**
         * 打开录制页面
         *
         * @param context       启动的环境上下文
         * @param videoType     录制的视频类型
         * @param competitionId 比赛 id
         */
        fun launch(context: Context, videoType: String, competitionId: String) {
            val intent = Intent(context, VideoRecordActivity2::class.java)
            intent.putExtra(BUNDLE_VIDEO_TYPE, videoType)
            intent.putExtra(BUNDLE_COMPETITION_ID, competitionId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets a transparent status bar color before the activity's own setup and layout.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record2)
        ExitUtils.addActivity(this)
        // A recreated activity gets its fragment back from the saved state, and mRect follows it;
        // a new one adds the non-square fragment.
        mRect = supportFragmentManager.findFragmentByTag("record1") is VideoRecordSquareFragment
        // Only a fresh start adds a fragment, because after recreation the fragment manager
        // restores the tagged one and adding again would put a second fragment in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, VideoRecordFragment.newInstace(this, intent.getStringExtra(BUNDLE_VIDEO_TYPE), intent.getStringExtra(BUNDLE_COMPETITION_ID)), "record1")
                    .commit()
        }
    }

    fun switchRatio() {
        // Flipping first sends false to true, which shows the square fragment, and true to false,
        // which shows the other. Using replace under the same tag keeps exactly one fragment in
        // the container.
        mRect = mRect.not()
        if (mRect) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, VideoRecordSquareFragment.newInstace(this, intent.getStringExtra(BUNDLE_VIDEO_TYPE), intent.getStringExtra(BUNDLE_COMPETITION_ID)), "record1")
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, VideoRecordFragment.newInstace(this, intent.getStringExtra(BUNDLE_VIDEO_TYPE), intent.getStringExtra(BUNDLE_COMPETITION_ID)), "record1")
                    .commit()
        }
    }

}
