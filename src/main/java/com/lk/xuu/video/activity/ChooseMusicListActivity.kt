/*
 * Hosts ChooseMusicFragment for one music type and returns the downloaded track to its caller.
 * launch starts this screen for a result, initView adds the fragment with the passed type, and
 * onDownload puts the file path and duration into the result and closes the screen.
 */
package com.lk.xuu.video.activity

import android.app.Activity
import android.content.Intent
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R

/**
 * 选择音乐
 */
class ChooseMusicListActivity : BaseActivity(), ChooseMusicFragment.OnMusicDownloadListener {

    companion object {
        private const val BUNDLE_TYPE = "music_type"
        fun launch(context: Activity, type: String) {
            val intent = Intent(context, ChooseMusicListActivity::class.java)
            intent.putExtra(BUNDLE_TYPE, type)
            // The caller tells this result apart from others by request code 2005.
            context.startActivityForResult(intent, 2005)
        }
    }

    override fun initToolbar(): Boolean {
        mToolbar.setTitle("选择音乐")
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_music_list
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.content,
                ChooseMusicFragment.newInstance(intent.getStringExtra(BUNDLE_TYPE))
            ).commit()
    }


    override fun onDownload(path: String, duration: Int) {
        val data = Intent()
        data.putExtra("chooseMusic", path)
        // In seconds, as the list gives it: ChooseMusicActivity turns it into ms for the editor.
        data.putExtra("duration", duration)
        // RESULT_OK is set only here; leaving the screen any other way returns no data.
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
