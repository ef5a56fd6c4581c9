/*
 * Shows a list of looping video players for one activity type, where the type id travels in the
 * launching intent. launch stores the id as an extra, getType reads it back for the presenter, and
 * onCreate calls loadData only after the adapter is attached. Results come back through
 * setupVideoList, which replaces the adapter's rows. The lifecycle callbacks forward to
 * GSYVideoManager's shared player, so playback pauses, resumes and is released along with this
 * screen.
 */
package com.lk.xuu.ui.tab1.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.xuu.R
import com.lk.xuu.bean.ActivityVideoBean
import com.lk.xuu.custom.widget.video.ActivityVideo
import com.lk.xuu.ui.mvp.contract.ActivityTypeVideoContract
import com.lk.xuu.ui.mvp.presenter.ActivityTypeVideoPresenter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_activity_type_video.*

class ActivityTypeVideoActivity : BasePresenterActivity<ActivityTypeVideoPresenter, ActivityTypeVideoContract.IActivityTypeVideoView>(), ActivityTypeVideoContract.IActivityTypeVideoView {

    // Assigned in onCreate before loadData runs, so setupVideoList can rely on it being
    // initialised.
    private lateinit var mAdapter: BaseQuickAdapter<ActivityVideoBean, BaseViewHolder>

    override fun initToolbar(): Boolean {
        mToolbar.title = "活动列表"
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each row hides two views and binds an ActivityVideo player. The player's play position
        // and tag come from the row's layout position, so the third row gets position 2 and tag
        // "2".
        mAdapter = object : BaseQuickAdapter<ActivityVideoBean, BaseViewHolder>(R.layout.item_activity_video) {
            override fun convert(helper: BaseViewHolder, item: ActivityVideoBean) {
                helper.setText(R.id.tv_title, item.name).setGone(R.id.item_title, false).setGone(R.id.act_video, false)
                val videoView = helper.getView<ActivityVideo>(R.id.activity_video)
                videoView.loadCoverImage(item.pic, 0)
                videoView.setUp(item.url, true, "")
                videoView.initUIState()
                videoView.playPosition = helper.layoutPosition
                videoView.playTag = "" + helper.layoutPosition.toString()

                videoView.isAutoFullWithSize = false
                //音频焦点冲突时是否释放
                videoView.isReleaseWhenLossAudio = true
                //循环
                videoView.isLooping = true
                videoView.setIsTouchWiget(false)
            }

        }
        recyclerView.adapter = mAdapter

        // The safe call skips loading when no presenter exists, and the list then stays empty.
        mPresenter?.loadData()
    }


    override fun createPresenter(): ActivityTypeVideoPresenter {
        return ActivityTypeVideoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_activity_type_video
    }

    override fun getType(): String {
        // A missing extra yields an empty string, although launch never starts this screen without
        // an id.
        return intent.getStringExtra(ActivityTypeVideoActivity.BUNDLE_TYPE_ID) ?: ""
    }

    override fun setupVideoList(data: List<ActivityVideoBean>) {
        mAdapter.setNewData(data)
    }


    override fun onBackPressed() {
        // backFromWindowFull returns true when it handled the press by leaving a full-screen
        // player, so the activity stays open.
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
        GSYVideoManager.releaseAllVideos()
    }


    companion object {
        private const val BUNDLE_TYPE_ID = "type_id"

        fun launch(context: Context, typeId: String?) {
            // A null type id starts nothing.
            if (typeId == null) return
            val intent = Intent(context, ActivityTypeVideoActivity::class.java).apply {
                putExtra(ActivityTypeVideoActivity.BUNDLE_TYPE_ID, typeId)
            }
            context.startActivity(intent)
        }
    }
}
