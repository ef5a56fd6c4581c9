/*
 * Settings screen that shows the total cache size when it opens and sends clicks from six views
 * through one onClick. Clearing the cache asks for confirmation and then deletes three folders.
 * Logging out asks for confirmation, removes QQ, WeChat and Sina authorization through the Umeng
 * API, and then calls LoginManager.logout. The other entries open password reset, the about web
 * page, feedback or linked third-party accounts.
 */
package com.lk.xuu.ui.tab4

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.common.UrlConstainer
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.ui.base.BaseWebActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.manager.LoginManager
import com.lk.xuu.ui.main.RegisterActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.setting_title)
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    // The size is worked out once, when the view is set up. It is not recomputed after clearing;
    // the clear handler writes the no-cache text itself.
    override fun initView() {
        calculateCacheSize()

        tv_log_out.setOnClickListener(this)
        tv_reset_pwd.setOnClickListener(this)
        l_layout_clear_cache.setOnClickListener(this)
        tv_about.setOnClickListener(this)
        tv_feedback.setOnClickListener(this)
        tv_third_account.setOnClickListener(this)
    }

    // Every clickable view registered in initView lands here and is told apart by id. An id not
    // listed is ignored.
    override fun onClick(v: View) {
        when(v.id) {
            //重置密码
            R.id.tv_reset_pwd -> {
                RegisterActivity.launch(this, 2)
            }
            //清除缓存
            R.id.l_layout_clear_cache -> {
                // The negative button has a null listener, so it only dismisses. The deletions are
                // chained with &&, so they run in order and stop at the first failure. For
                // example, if the temp image folder cannot be deleted, the cache dir and the glide
                // folder are left alone and the error toast shows. The label changes to no-cache
                // only when all three succeed.
                AlertDialog.Builder(this).setMessage(R.string.setting_clear_cache_tip_msg)
                        .setNegativeButton(R.string.app_cancel, null)
                        .setPositiveButton(R.string.setting_clear_cache_tip_btn){ _, _ ->
                            //清除临时文件夹
                            if(FileUtils.deleteDir(Utils.getTempImagePath())
                                    //清除缓存文件夹
                                    && FileUtils.deleteDir(cacheDir)
                                    //清除glide缓存
                                    && FileUtils.deleteDir("${Utils.getTempPath()}/glide")){
                                tv_cache_size.setText(R.string.setting_no_cache)
                            }else {
                                ToastUtils.showShort(R.string.setting_clear_cache_error)
                            }
                        }.show()
            }
            //关于
            R.id.tv_about -> {
                // The about page URL is built from UrlConstainer.baseUrl plus a fixed h5 path,
                // with the setting_about string as the page title.
                BaseWebActivity.launch(this,"${UrlConstainer.baseUrl}h5/xieyi/registre.jsp",getString(R.string.setting_about),false)
            }
            //问题反馈
            R.id.tv_feedback -> {
                this.startActivity(Intent(this,FeedbackActivity::class.java))
            }
            //注销
            R.id.tv_log_out -> {
                // The three deleteOauth calls pass no listener, so their outcomes are never
                // checked before LoginManager.logout runs in the same click handler.
                AlertDialog.Builder(this)
                        .setMessage(R.string.app_logout_dialog_msg)
                        .setNegativeButton(R.string.app_logout_dialog_cancel, null)
                        .setPositiveButton(R.string.app_logout_dialog_confirm){ _, _ ->
                            //清除三方登录信息
                            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ,null)
                            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN,null)
                            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA,null)
                            LoginManager.logout()
                        }.show()
            }
            //第三方账号
            R.id.tv_third_account -> {
                this.startActivity(Intent(this, ThirdAccountActivity::class.java))
            }
        }
    }

    // Sums the temp image folder, Glide's disk cache (MyAppGlideModule) and the app cache dir. A
    // total of zero or less shows "0KB"; otherwise byte2FitMemorySize picks a fitting unit, so 2,097,152 bytes
    // shows in MB.
    private fun calculateCacheSize() {
        val cacheSize = FileUtils.getDirLength(Utils.getTempImagePath()) +
                FileUtils.getDirLength("${Utils.getTempPath()}/glide") +
                FileUtils.getDirLength(cacheDir)
        var sizeStr = "0KB"
        if(cacheSize > 0){
            sizeStr = ConvertUtils.byte2FitMemorySize(cacheSize)
        }
        tv_cache_size.text = sizeStr
    }
}
