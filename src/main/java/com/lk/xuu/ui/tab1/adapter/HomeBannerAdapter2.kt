/*
 * Runs a looping image banner over a ViewPager, with one pre-inflated view per page. With more
 * than one banner it holds mData.size + 2 views: a copy of the last banner at the front and a copy
 * of the first at the end. Swiping past either edge therefore lands on a duplicate. The adapter
 * listens to its own pager, records the selected page and, once a scroll starts, jumps without
 * animation from a duplicate to the real page it copies.
 */
package com.lk.xuu.ui.tab1.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lk.xuu.R
import com.lk.xuu.bean.BannerBean
import java.util.LinkedList

class HomeBannerAdapter2(private val mContext: Context, private val mViewPager: ViewPager, var mData: List<BannerBean>) : PagerAdapter(), ViewPager.OnPageChangeListener {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private val mViews: LinkedList<View> = LinkedList()
    /**
     * Holds the page last reported by onPageSelected, which onPageScrollStateChanged reads.
     */
    private var currentPosition = 0

    init {
        mViewPager.addOnPageChangeListener(this)
        // Empty data gives no views, and a single banner gives one view with no duplicates.
        if (!mData.isEmpty()) {
            mViews.add(mInflater.inflate(R.layout.fragment_home_banner, null) as ImageView)
            if (mData.size > 1) {
                mData.forEach {
                    mViews.add(mInflater.inflate(R.layout.fragment_home_banner, null))
                }
                mViews.add(mInflater.inflate(R.layout.fragment_home_banner, null) as ImageView)
            }
        }
    }

    override fun isViewFromObject(view: View, obj: Any?): Boolean {
        // The pages are the views themselves, because instantiateItem returns the view.
        return view == obj
    }

    override fun getCount(): Int {
        return mViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any?) {
        // Each position owns one fixed view, so after it is removed here, instantiateItem can add
        // the same view back later.
        container.removeView(mViews[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        println("-----------------------创建position")
        val view = mViews[position] as AppCompatImageView
        // Position 0 is the front duplicate and shows the last banner, the final position shows
        // the first banner, and the others show position - 1; with 3 banners, views 0 to 4 show
        // banners 2, 0, 1, 2, 0.
        if (position == 0){
            Glide.with(view.context)
                    .load(mData[mData.size-1].picUrl)
                    .into(view)
        } else if(position == mViews.size - 1) {
            Glide.with(view.context)
                    .load(mData[0].picUrl)
                    .into(view)
        } else {
            Glide.with(view.context)
                    .load(mData[position-1].picUrl)
                    .into(view)
        }
        container.addView(view)
        return view
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        when(state) {
            ViewPager.SCROLL_STATE_IDLE -> {}
            else -> {
                // Any state other than idle triggers the jump: with 3 banners, page 0 jumps to
                // page 3 (the real last banner) and page 4 jumps to page 1 (the real first).
                if (currentPosition < 1)  mViewPager.setCurrentItem(mData.size, false); //第一项
                else if (currentPosition > mData.size) mViewPager.setCurrentItem(1, false); //最后一项
            }
        }
    }

}
