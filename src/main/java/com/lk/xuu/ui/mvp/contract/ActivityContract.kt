/*
 * Pairs a view with four setup methods, two taking BannerBean lists and two taking ActivityBean
 * lists, with a presenter whose single loadHomeData call takes no arguments.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.ActivityBean
import com.lk.xuu.bean.BannerBean

interface ActivityContract {
    interface IActivityView : IView {
        fun setupTopBanner(data: List<BannerBean>)
        fun setupRecommendActivity(data: List<ActivityBean>)
        fun setupRecommendBanner(data: List<BannerBean>)
        fun setupNearbyActivity(data: List<ActivityBean>)
    }

    interface IActivityPresenter {
        fun loadHomeData()
    }
}
