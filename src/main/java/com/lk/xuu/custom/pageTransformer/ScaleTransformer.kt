package com.lk.xuu.custom.pageTransformer

import android.support.v4.view.ViewPager
import android.view.View

class ScaleTransformer : ViewPager.PageTransformer {
    // 在[0, 1]范围内
    private val MIN_SCALE = 0.9f
    /**
     * Scale is 1 - |position|, floored at MIN_SCALE. Position 0.05 gives 0.95, and any |position|
     * of 0.1 or more gives 0.9.
     */
    override fun transformPage(
            page: View,
            position: Float
    ) {
        // -1页到页面的1，范围在[-1, 1]内
        // 如果page的值比-1小，就是第-2页以往的page
        // 如果page的值比1大，就是第2页以后的page
        val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
        // Pages below -1 keep whatever scale they last had.
        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position < 0) {
            // 向前界面的大小，当页面由右到左移动的时候，scale由大到小
            page.scaleX = scale
            page.scaleY = scale
        } else if (position >= 0 && position < 1) {
            // 向后界面的大小，当页面由右到左移动的时候，scale由小到大
            page.scaleX = scale
            page.scaleY = scale
        } else if (position >= 1) {
            // [1,+Infinity)
            // This page is way off-screen to the right.
            page.scaleX = scale
            page.scaleY = scale
        }
    }
}
