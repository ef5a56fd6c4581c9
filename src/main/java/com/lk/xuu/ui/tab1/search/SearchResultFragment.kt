/*
 * Hosts the search result lists in a ViewPager with a tab bar. The pager shows all four child
 * fragments, or only one of them when a default page index is given. Each child is built from the
 * keyword in this fragment's arguments. updateKeyword stores a new keyword and passes it to every
 * child through UpdateSearchInterface, and each child then reloads its own list.
 */
package com.lk.xuu.ui.tab1.search

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.lk.baselib.ui.base.BaseFragment
import com.lk.baselib.widget.SimplePageAdapter
import com.lk.xuu.R
import com.lk.xuu.ui.tab1.search.action.UpdateSearchInterface
import kotlinx.android.synthetic.main.fragment_search_result.*

/**
 * Description：搜索结果
 */
class SearchResultFragment : BaseFragment() {

    companion object {
        fun newInstance(keyword: String, defaultPage: Int): SearchResultFragment {
            val fragment = SearchResultFragment()
            val args = Bundle()
            args.putString(BUNDLE_KEYWORD, keyword)
            args.putInt(BUNDLE_DEFAULT_PAGE, defaultPage)
            fragment.arguments = args

            return fragment
        }

        private const val BUNDLE_KEYWORD = "keyword"  //关键字
        private const val BUNDLE_DEFAULT_PAGE = "default_page"  //默认加载页面
    }

    private val mResultTypeTitle = arrayOf("享秀", "享赛", "用户", "享看")

    // Lazy, so the children are built on first use, after arguments are set, and updateKeyword
    // reaches the same instances the pager shows. The list order must match mResultTypeTitle and
    // the defaultPage index.
    private val mFragments: ArrayList<Fragment> by lazy {
        arrayListOf(
            SearchUShowFragment.newInstance(getKeyword()),
            SearchCompetitionFragment.newInstance(getKeyword()),
            SearchUserFragment.newInstance(getKeyword()),
            SearchProgramFragment.newInstance(getKeyword())
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun initView(view: View) {
        initPages()
    }

    /**
     * 初始化条目
     */
    private fun initPages() {
        // A value of -1 means no default page, whether the bundle is missing or only the key is.
        // For example, newInstance("abc", 2) keeps only index 2, the user list, and hides the tab
        // bar.
        val defaultPage = arguments?.getInt(BUNDLE_DEFAULT_PAGE, -1) ?: -1
        tabLayout.setupWithViewPager(viewPager)

        if (defaultPage != -1) {
            l_layout_tab.visibility = View.GONE
            // subList(defaultPage, defaultPage + 1) is a one-element view, so defaultPage must be
            // in 0..3 or subList throws IndexOutOfBoundsException.
            viewPager.adapter =
                SimplePageAdapter(childFragmentManager, mFragments.subList(defaultPage, defaultPage + 1), mResultTypeTitle)
        } else
            viewPager.adapter = SimplePageAdapter(childFragmentManager, mFragments, mResultTypeTitle)
    }

    private fun getKeyword(): String {
        return arguments?.getString(BUNDLE_KEYWORD) ?: ""
    }

    /**
     * 更新关键字搜索
     * @param keyword String
     */
    fun updateKeyword(keyword: String) {
        arguments?.putString(BUNDLE_KEYWORD, keyword)
        // The cast requires each child to implement UpdateSearchInterface. Hidden children are
        // updated too when only one page is shown.
        for (fragment in mFragments) {
            (fragment as UpdateSearchInterface).onUpdateSearch(keyword)
        }
    }
}
