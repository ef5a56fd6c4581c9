/*
 * Shows a full-screen splash for three seconds, then opens the guide, main or login screen and
 * closes itself. Login state is read once when the view is set up. The first-launch flag is read
 * and cleared only when the timer fires, so the guide appears only on the first launch whose timer
 * completes.
 */
package com.lk.xuu.ui.main

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ScreenUtils
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.util.SPUtils
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    private var mDisposable: Disposable? = null
    override fun getLayoutId(): Int = R.layout.activity_splash
    override fun initToolbar(): Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtils.setFullScreen(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val userManager = UserManager.getInstance()
        val isLogin = userManager.isLogin()
        // The subscription is kept so onDestroy can cancel it; otherwise leaving the splash early
        // would still start the next screen and call finish after the delay.
        mDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .map {
                    val isFirst = SPUtils.getBoolean(this, "is_first_v1", true)
                    // The flag defaults to true when absent. It is cleared before the guide opens,
                    // so later launches go straight to main or login.
                    if (isFirst) {
                        SPUtils.putBoolean(this, "is_first_v1", false)
                        Intent(this, GuideActivity::class.java)
                    } else {
                        if (isLogin) {
                            Intent(this, MainActivity::class.java)
                        } else {
                            Intent(this, LoginActivity::class.java)
                        }
                    }
                }
                .subscribe {
                    startActivity(it)
                    finish()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }
}
