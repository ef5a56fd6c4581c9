/*
 * Shows a three-page swipeable introduction whose pages share one layout and differ only in
 * background image. The last page's start control opens MainActivity when UserManager reports a
 * login, or LoginActivity otherwise, and then closes this screen. The three pages are inflated
 * once in initView and kept in a list. The inline PagerAdapter adds those same views to the pager
 * and removes them by position.
 */
package com.lk.xuu.ui.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.BarUtils
import com.lk.baselib.ui.base.BaseActivity
import com.lk.xuu.R
import com.lk.xuu.manager.UserManager

/**
 * 引导页
 *
 */
class GuideActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is set before the base class's onCreate runs.
        BarUtils.setStatusBarColor(this@GuideActivity, resources.getColor(R.color.transparent))
        super.onCreate(savedInstanceState)
    }

    override fun initToolbar() = false

    override fun initView() {
        // Inflated without a parent, so each page stays detached until instantiateItem adds it to
        // the pager.
        val v1 = LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_guide, null)
        val v2 = LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_guide, null)
        val v3 = LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_guide, null)
        v1.findViewById<AppCompatImageView>(R.id.iv_bg).setImageResource(R.drawable.bg_guide1)
        v2.findViewById<AppCompatImageView>(R.id.iv_bg).setImageResource(R.drawable.bg_guide2)
        v3.findViewById<AppCompatImageView>(R.id.iv_bg).setImageResource(R.drawable.bg_guide3)

        // Only the third page gets this listener; its start control is made visible in
        // instantiateItem.
        v3.findViewById<AppCompatTextView>(R.id.tv_start).setOnClickListener {
            if (UserManager.getInstance().isLogin()) {
                startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            } else {
                startActivity(Intent(this@GuideActivity, LoginActivity::class.java))
            }
            // Finishing here keeps the back button from returning to the guide.
            finish()
        }

        val list = arrayListOf(v1, v2, v3)
        findViewById<ViewPager>(R.id.viewPager).adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            override fun isViewFromObject(view: View, `object`: Any) = view == `object`
            override fun getCount() = list.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = list[position]
                // With three pages this matches only position 2.
                if (position == list.size - 1) {
                    view.findViewById<AppCompatTextView>(R.id.tv_start).visibility = View.VISIBLE
                }

                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // The view stays in the list, so a later instantiateItem re-adds the same
                // instance.
                container.removeView(list[position])
            }
        }
    }
}
