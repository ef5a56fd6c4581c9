/*
 * Shows a web page in a WebView, taking the URL, toolbar title and zoom option from intent extras,
 * usually set through launch. initView sets the title and configures JavaScript, file access,
 * cache and a wide-viewport layout. It keeps link navigation inside the same WebView and drives a
 * progress bar from page load progress before loading the URL.
 */
package com.lk.baselib.ui.base

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lk.baselib.R
import kotlinx.android.synthetic.main.base_activity_web.*

class BaseWebActivity : BaseActivity() {

    companion object {
        const val WEB_URL = "web_url"

        const val WEB_TITLE = "web_title"

        const val WEB_SHOW_ZOOM = "show_zoom"

        /**
         * Puts the three extras that initView later reads back through the private getters.
         */
        fun launch(context: Context, url: String, title: String, showZoom: Boolean) {
            val intent = Intent(context, BaseWebActivity::class.java)
            intent.putExtra(WEB_URL, url)
            intent.putExtra(WEB_TITLE, title)
            intent.putExtra(WEB_SHOW_ZOOM, showZoom)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.base_activity_web
    }

    override fun initToolbar(): Boolean {
        return true
    }

    override fun initView() {
        if (!TextUtils.isEmpty(getWebTitle())) {
            mToolbar.title = getWebTitle()
        }

        web.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            setAppCacheEnabled(true)
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true

            //支持缩放
            if (isShowZoom()) {
                // Runs only when the show_zoom extra is true, and that extra defaults to false
                // when it is missing.
                web.settings.setSupportZoom(true)
                //设置出现缩放工具
                web.settings.builtInZoomControls = true
            }
        }

        web.webViewClient = object : WebViewClient() {
            // Loads each clicked URL in this same WebView and returns true, so the WebView does
            // not load it a second time. The activity title becomes the passed title, or the page
            // title when the passed title is empty.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                title = if (TextUtils.isEmpty(getWebTitle())) {
                    view.title
                } else {
                    getWebTitle()
                }
                return true
            }
        }

        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Below 100 the bar is shown with the current value, so 40 shows it at 40. At 100
                // the bar is hidden.
                if (newProgress < 100) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                } else {
                    progressBar.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        web.loadUrl(getWebUrl())
    }

    private fun getWebUrl(): String {
        return intent.getStringExtra(WEB_URL)
    }

    private fun getWebTitle(): String {
        return intent.getStringExtra(WEB_TITLE)
    }

    private fun isShowZoom(): Boolean {
        return intent.getBooleanExtra(WEB_SHOW_ZOOM, false)
    }

}
