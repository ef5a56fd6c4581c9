/*
 * Shows the user's favorites in two tabs, videos and courses. The titles come from a string array
 * resource. Both the titles and the fragments are created lazily when initView first reads them.
 */
package com.lk.xuu.ui.tab4.favorite

import android.support.v4.app.Fragment
import com.lk.baselib.ui.base.BaseActivity
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import kotlinx.android.synthetic.main.activity_mine_favorites.*

class MineFavoritesActivity : BaseActivity() {

    private val mTabTitles: Array<String> by lazy {
        resources.getStringArray(R.array.favorite_type)
    }

    private val mFragments by lazy {
        // Videos come first and courses second. The titles from favorite_type are passed to the
        // pager together with this list, so their order must match.
        arrayListOf<Fragment>(FavoriteVideoFragment(), FavoriteCourseFragment())
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_favorites

    override fun initView() {
        viewPager.adapter = SimplePageAdapter(supportFragmentManager, mFragments, mTabTitles)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initToolbar(): Boolean {
        mToolbar.setTitle(R.string.mine_favorites_title)
        return true
    }
}
