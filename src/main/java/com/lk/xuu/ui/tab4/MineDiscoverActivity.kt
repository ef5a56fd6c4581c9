/*
 * Shows the current user's own posts by hosting a fragment that lists them, and handles the share
 * requests that fragment sends back through the listener interface. A share opens a platform
 * dialog, sends the post's link through the share utility, and on a result counts the share and
 * posts a success event on the bus. Activity results are forwarded to the Umeng share SDK, and the
 * shared video player is paused and released with the activity's lifecycle.
 */
package com.lk.xuu.ui.tab4

import android.content.Intent
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.RxBus
import com.lk.xuu.R
import com.lk.xuu.event.ShareDiscoverEvent
import com.lk.xuu.event.ShareDiscoverSuccessEvent
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.tab4.pc.MineDiscoverFragment
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareDiscoverUtil
import com.lk.xuu.util.ShareUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class MineDiscoverActivity : BaseActivity(), MineDiscoverFragment.MineDiscoverShareClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_discover
    }

    override fun initToolbar(): Boolean {
        mToolbar.title = "我的帖子"
        return true
    }

    override fun initView() {

        val transaction = supportFragmentManager.beginTransaction()
        // The fragment gets the current user's id, so a current user must be set before this runs.
        transaction.add(R.id.container, MineDiscoverFragment.newInstance(UserManager.getInstance().currentUser.id, false), "mineDiscover").commit()
    }

    /**
     * Called by the hosted fragment; the event supplies the link, title, description and article
     * id used below.
     */
    override fun doShare(shareDiscoverEvent: ShareDiscoverEvent) {
        val dialog = ShareDialog()
        dialog.setOnClickListener(object : ShareDialog.OnShareDialogClickListener {
            override fun onClick(platform: SHARE_MEDIA) {
                ShareUtils.shareUrl(shareDiscoverEvent.shareUrl,shareDiscoverEvent.title,
                        shareDiscoverEvent.desc, this@MineDiscoverActivity,platform,
                        object : ShareUtils.SimpleUMShareListener(){
                            override fun onResult(share_media: SHARE_MEDIA?) {
                                // Count the share and notify listeners that it succeeded
                                ShareDiscoverUtil.addShareCount(shareDiscoverEvent.articleId)
                                RxBus.getIntanceBus().post(ShareDiscoverSuccessEvent(shareDiscoverEvent.articleId, 0))
                            }
                        })
            }
        })
        dialog.show(supportFragmentManager, "share")
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the Umeng SDK complete platform share flows that return to
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Pausing the global player stops the fragment's videos while the activity is hidden.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the shared manager so playback does not outlive this
        // screen.
        GSYVideoManager.releaseAllVideos()
    }
}
