/*
 * Serves a fixed list of fragments to a ViewPager. Secondary constructors take the optional titles
 * as a list, an array or none.
 */
package com.lk.baselib.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages the given fragments, with the given titles for a tab strip.
 */
class SimplePageAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) : FragmentPagerAdapter(fm) {

    constructor(fm: FragmentManager, fragments: List<Fragment>) : this(fm, fragments, emptyList())

    constructor(fm: FragmentManager, fragments: List<Fragment>, titles: Array<String>) : this(fm, fragments, titles.toList())

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    /**
     * getOrNull returns null for positions past the end of the titles, so having fewer titles than
     * pages leaves those pages untitled instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
