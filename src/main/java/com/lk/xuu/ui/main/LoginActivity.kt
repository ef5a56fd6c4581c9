/*
 * Login screen with a start panel and a phone/password panel, switched by the visibility of
 * cl_start, cl_login and tv_app_name. Password login calls the presenter's doLogin, which reads
 * the input through getPhone and getPsw. Third-party login asks UMShareAPI for the platform
 * profile and passes it to the presenter's thirdAccountInfo. The two success callbacks,
 * loginSuccess and regTempSuccess, both hand the UserBean to LoginManager.login and close the
 * screen. UMShareAPI must get onActivityResult so the auth result reaches the listener, and it is
 * released in onDestroy.
 */
package com.lk.xuu.ui.main

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.UserBean
import com.lk.xuu.manager.LoginManager
import com.lk.xuu.ui.mvp.contract.LoginContract
import com.lk.xuu.ui.mvp.presenter.LoginPresenter
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import org.json.JSONObject

/**
 * 登录
 *
 */
class LoginActivity : BasePresenterActivity<LoginPresenter, LoginContract.ILoginView>(),
        LoginContract.ILoginView, View.OnClickListener {

    override fun createPresenter() = LoginPresenter()

    /**
     * Reads the field on each call, so the presenter always sees the current input.
     */
    override fun getPhone() = findViewById<AppCompatEditText>(R.id.et_phone).text.toString()
    override fun getPsw() = findViewById<AppCompatEditText>(R.id.et_pwd).text.toString()
    override fun getLayoutId() = R.layout.activity_login

    override fun loginSuccess(userBean: UserBean) {
        LoginManager.login(this@LoginActivity, userBean)
        finish()
    }

    override fun regTempSuccess(userBean: UserBean) {
        LoginManager.login(this@LoginActivity, userBean)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(this@LoginActivity, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)

        findViewById<AppCompatTextView>(R.id.btn_start_login).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_start_reg).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_reg).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_forget).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_wx).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_qq).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_sina).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // doLogin runs only if Utils.verifyEditParam accepts both fields, and the ?. call
            // skips it while mPresenter is null.
            R.id.btn_login -> if (Utils.verifyEditParam(findViewById<AppCompatEditText>(R.id.et_phone),
                            findViewById<AppCompatEditText>(R.id.et_pwd))) mPresenter?.doLogin()
            R.id.btn_start_login -> {
                findViewById<ConstraintLayout>(R.id.cl_login).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_start).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_app_name).visibility = View.GONE
            }
            // The same launcher is used with 1 from both register controls and with 2 from the
            // forgot-password control.
            R.id.tv_reg, R.id.btn_start_reg -> RegisterActivity.launch(this@LoginActivity, 1)
            // Mirrors onBackPressed: from the login panel it returns to the start panel, and from
            // the start panel it closes the screen.
            R.id.iv_close -> if (findViewById<ConstraintLayout>(R.id.cl_login).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.cl_login).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_start).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_app_name).visibility = View.VISIBLE
            } else finish()
            //第三方登录
            R.id.iv_wx -> doAuth(SHARE_MEDIA.WEIXIN)
            R.id.iv_qq -> doAuth(SHARE_MEDIA.QQ)
            R.id.iv_sina -> doAuth(SHARE_MEDIA.SINA)
            //忘记密码
            R.id.tv_forget -> RegisterActivity.launch(this@LoginActivity, 2)
        }
    }

    /**
     * Back first leaves the login panel. It finishes the activity only when the start panel is
     * already showing.
     */
    override fun onBackPressed() {
        if (findViewById<ConstraintLayout>(R.id.cl_login).visibility == View.VISIBLE) {
            findViewById<ConstraintLayout>(R.id.cl_login).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_start).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_app_name).visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the UMAuthListener given in doAuth receive the platform's
        // authorization outcome.
        UMShareAPI.get(this@LoginActivity).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this@LoginActivity).release()
    }


    /**
     * Shows the loading dialog before asking for the platform profile. onComplete, onCancel and
     * onError each hide it, and onStart leaves it showing.
     */
    private fun doAuth(platform: SHARE_MEDIA) {
        showLoadingDialog()
        // Reapplied on each call, so fetching user info also goes through authorization.
        UMShareAPI.get(this@LoginActivity).setShareConfig(UMShareConfig().apply {
            isNeedAuthOnGetUserInfo(true)
        })
        UMShareAPI.get(this@LoginActivity).getPlatformInfo(this, platform
                , object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, json: MutableMap<String, String>?) {
                LogUtils.d("third auth complete $platform. ${JSONObject(json)}")
                hideLoadingDialog()
                var nickName = ""
                var gender = ""
                var headimgurl = ""
                // A missing key or a null map gives an empty string for that field.
                nickName = json?.get("name") ?: ""
                gender = json?.get("gender") ?: ""
                headimgurl = json?.get("iconurl") ?: ""
                // For name "Tom", gender "m" and iconurl "x", this gives
                // {"username":"Tom","gender":"m","picture":"x"}, passed on as a string.
                val loginName = JSONObject().apply {
                    put("username", nickName)
                    put("gender", gender)
                    put("picture", headimgurl)
                }
                // onClick only passes these three platforms; any other gives an empty type name.
                // The platform uid, this name and the profile JSON string go to the presenter.
                val loginTypeName = when (platform) {
                    SHARE_MEDIA.WEIXIN -> "wechat"
                    SHARE_MEDIA.SINA -> "weibo"
                    SHARE_MEDIA.QQ -> "qq"
                    else -> ""
                }
                mPresenter?.thirdAccountInfo(json?.get("uid")!!, loginTypeName, loginName.toString())
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                LogUtils.d("third auth cancel $platform")
                hideLoadingDialog()
            }

            // After hiding the loading dialog, a short toast is shown; nothing is sent to the
            // presenter.
            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                LogUtils.e("third auth error $platform")
                hideLoadingDialog()
                ToastUtils.showShort("授权失败")
            }

            override fun onStart(platform: SHARE_MEDIA?) {
                LogUtils.d("third auth start $platform")
            }
        })
    }
}
