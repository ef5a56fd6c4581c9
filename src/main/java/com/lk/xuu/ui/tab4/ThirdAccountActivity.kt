/*
 * Shows whether QQ, WeChat and Weibo accounts are linked to the current user and lets the user
 * link them. On creation, any platform already stored on the user is marked bound. Tapping an
 * unbound row authorizes through Umeng getPlatformInfo, builds a JSON profile and passes the uid,
 * type and profile to the presenter. The presenter reports back through bindSuccess with a type
 * string, which marks that row bound. onActivityResult forwarding lets the SDK finish its
 * authorization flow, and onDestroy releases it.
 */
package com.lk.xuu.ui.tab4

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager
import com.lk.xuu.ui.mvp.contract.ThirdAccountContract
import com.lk.xuu.ui.mvp.presenter.ThirdAccountPresenter
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_third_account.*

import org.json.JSONObject

class ThirdAccountActivity: BasePresenterActivity<ThirdAccountPresenter,
        ThirdAccountContract.IThirdAccountView>(), ThirdAccountContract.IThirdAccountView {
    /**
     * The accepted strings are the same ones doAuth maps from SHARE_MEDIA. Any other accountType
     * leaves every row unchanged.
     */
    override fun bindSuccess(accountType: String) {
        when(accountType){
            "wechat" -> {
                bindWX()
            }
            "qq" -> {
                bindQQ()
            }
            "weibo" -> {
                bindSina()
            }
        }
    }

    /**
     * Disabling the view stops its click listener from firing, so a bound account cannot start
     * another authorization.
     */
    private fun bindSina() {
        tv_bind_sina.setText(R.string.third_account_binded)
        tv_bind_sina.isEnabled = false
    }

    private fun bindWX() {
        tv_bind_wx.setText(R.string.third_account_binded)
        tv_bind_wx.isEnabled = false
    }

    private fun bindQQ() {
        tv_bind_qq.setText(R.string.third_account_binded)
        tv_bind_qq.isEnabled = false
    }

    override fun getLayoutId(): Int = R.layout.activity_third_account

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.third_account_title)
        return true
    }

    override fun createPresenter(): ThirdAccountPresenter = ThirdAccountPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners go on all three rows first. The rows whose user field is set are then
        // disabled, which leaves only unbound rows clickable.
        tv_bind_qq.setOnClickListener { doAuth(SHARE_MEDIA.QQ) }
        tv_bind_wx.setOnClickListener { doAuth(SHARE_MEDIA.WEIXIN) }
        tv_bind_sina.setOnClickListener { doAuth(SHARE_MEDIA.SINA) }
        val currentUser = UserManager.getInstance().currentUser
        // TextUtils.isEmpty treats null and "" alike, so a user whose qq field is null shows QQ as
        // unbound.
        if(!TextUtils.isEmpty(currentUser.qq)) bindQQ()
        if(!TextUtils.isEmpty(currentUser.wechat)) bindWX()
        if(!TextUtils.isEmpty(currentUser.weibo)) bindSina()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng authorization returns through the activity result, so this forwarding is what lets
        // the UMAuthListener callbacks in doAuth run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK resources held for this activity once it is destroyed.
        UMShareAPI.get(this).release()
    }

    private fun doAuth(platform: SHARE_MEDIA) {
        // The loading dialog stays up until onComplete, onCancel or onError hides it. onStart
        // leaves it showing.
        showLoadingDialog()
        // Turns on the SDK's isNeedAuthOnGetUserInfo option before fetching the profile, so
        // getPlatformInfo runs authorization as part of getting user info.
        UMShareAPI.get(this).setShareConfig(UMShareConfig().apply {
            isNeedAuthOnGetUserInfo(true)
        })
        UMShareAPI.get(this).getPlatformInfo(this, platform, object : UMAuthListener{
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                LogUtils.d("third auth complete $platform")
                hideLoadingDialog()
                // Each profile key falls back to an empty value when absent, so the JSON always
                // has username, gender and picture. For example, a result without iconurl still
                // sends a picture key.
                val userInfo = JSONObject().apply {
                    put("username", data?.get("name") ?: "")
                    put("gender", data?.get("gender") ?: "")
                    put("picture",data?.get("iconurl") ?: "")
                }
                // Converts the SDK platform to the server's type string. These are the same
                // strings bindSuccess later matches to pick which row to mark.
                val type = when(platform){
                    SHARE_MEDIA.QQ-> "qq"
                    SHARE_MEDIA.SINA-> "weibo"
                    SHARE_MEDIA.WEIXIN-> "wechat"
                    else->""
                }
                mPresenter?.bindindThirdAccount(data?.get("uid")!!,type,userInfo.toString())
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                LogUtils.d("third auth cancel $platform")
                hideLoadingDialog()
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                LogUtils.e("third auth error $platform")
                hideLoadingDialog()
                // Only an error gives user feedback. A cancel just hides the dialog and logs.
                ToastUtils.showShort("授权失败")
            }

            override fun onStart(platform: SHARE_MEDIA?) {
                LogUtils.d("third auth start $platform")
            }
        })
    }
}
