/*
 * Pairs a view that accepts a list of DiscoverHotSearchNameBean with a presenter whose only
 * method, hotSearchName, takes no arguments.
 */
package com.lk.xuu.ui.mvp

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.DiscoverHotSearchNameBean

interface DiscoverHotSearchContract {
    interface IDiscoverHotSearchView : IView {
        fun setupHotSearchName(data: List<DiscoverHotSearchNameBean>)
    }

    interface IDiscoverHotSearchPresenter {
        fun hotSearchName()
    }
}
