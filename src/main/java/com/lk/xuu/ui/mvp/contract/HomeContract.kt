/*
 * Pairs a view that accepts a BannerBean list with a presenter that has a parameterless
 * loadBanner.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.BannerBean

interface HomeContract {
    interface IHomeView : IView {
        fun setupBanner(data: List<BannerBean>)
    }

    interface IHomePresenter {
        fun loadBanner()
    }
}
