/*
 * Hosts UShowAllListFragment full-screen for a list of videos, taking the start video id, contest
 * flag, recommend flag and city id from Intent extras written by launch. initView creates and adds
 * the fragment with those values, onResume tells it to start playing, and the close button
 * finishes the activity. shareUShow shows a platform picker and shares a link whose cover is a
 * frame taken from the video, and onActivityResult forwards results to UMShareAPI so share
 * callbacks complete.
 */
package com.lk.xuu.ui.tab1.ushow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import com.blankj.utilcode.util.BarUtils
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import com.lk.xuu.util.ShareDialog
import com.lk.xuu.util.ShareUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class UShowAllListActivity : BaseActivity() {
    /**
     * Assigned in initView; onResume uses it, so initView must have run first or the lateinit
     * access throws.
     */
    private lateinit var mUShowListFragment: UShowAllListFragment

    companion object {
        private const val BUNDLE_DEFAULT_VIDEO = "default_video"
        private const val BUNDLE_SHOW_CONTEST = "show_contest"
        private const val BUNDLE_RECOMMEND = "is_recommend"
        private const val BUNDLE_CITY_ID = "city_id"

        /**
         * 显示全部,从城市界面跳转
         * */
        fun launch(context: Context, defaultVideoId: String?, showContest: Boolean, isRecommend: Boolean, cityId: String) {
            val intent = Intent(context, UShowAllListActivity::class.java)
            intent.putExtra(BUNDLE_DEFAULT_VIDEO, defaultVideoId)
            intent.putExtra(BUNDLE_SHOW_CONTEST, showContest)
            intent.putExtra(BUNDLE_RECOMMEND, isRecommend)
            intent.putExtra(BUNDLE_CITY_ID, cityId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        mUShowListFragment.startPlay()
    }

    override fun getLayoutId(): Int = R.layout.activity_u_show_all

    override fun initToolbar(): Boolean = false

    override fun initView() {
        mUShowListFragment = UShowAllListFragment.newInstance(getDefaultVideo(), showContest(), isRecommend(), getCityId())
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment, mUShowListFragment)
                .commit()
    }

    private fun getCityId(): String {
        // Missing extras become empty strings, so the fragment never receives null.
        return intent.getStringExtra(BUNDLE_CITY_ID) ?: ""
    }

    fun getDefaultVideo(): String {
        return intent.getStringExtra(BUNDLE_DEFAULT_VIDEO) ?: ""
    }


    private fun showContest(): Boolean {
        // Defaults to true only when the extra is absent; launch always writes it.
        return intent.getBooleanExtra(BUNDLE_SHOW_CONTEST, true)
    }

    private fun isRecommend(): Boolean {
        return intent.getBooleanExtra(BUNDLE_RECOMMEND, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng's share SDK needs the result returned by third-party apps to deliver its share
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 分享时,封面图取视频截帧
     * */
    fun shareUShow(url: String, title: String, desc: String, videoUrl: String, listener: UMShareListener) {
        val dialog = ShareDialog()
        dialog.setOnClickListener(object: ShareDialog.OnShareDialogClickListener{
            override fun onClick(platform: SHARE_MEDIA) {
                // The query suffix asks the video host for a still frame, which is used as the
                // share image.
                ShareUtils.shareUrl(url, title, desc, UMImage(this@UShowAllListActivity, "$videoUrl?vframe/jpg/offset/0.5"), this@UShowAllListActivity, platform, listener)
            }
        })
        dialog.show(supportFragmentManager, "share")
    }
}
