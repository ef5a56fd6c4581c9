/*
 * Feeds a ViewPager an effectively endless banner: each page is a HomeBannerFragment for one image
 * address, and the count of Int.MAX_VALUE lets positions wrap around the list. setNewData swaps
 * the list and makes the pager rebuild.
 */
package com.lk.xuu.ui.tab1.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.lk.xuu.ui.tab1.HomeBannerFragment

class HomeBannerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

    var data = arrayListOf("http://img3.imgtn.bdimg.com/it/u=2108508768,1332010772&fm=214&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=2784183713,1460522467&fm=214&gp=0.jpg",
            "http://img003.hc360.cn/y3/M03/D8/A1/wKhQh1T_TteEWj-vAAAAAExmuD0997.jpg")

    override fun getItem(position: Int): Fragment {
        // The modulo wraps any page onto the list, so with 3 images position 7 gives 7 % 3 = 1,
        // the second one.
        return HomeBannerFragment.newInstance(data[position % data.size])
    }

    override fun getCount(): Int = Int.MAX_VALUE

    fun setNewData(data: ArrayList<String>) {
        this.data = data
        notifyDataSetChanged()
    }
}
